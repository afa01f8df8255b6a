/*
 * Reuses all of the gate activity's behaviour under a separate class, adding nothing.
 */
package com.veltelor.android.mediamonkeypro;

public class ProLicenseCheckerActivity extends MediaMonkeyPro {
}
