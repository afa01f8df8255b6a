/*
 * Starts a license check and releases its resources; implementations here take their callback in
 * the constructor.
 */
package com.veltelor.android.mediamonkeypro.billing;

public interface ILicenseChecker {

    public void checkLicense();

    public void onDestroy();
}
