package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric, its Android host here; not a test, run by
 * {@code mvn test -Dtest=Start}. It launches AppActivity as Android would, answers the privacy
 * dialog (agrees, or refuses with -Dprivacy=refuse) and prints the log: the SDK's calls and each
 * JS string the bridge evaluates.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        AlertDialog privacy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("privacy dialog: " + shadowOf(privacy).getTitle() + " - " + shadowOf(privacy).getMessage());
        boolean agree = !"refuse".equals(System.getProperty("privacy"));
        System.out.println(agree ? "the player agrees" : "the player refuses");
        privacy.getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("sp_agree stored: " + SPUtil.get(app.get(), "sp_agree", false));
        System.out.println("activity finishing: " + app.get().isFinishing());
    }
}
