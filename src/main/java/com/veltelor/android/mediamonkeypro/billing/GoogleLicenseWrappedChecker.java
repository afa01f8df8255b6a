/*
 * Implements ILicenseChecker with empty bodies: it keeps neither argument, and checkLicense never
 * reaches the callback.
 */
package com.veltelor.android.mediamonkeypro.billing;

import android.app.Activity;

public class GoogleLicenseWrappedChecker implements ILicenseChecker {
    public GoogleLicenseWrappedChecker(Activity activity, ILicenseCallback licenseCallback) {
    }

    @Override
    public void checkLicense() {
    }

    @Override
    public void onDestroy() {
    }
}
