/*
 * Reads, writes and removes string values in one private SharedPreferences file named "jishi",
 * opened lazily and kept in a static field.
 */
package com.example.technicianmatter.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    private static SharedPreferences mPerferences = null;

    public static String GetPreference(Context context, String Key) {
        if (null == mPerferences) {
            // The Context is used only on the first call of any method; later calls reuse the
            // stored preferences.
            mPerferences = context.getSharedPreferences("jishi", Context.MODE_PRIVATE);
        }

        // A missing key yields an empty string.
        return mPerferences.getString(Key, "");
    }

    public static void SetPreference(Context context, String Key, String Values) {
        if (null == mPerferences) {
            mPerferences = context.getSharedPreferences("jishi", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor Editor1 = mPerferences.edit();
        Editor1.putString(Key, Values);
        // commit writes synchronously; its success flag is ignored.
        Editor1.commit();
    }

    public static void RemovePreference(Context context, String Key) {
        if (null == mPerferences) {
            mPerferences = context.getSharedPreferences("jishi", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor Editor1 = mPerferences.edit();
        Editor1.remove(Key);
        Editor1.commit();
    }
}
