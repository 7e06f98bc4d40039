/*
 * Opens the debug server screen and the developer options screen with Robolectric, clicks their
 * rows and confirmation dialogs, and checks the saved preferences, whether the activity finishes,
 * and the status passed to System.exit. A security manager installed before each test records any
 * exit status and throws instead of ending the JVM; it is removed after each test. Preference
 * values written before an activity is built decide what its first screen shows.
 */
package com.obsavik.CJONmart.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsavik.CJONmart.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

import analytics.GaConstants;
import io.ServerType;
import prefs.PrefManager;

/**
 * The two developer screens, their rows and confirmation dialogs clicked (JOBS.md 9 and 10).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Written before building an activity to set its starting state, and read afterwards to see
     * what a dialog choice saved.
     */
    private final PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Stays null until System.exit is called; the tests treat null as "the app did not exit".
     */
    private Integer exitStatus = null;

    // Traps the app's System.exit; SettingActivity_Debug.exitApp catches the SecurityException
    @Before
    @SuppressWarnings("removal")
    public void trapExit() {
        // checkExit throws after recording the status, so the test run keeps going after the app
        // asks to exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }

            // Left empty so every other permission check passes and only exits are stopped.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void releaseExit() {
        // Removed after each test so later tests run without the trap.
        System.setSecurityManager(null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickInLatestDialog(int id) {
        // Clicks a view in the most recently created dialog; if no dialog exists, the lookup fails
        // before the click.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    // Job 9
    @Test
    public void serverSwitchSavesTheServerAndEndsTheApp() {
        // Set to the opposite of what a confirmed switch writes, so the asserts can see both
        // values flip.
        prefs.setBooleanPref("OM_PREF_APP_FIRST", false);
        prefs.setBooleanPref("OM_PREF_PERMISSION", true);
        SettingActivity_Debug activity = Robolectric.buildActivity(SettingActivity_Debug.class).setup().get();
        // The title shows the current server, PRD when nothing is saved.
        assertEquals("서버 접속 변경 ( PRD )", text(activity, R.id.txtTitle));

        activity.findViewById(R.id.txtDEV).performClick();
        clickInLatestDialog(R.id.btnNo);
        // No saves nothing: the read falls back to its PRD default, and the app neither finishes
        // nor exits.
        assertEquals(ServerType.PRD.value(), prefs.getIntegerPref("OM_PREF_DEBUG_SERVER_OPTION", ServerType.PRD.value()));
        assertFalse(activity.isFinishing());
        assertNull(exitStatus);

        activity.findViewById(R.id.txtDEV).performClick();
        clickInLatestDialog(R.id.btnYes);
        // A default of -1 shows that DEV was actually stored.
        assertEquals(ServerType.DEV.value(), prefs.getIntegerPref("OM_PREF_DEBUG_SERVER_OPTION", -1));
        assertTrue(prefs.getBooleanPref("OM_PREF_APP_FIRST", false));
        assertFalse(prefs.getBooleanPref("OM_PREF_PERMISSION", true));
        assertTrue(activity.isFinishing());
        // Exit status 0 is recorded.
        assertEquals(Integer.valueOf(0), exitStatus);

        // A new instance reads the saved DEV server into its title.
        SettingActivity_Debug again = Robolectric.buildActivity(SettingActivity_Debug.class).setup().get();
        assertEquals("서버 접속 변경 ( DEV )", text(again, R.id.txtTitle));
    }

    // Job 9
    @Test
    public void appUpdateOpensTheUpdatePageAndBackCloses() {
        SettingActivity_Debug activity = Robolectric.buildActivity(SettingActivity_Debug.class).setup().get();
        activity.findViewById(R.id.txtAppUpdate).performClick();
        // The update row starts a VIEW intent for the dev market page and also exits with status
        // 0.
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://app-update.example/market_dev.html", update.getDataString());
        assertEquals(Integer.valueOf(0), exitStatus);

        // A separate instance is used because the first one has already exited.
        SettingActivity_Debug other = Robolectric.buildActivity(SettingActivity_Debug.class).setup().get();
        other.findViewById(R.id.btnBack).performClick();
        assertTrue(other.isFinishing());
    }

    // Job 10
    @Test
    public void developerOptionsShowTheirStateAndSaveTheOpposite() {
        prefs.setBooleanPref("OM_PREF_KEY_DEV_OPTION_NAVIGATION", true);
        SettingActivity_DevOption activity = Robolectric.buildActivity(SettingActivity_DevOption.class).setup().get();
        // Each label follows the stored flag: navigation, set to true, shows one wording, and the
        // console log, unset, shows the other.
        assertEquals("GA4 Console Log 비활성화", text(activity, R.id.txtConsoleLog));
        assertEquals("Url Navigation 활성화", text(activity, R.id.txtNavigation));

        activity.findViewById(R.id.layoutNavigation).performClick();
        // No leaves navigation true and keeps the screen open.
        clickInLatestDialog(R.id.btnNo);
        assertTrue(prefs.getBooleanPref("OM_PREF_KEY_DEV_OPTION_NAVIGATION", false));
        assertFalse(activity.isFinishing());

        // While the console log is off, a GA event writes no GA4 line under the CJONmart tag.
        activity.sendGaEvent(GaConstants.GaCategory.MAIN, GaConstants.GaAction.CLICK);
        assertTrue(ShadowLog.getLogsForTag("CJONmart").stream().noneMatch(l -> l.msg.startsWith("GA4")));

        activity.findViewById(R.id.layoutConsoleLog).performClick();
        // The confirmation dialog shows its title.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle).getVisibility());
        clickInLatestDialog(R.id.btnYes);
        // Yes saves the opposite of the shown state and finishes the activity.
        assertTrue(prefs.getBooleanPref("OM_PREF_KEY_DEV_OPTION_CONSOLE_LOG", false));
        assertTrue(activity.isFinishing());

        // Once the flag is on, the same event is logged as a GA4 event carrying the click label.
        activity.sendGaEvent(GaConstants.GaCategory.MAIN, GaConstants.GaAction.CLICK);
        assertTrue(ShadowLog.getLogsForTag("CJONmart").stream().anyMatch(l -> l.msg.startsWith("GA4 event") && l.msg.contains("클릭")));
    }
}
