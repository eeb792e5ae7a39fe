/*
 * Returns one shared, initially empty map itself, so any change a caller makes is seen by every
 * later caller.
 */
package org.obvabex.common.gen;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class DependencyVersionInfoMap {
    private static final Map<String, String> versionMap = new HashMap<String, String>();

    public static Map<String, String> getDependenciesVersionInfo() {
        return versionMap;
    }
}
