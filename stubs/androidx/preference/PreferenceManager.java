/*
 * Stand-in for androidx.preference's PreferenceManager, which is served only as an AAR whose
 * resources Debian's aapt can't link. It hands on to the platform's PreferenceManager.
 */
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Only this static method exists here; androidx's class also offers
 * getDefaultSharedPreferencesName.
 */
public class PreferenceManager {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }
}
