/*
 * Checks the Pro app's answers through Device's helpers: holdMainApp fixes which main app exists,
 * send delivers an intent, and each test then reads the screen text, the button visibility, the
 * started intent, the launcher state and the stored licenseState. Robolectric resets the package
 * manager and the preferences between tests, but not between the passes of a loop inside one test.
 */
package com.veltelor.android.mediamonkeypro;

import static com.veltelor.android.mediamonkeypro.Device.holdMainApp;
import static com.veltelor.android.mediamonkeypro.Device.intent;
import static com.veltelor.android.mediamonkeypro.Device.launcherGone;
import static com.veltelor.android.mediamonkeypro.Device.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaMonkeyProTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The platform's default preferences, the same store that the androidx PreferenceManager stub
     * returns, so the tests see the licenseState the activity writes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private String text(MediaMonkeyPro activity) {
        return ((TextView) activity.findViewById(R.id.content)).getText().toString();
    }

    private int visibility(MediaMonkeyPro activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void mainAppSignedAlikeIsOpenedAndTheIconRemoved() throws Exception {
        // With the main app signed like the Pro app, the activity opens it, disables the launcher,
        // stores licenseState true and finishes without showing either button.
        holdMainApp(Device.PRO_KEY);
        MediaMonkeyPro activity = send(intent("MAIN"));
        assertEquals(app.getString(R.string.opening__media_monkey), text(activity));
        assertEquals(View.GONE, visibility(activity, R.id.install_mm_button));
        assertEquals(View.GONE, visibility(activity, R.id.buy_button));
        assertEquals(Device.MAIN_APP, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(launcherGone());
        assertTrue(prefs.getBoolean("licenseState", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingOrForeignMainAppOffersTheInstall() throws Exception {
        for (boolean foreign : new boolean[] {false, true}) {
            // The first pass installs nothing. The second installs a main app with OTHER_KEY over
            // the same package manager, so both cases have to end on the install screen.
            holdMainApp(foreign ? Device.OTHER_KEY : null);
            MediaMonkeyPro activity = send(intent("MAIN"));
            assertEquals(app.getString(R.string.madia_monkey_not_installed), text(activity));
            assertEquals(View.VISIBLE, visibility(activity, R.id.install_mm_button));
            assertEquals(View.GONE, visibility(activity, R.id.buy_button));
            assertNull(shadowOf(activity).getNextStartedActivity());
            // One false covers all three checks: the launcher is still enabled, no licenseState
            // key was written, and the activity is still open.
            assertFalse(launcherGone() || prefs.contains("licenseState") || activity.isFinishing());
        }
    }

    @Test
    public void installButtonOpensTheStoreOrSaysThereIsNone() throws Exception {
        holdMainApp(null);
        MediaMonkeyPro activity = send(intent("MAIN"));
        activity.findViewById(R.id.install_mm_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.veltelor.android.mediamonkey", store.getDataString());

        // From here startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, and nothing here handles the market URI, so the second click takes the toast
        // path.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.install_mm_button).performClick();
        assertEquals(app.getString(R.string.store_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedLicenseStateAnswersFromOnCreate() throws Exception {
        // No main app exists, so the result can only come from the stored value: true gives result
        // code 1 and false gives -1.
        holdMainApp(null);
        for (boolean state : new boolean[] {true, false}) {
            // commit writes the value at once, so it is stored before the activity reads it in
            // onCreate.
            prefs.edit().putBoolean("licenseState", state).commit();
            MediaMonkeyPro activity = send(intent("LICENSE_STATE_ACTION"));
            assertEquals(state ? 1 : -1, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void licenseStateWithNoneStoredRunsTheCheck() throws Exception {
        // With nothing stored, the check runs against the main app signed alike, passes, returns 1
        // and stores true.
        holdMainApp(Device.PRO_KEY);
        MediaMonkeyPro activity = send(intent("LICENSE_STATE_ACTION"));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(prefs.getBoolean("licenseState", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeLauncherIconTwiceAndTheActionsStillArrive() throws Exception {
        // A second removal, with the launcher already disabled, must still disable it and finish.
        for (int time = 0; time < 2; time++) {
            MediaMonkeyPro activity = send(intent("REMOVE_LAUNCHER_ICON"));
            assertTrue(launcherGone());
            assertTrue(activity.isFinishing());
        }
        // Only the launcher component is disabled: MAIN no longer resolves, but
        // LICENSE_STATE_ACTION still reaches ProLicenseCheckerActivity.
        assertNull(send(intent("MAIN")));
        assertTrue(send(intent("LICENSE_STATE_ACTION")) instanceof ProLicenseCheckerActivity);
    }
}
