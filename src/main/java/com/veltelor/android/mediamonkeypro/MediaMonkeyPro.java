/*
 * Acts as a gate for the pro package. When the lite package is installed with a matching
 * signature, it disables its own launcher entry, launches the lite app and finishes; otherwise it
 * shows a store button. A boolean in default SharedPreferences is the state shared across
 * launches: removeLaunchIconIfPossibleAndRunMediaMonkey writes it, and onCreate reads it to answer
 * license-state requests without any UI. A launch with the remove-icon action only disables the
 * launcher component and finishes in onResume. The buttons and the status view are bound in
 * onCreate and must exist before onResume touches them.
 */
package com.veltelor.android.mediamonkeypro;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.veltelor.android.mediamonkeypro.app.StoreFlavorHelper;

public class MediaMonkeyPro extends AppCompatActivity {

    static public final String TAG = "MediaMonkeyPro";
    private static final String ACTION_REMOVE_LAUNCHER_ICON = "com.veltelor.android.mediamonkeypro.REMOVE_LAUNCHER_ICON";

    private TextView mStatusText;
    private Button mInstallButton;
    private Button mBuyButton;
    /**
     * Key of the stored boolean in default SharedPreferences; its presence, not only its value,
     * decides whether onCreate answers at once.
     */
    private static final String LICENSE_STATE = "licenseState";
    /**
     * Result codes for a caller that started this activity with LICENSE_STATE_ACTION; a stored
     * true maps to 1 and a stored false to -1.
     */
    private static final int RESULT_UNLICENSED = -1;
    private static final int RESULT_LICENSED = 1;

    private static final String LICENSE_STATE_ACTION = "com.veltelor.android.mediamonkey.LICENSE_STATE_ACTION";
    public static final String LITE_PACKAGE = "com.veltelor.android.mediamonkey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        setContentView(R.layout.layout_media_monkey_pro);

        Log.d(TAG, "action " + getIntent().getAction());

        // A license-state request that finds a stored flag returns a result and finishes before
        // any UI is built; for example, a stored true gives setResult(1).
        if (isLicenseStateAction()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (prefs.contains(LICENSE_STATE)) { // If already set than send info about licenseState back
                boolean state = prefs.getBoolean(LICENSE_STATE, false);
                Log.d(TAG, "LICENSE_STATE already set: " + state);
                if (state) {
                    setResult(RESULT_LICENSED);
                }
                else {
                    setResult(RESULT_UNLICENSED);
                }
                // Calling finish inside onCreate makes the system skip onStart and onResume and go
                // to onDestroy, so the still-null button and text fields are never used on this
                // path.
                finish(); // close without any other stuff
                return;
            }
            else {
                Log.d(TAG, "no LICENSE_STATE available");
            }
        }

        initAllButtons();

        mStatusText = findViewById(R.id.content);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked first because this intent only needs the launcher component disabled; the status
        // text and buttons are left alone.
        if (ACTION_REMOVE_LAUNCHER_ICON.equals(getIntent().getAction())) {
            Log.d(TAG, "ACTION_REMOVE_LAUNCHER_ICON");
            removeLaunchIcon();
            finish();
            return;
        }

