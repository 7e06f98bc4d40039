package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity: the registry serves appcompat only as an
 * AAR, which Maven cannot put on a class path. The app uses nothing beyond android.app.Activity.
 */
public class AppCompatActivity extends Activity {
}
