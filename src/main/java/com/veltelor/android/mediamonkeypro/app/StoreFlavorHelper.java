/*
 * Collects the store-specific pieces in one place: which flavor is active, the market URIs opened
 * by the gate activity's buttons, which license checker to build, and how the pro launcher entry
 * is disabled. Every method is static and keeps no state.
 */
package com.veltelor.android.mediamonkeypro.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.veltelor.android.mediamonkeypro.MediaMonkeyPro;
import com.veltelor.android.mediamonkeypro.StoreFlavor;
import com.veltelor.android.mediamonkeypro.billing.GoogleLicenseWrappedChecker;
import com.veltelor.android.mediamonkeypro.billing.ILicenseCallback;
import com.veltelor.android.mediamonkeypro.billing.ILicenseChecker;

public class StoreFlavorHelper {

    /**
     * Fixed to GOOGLE, so everything keyed on the flavor takes the GOOGLE path.
     */
    public static StoreFlavor getStoreFlavor() {
        return StoreFlavor.GOOGLE;
    }

    public static Uri getStoreUri() {
        return Uri.parse("market://details?id=com.veltelor.android.mediamonkey");
    }

    public static Uri getStoreProUri() {
        return Uri.parse("market://details?id=com.veltelor.android.mediamonkeypro");
    }

    /**
     * Returns a GoogleLicenseWrappedChecker built from the given activity and callback; the caller
     * owns it and should call onDestroy on it.
     */
    public static ILicenseChecker initLicenseChecker(Activity activity, ILicenseCallback licenseCallback) {
        return new GoogleLicenseWrappedChecker(activity, licenseCallback);
    }

    /**
     * Disables the component named in the pro launch intent with DONT_KILL_APP. An intent without
     * a component is only logged and left unchanged.
     */
    public static void removeProLauncherIconIfPossible(PackageManager pm, Intent proIntent) {
        ComponentName componentName = proIntent.getComponent();
        if (componentName != null) {
            Log.d(MediaMonkeyPro.TAG, "remove pro launcher icon");
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        else {
            Log.d(MediaMonkeyPro.TAG, "No componentName in launcher intent");
        }
    }
}
