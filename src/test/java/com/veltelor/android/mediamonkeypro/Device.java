/*
 * Builds a Robolectric device on which the Pro app can be started as the system would start it,
 * and the tests reuse its helpers. holdMainApp sets up the package manager: it signs the Pro
 * package and may install a main app. intent names what to send, and send resolves that intent
 * against the same package manager and drives the activity that takes it. All the helpers share
 * the one package manager of the running test, so holdMainApp must run before send, and a
 * component that a send disables stays disabled for every later send in the same test. run repeats
 * send for each name in a system property and prints what each activity showed, started and
 * returned.
 */
package com.veltelor.android.mediamonkeypro;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A stand-in device that starts the app under Robolectric (the README's start command; the plain test run leaves it out).
 * -Dmainapp=same|other|none: the main app on the device, signed with the Pro app's key, with another, or absent.
 * -Dsend=MAIN,LICENSE_STATE_ACTION,REMOVE_LAUNCHER_ICON: the intents sent in turn (default MAIN, the launcher's).
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

    /**
     * The two keys only need to differ, so that comparing the Pro app's signature with the main
     * app's tells same from other.
     */
    static final Signature PRO_KEY = new Signature("01");
    static final Signature OTHER_KEY = new Signature("02");
    /**
     * The main app's activity, which holdMainApp registers and which the tests expect the Pro app
     * to start.
     */
    static final ComponentName MAIN_APP = new ComponentName(MediaMonkeyPro.LITE_PACKAGE, MediaMonkeyPro.LITE_PACKAGE + ".Main");
    /**
     * The Pro app's launcher activity, whose enabled setting launcherGone reads.
     */
    static final ComponentName LAUNCHER = new ComponentName(MediaMonkeyPro.class.getPackage().getName(), MediaMonkeyPro.class.getName());

    /** Signs the Pro app with PRO_KEY and installs the main app signed with key; none where key is null. */
    static void holdMainApp(Signature key) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // This edits the Pro package the test environment already installed, and it runs before
        // the null return so that the Pro app is signed even where no main app exists.
        pm.getInternalMutablePackageInfo(LAUNCHER.getPackageName()).signatures = new Signature[] {PRO_KEY};
        if (key == null) {
            return;
        }
        PackageInfo mainApp = new PackageInfo();
        mainApp.packageName = MAIN_APP.getPackageName();
        mainApp.signatures = new Signature[] {key};
        pm.installPackage(mainApp);
        // Without the activity and its MAIN/LAUNCHER filter, the package would be installed but no
        // intent would resolve to it.
        pm.addActivityIfNotPresent(MAIN_APP);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(MAIN_APP, filter);
    }

    /** The launcher's intent (MAIN) or one of the main app's actions, by its short name. */
    static Intent intent(String name) {
        if (name.equals("MAIN")) {
            // setPackage keeps the main app's own MAIN/LAUNCHER activity from answering, so only
            // the Pro launcher can take this intent.
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(LAUNCHER.getPackageName());
        }
        // LICENSE_STATE_ACTION takes the main app's package as its prefix and every other name
        // takes the Pro package, so REMOVE_LAUNCHER_ICON becomes the Pro package plus
        // ".REMOVE_LAUNCHER_ICON".
        return new Intent((name.equals("LICENSE_STATE_ACTION") ? MediaMonkeyPro.LITE_PACKAGE : LAUNCHER.getPackageName()) + "." + name);
    }

    /** Resolves the intent as the system does and drives the activity that takes it; null where none does. */
    static MediaMonkeyPro send(Intent intent) throws ClassNotFoundException {
        // A disabled component does not resolve, which is why MAIN gives null once the launcher
        // icon has been removed.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            return null;
        }
        // Makes the intent explicit, so the activity gets the intent with the component that
        // resolution picked.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved activity is not a MediaMonkeyPro,
        // for example a subclass such as ProLicenseCheckerActivity.
        ActivityController<? extends MediaMonkeyPro> controller = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(MediaMonkeyPro.class), intent).create();
        if (!controller.get().isFinishing()) { // the system stops after onCreate where the activity finished there
            // Same lifecycle order as the system uses for an activity that is still running.
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /**
     * Only an explicit DISABLED counts, so the default enabled state reads as shown.
     */
    static boolean launcherGone() {
        return RuntimeEnvironment.getApplication().getPackageManager().getComponentEnabledSetting(LAUNCHER)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    @Test
    public void run() throws Exception {
        String mainApp = System.getProperty("mainapp", "none");
        // Any value other than same or other, the default none included, leaves the main app
        // absent.
        holdMainApp(mainApp.equals("same") ? PRO_KEY : mainApp.equals("other") ? OTHER_KEY : null);
        // State carries from one send to the next, so REMOVE_LAUNCHER_ICON followed by MAIN
        // reports that no activity takes MAIN.
        for (String name : System.getProperty("send", "MAIN").split(",")) {
            MediaMonkeyPro activity = send(intent(name));
            System.out.println("sent " + name + " (main app: " + mainApp + "): "
                    + (activity == null ? "no activity takes it" : "started " + activity.getLocalClassName()));
            if (activity != null) {
                String screen = "  screen: \"" + ((TextView) activity.findViewById(R.id.content)).getText() + "\"";
                // A button is printed, in brackets, only while it is visible.
                for (int id : new int[] {R.id.install_mm_button, R.id.buy_button}) {
                    Button button = activity.findViewById(id);
                    screen += button.getVisibility() == View.VISIBLE ? " [" + button.getText() + "]" : "";
                }
                // getNextStartedActivity takes the intent off Robolectric's queue and prints null
                // where nothing was started.
                System.out.println(screen + "\n  it started: " + shadowOf(activity).getNextStartedActivity()
                        + "\n  result code: " + shadowOf(activity).getResultCode() + ", finished: " + activity.isFinishing());
            }
            // Printed even when no activity took the intent, because a removal from an earlier
            // send still shows here.
            System.out.println("  launcher icon: " + (launcherGone() ? "gone" : "shown"));
        }
    }
}
