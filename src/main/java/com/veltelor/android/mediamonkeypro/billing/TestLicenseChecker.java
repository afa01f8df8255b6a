/*
 * Stands in as a license checker by reporting every check as allowed through the callback it is
 * given. It stores the activity and callback at construction and has nothing to release in
 * onDestroy.
 */
package com.veltelor.android.mediamonkeypro.billing;

import android.app.Activity;

public class TestLicenseChecker implements ILicenseChecker {

    private final Activity mActivity;
    private final ILicenseCallback mLicenseCallback;

    public TestLicenseChecker(Activity activity, ILicenseCallback licenseCallback) {
        mActivity = activity;
        mLicenseCallback = licenseCallback;
    }

    @Override
    public void checkLicense() {
        // Calls allow with reason 0 on the caller's thread before checkLicense returns, so the
        // callback must be ready to run immediately.
        mLicenseCallback.allow(0);
    }

    @Override
    public void onDestroy() {
    }
}
