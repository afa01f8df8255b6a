/*
 * Receives the outcome of a license check: an allowed reason, an unlicensed flag, or a result
 * text.
 */
package com.veltelor.android.mediamonkeypro.billing;

public interface ILicenseCallback {
    public void allow(int reason);

    public void dontAllow(boolean unlicensed);

    public void displayResult(String result);
}
