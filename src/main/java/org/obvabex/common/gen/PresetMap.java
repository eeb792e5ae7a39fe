/*
 * Reports version 1 for every file name, ignoring the argument.
 */
package org.obvabex.common.gen;

import android.support.annotation.Keep;

@Keep
public class PresetMap {

    public static Integer getPresetFileVersion(String fileName) {

        return 1;
    }

}