        Log.d(TAG, "onResume");
        // A signature match fails when the lite package is absent, so the else branch also covers
        // the not-installed case.
        if (isMainAppInstalled()) {
            // OK success
            mStatusText.setText(R.string.opening__media_monkey);

            // Buttons are hidden first so nothing is offered while the lite app is launched and
            // this activity finishes.
            hideAllButtons();

            removeLaunchIconIfPossibleAndRunMediaMonkey(true);
        }
        else {
            // MediaMonkey not installed
            mStatusText.setText(R.string.madia_monkey_not_installed);
            showButtonUI(LicenceStatus.LICENSED);
        }
    }

    private void initAllButtons() {
        mInstallButton = findViewById(R.id.install_mm_button);
        mInstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(StoreFlavorHelper.getStoreUri());
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(MediaMonkeyPro.this, R.string.store_not_installed,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        mBuyButton = findViewById(R.id.buy_button);
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(StoreFlavorHelper.getStoreProUri());
                startActivity(intent);
            }
        });
    }

    private void removeLaunchIcon() {

        PackageManager pm = getPackageManager();
        // getLaunchIntentForPackage returns null once this package's launcher component is
        // disabled, which is how an earlier removal is detected.
        Intent mainIntent = pm.getLaunchIntentForPackage(getPackageName());

        if (mainIntent != null) { // Icon still not removed
            Log.d(TAG, "removeLaunchIcon");
            removeProLauncherIcon(pm, mainIntent);
        } else {
            Log.d(TAG, "already removed pro launcher icon");
        }
    }

    public static void removeProLauncherIcon(PackageManager pm, Intent mainIntent) {
        ComponentName componentName = mainIntent.getComponent();
        if (componentName != null) {
            Log.d(TAG, "remove pro launcher icon");
            // DONT_KILL_APP keeps this process alive, so the calling activity can go on to finish
            // normally after its own component is disabled.
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        else {
            Log.d(TAG, "No componentName in launcher intent");
        }
    }

    private void removeLaunchIconIfPossibleAndRunMediaMonkey(boolean startMediaMonkey) {

        // Set to true only once the lite launch intent is found, before icon removal and launch,
        // so an exception from either of those still takes the finish path in finally.
        boolean openMainAppSuccess = false;

        try {
            final PackageManager pm = getPackageManager();

            Intent mainIntent = pm.getLaunchIntentForPackage(LITE_PACKAGE);
            if (mainIntent != null) { // main app installed
                openMainAppSuccess = true;

                // remove pro icon
                Intent proIntent = pm.getLaunchIntentForPackage(getPackageName());
                if (proIntent != null) { // Icon still not removed

                    StoreFlavorHelper.removeProLauncherIconIfPossible(pm, proIntent);
                } else {
                    Log.d(TAG, "already removed pro launcher icon");
                }

                if (startMediaMonkey) {
                    Log.d(TAG, "Launch MediaMonkey: ");
                    startActivity(mainIntent);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            // This runs on success, when the lite app is missing and after a caught exception, and
            // always stores true, so a later LICENSE_STATE_ACTION request is answered with
            // RESULT_LICENSED straight from onCreate.
            storeLicenseState(true);
            if (openMainAppSuccess) {
                // Only a caller that asked for the license state gets a result code; a plain
                // launch just finishes.
                if (isLicenseStateAction()) {
                    setResult(RESULT_LICENSED);
                }
                finish();
            } else {
                mStatusText.setText(R.string.madia_monkey_not_installed);
                showButtonUI(LicenceStatus.LICENSED);
            }
        }
    }

    private void storeLicenseState(boolean success) {
        Log.d(TAG, "storeLicenseState " + success);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Store that we already info if licenseState or not
        prefs.edit().putBoolean(LICENSE_STATE, success).apply();
    }

    public boolean isMainAppInstalled() {
        // checkSignatures returns SIGNATURE_MATCH only when both packages are installed and share
        // signing certificates; a missing package yields a non-matching value.
        return getPackageManager().checkSignatures("com.veltelor.android.mediamonkeypro", LITE_PACKAGE) == PackageManager.SIGNATURE_MATCH;
    }

    public enum LicenceStatus {
        LICENSED, NOT_LICENSED
    };

    /**
     * LICENSED shows only the install button and NOT_LICENSED only the buy button; the code shown
     * here passes only LICENSED.
     */
    private void showButtonUI(LicenceStatus status) {
        switch (status) {
        case LICENSED:
            mInstallButton.setVisibility(View.VISIBLE);
            mBuyButton.setVisibility(View.GONE);
            break;
        case NOT_LICENSED:
            mInstallButton.setVisibility(View.GONE);
            mBuyButton.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private void hideAllButtons() {
        mInstallButton.setVisibility(View.GONE);
        mBuyButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Reads the intent that started the activity, so the answer stays the same for the activity
     * instance unless setIntent replaces that intent.
     */
    public boolean isLicenseStateAction() {
        Intent intent = getIntent();
        return LICENSE_STATE_ACTION.equals(intent.getAction());

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
