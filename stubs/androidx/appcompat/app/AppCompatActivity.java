/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which is served only as an AAR whose
 * resources Debian's aapt can't link. The platform Activity does all that the app calls of it.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * An empty body over the platform Activity; androidx's AppCompatActivity extends FragmentActivity
 * and adds getSupportActionBar.
 */
public class AppCompatActivity extends Activity {
}
