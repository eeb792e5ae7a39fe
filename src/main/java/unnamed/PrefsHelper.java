/*
 * Static helpers that read and write values in the app-private "neptuneplus_pref" preferences
 * file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

public final class PrefsHelper {
   public static long readLong(Context context, String key, long defaultValue) {
      // Mode 0 is Context.MODE_PRIVATE.
      SharedPreferences preferences = context.getSharedPreferences("neptuneplus_pref", 0);
      return preferences.getLong(key, defaultValue);
   }

   public static String readString(Context context, String key) {
      SharedPreferences preferences = context.getSharedPreferences("neptuneplus_pref", 0);
      // Returns null when the key is absent.
      return preferences.getString(key, (String)null);
   }

   public static void saveBundle(Context context, Bundle bundle) {
      Set<String> keySet = bundle.keySet();
      // An empty bundle writes nothing.
      if (keySet.size() != 0) {
         SharedPreferences preferences = context.getSharedPreferences("neptuneplus_pref", 0);
         SharedPreferences.Editor editor = preferences.edit();
         boolean check = true;
         Iterator iterator = keySet.iterator();

         while(iterator.hasNext()) {
            String key = (String)iterator.next();
            Object obj = bundle.get(key);
            if (obj instanceof String) {
               editor.putString(key, (String)obj);
            } else if (obj instanceof Long) {
               editor.putLong(key, (Long)obj);
            } else if (obj instanceof Integer) {
               editor.putInt(key, (Integer)obj);
            } else {
               // A value that is not a String, Long or Integer, null included, cancels the whole
               // bundle: supported values already staged are not saved either.
               check = false;
            }
         }

         if (check) {
            // commit writes synchronously, unlike the apply in writeLong.
            editor.commit();
         }

      }
   }

   public static void writeLong(Context context, String key, long value) {
      SharedPreferences preferences = context.getSharedPreferences("neptuneplus_pref", 0);
      SharedPreferences.Editor edit = preferences.edit();
      edit.putLong(key, value);
      edit.apply();
   }
}
