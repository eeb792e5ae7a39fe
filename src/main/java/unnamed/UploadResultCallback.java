/*
 * Updates the upload success and failure counters in shared preferences when an EventUploader
 * upload reports its result.
 */
package unnamed;

import android.content.SharedPreferences;

public final class UploadResultCallback implements EventUploader.UploadCallback {
    final UploadReporter owner;
    final SharedPreferences.Editor editor;
    final SharedPreferences preferences;
    final int count;

    public UploadResultCallback(UploadReporter father, SharedPreferences.Editor editor, SharedPreferences sharedPreferences, int count)
    {
        this.owner = father;
        this.editor = editor;
        this.preferences = sharedPreferences;
        this.count = count;
    }

    @Override
    public final void onResult(int result) {
        String key = null;
        int value = 0;
        // A result of 0 is a success: the failure count goes back to 0, and u_s_s_c grows by one
        // from its stored value.
        if(result == 0) {
            Prefs.putInt("u_s_f_c", 0, this.editor);
            key = "u_s_s_c";
            value = this.preferences.getInt("u_s_s_c", 0);
        }
        else {
            key = "u_s_f_c";
            // A failure uses the count given at construction, not the stored value; for example,
            // count 2 stores u_s_f_c as 3.
            value = this.count;
        }
        Prefs.putInt(key, value + 1, this.editor);
        this.editor.apply();
    }
}
