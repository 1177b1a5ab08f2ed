/*
 * Launches AppActivity with Robolectric's ActivityController and plays JS calls into QuickSDKN,
 * then checks the outcome by reading the log. Lines under the "QuickSDK" tag record SDK calls, and
 * lines under the bridge's TAG record each JS string evaluated. Each test starts through start(),
 * which answers the privacy dialog when it shows and drains the main looper. A ShadowLog.reset()
 * before the step under test leaves only the lines that step produced. A test that logged in is
 * logged out again in the @After hook.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.widget.EditText;

import com.huawei.appmarket.CommonDataProvider;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.stream.Collectors;

/** Starts AppActivity as Android does and plays the game's JS calls into QuickSDKN. */
@RunWith(RobolectricTestRunner.class)
public class QuickSDKNTest {
    /**
     * Expected as the login's bundle_id, and used as the package key of the install row the
     * provider serves.
     */
    private static final String PACKAGE = "com.zzsgzk.styxx";
    /**
     * Maps every SDKEvts field to a short JS name, so js() lines read, for example,
     * "jsb.__CALLGAME(onInit, '')" for initSucceed.
     */
    private static final String EVENTS = "{\"setNotchScreenHeight\":\"onNotch\",\"initSucceed\":\"onInit\","
            + "\"loginSucceed\":\"onLogin\",\"loginFailed\":\"onLoginFailed\",\"logoutSucceed\":\"onLogout\","
            + "\"logoutFailed\":\"onLogoutFailed\",\"networkChange\":\"onNetwork\"}";
    /**
     * Every key uploadUserData needs; renaming "score" makes it throw. The expected role line
     * shows score as gameRolePower=900.
     */
    private static final String ROLE = "{\"server_id\":\"s1\",\"server_name\":\"East\",\"role_name\":\"Hero\","
            + "\"role_id\":\"r1\",\"golds\":\"50\",\"role_level\":\"7\",\"role_party_name\":\"Guild\","
            + "\"role_create_time\":\"1700000000\",\"party_id\":\"g1\",\"role_gender\":\"m\",\"score\":\"900\"}";
    /**
     * The pay test expects price=0.1, which is amount 6.0 over product_count 60, and extrasParams
     * equal to order_id.
     */
    private static final String ORDER = "{\"server_id\":\"s1\",\"server_name\":\"East\",\"role_name\":\"Hero\","
            + "\"role_id\":\"r1\",\"role_level\":\"7\",\"role_vip_level\":\"2\",\"golds\":\"50\","
            + "\"item_desc\":\"60 gems\",\"guild_name\":\"Guild\",\"order_id\":\"ORD-9\",\"item_name\":\"Gems\","
            + "\"product_count\":60,\"amount\":6.0,\"product_id\":\"gems60\","
            + "\"recharge_callback_url\":\"https://pay.example/cb\",\"role_create_time\":\"1700000000\"}";

    /**
     * Replaced by each start(), so a second start() in one test launches a fresh activity.
     */
    private ActivityController<AppActivity> app;
    /**
     * Set only by loginAs with a non-empty name.
     */
    private boolean loggedIn;

    @After
    public void logOutOfSdk() {
        // idle() lets the logout's posted callbacks run before the next test begins.
        if (loggedIn) {
            QuickSDKN.logout();
            idle();
        }
    }

    // First run shows the privacy dialog; agreeing stores it and inits the SDK.
    @Test
    public void firstRunAgreeingStoresChoiceAndInitsSdk() {
        AppActivity activity = start(true);

        // A stored agreement reads back as Boolean true because the default passed is a Boolean.
        assertEquals(true, SPUtil.get(activity, "sp_agree", false));
        assertTrue(sdk().contains("init productCode=PLACEHOLDER_PRODUCT_CODE"));
        // The init-succeeded call goes to JS even though no event table has been sent yet.
        assertTrue(js().contains("jsb.__SDKINITSUCCEED()"));
        assertTrue(QuickSDKN.isInitSdk());
    }

    @Test
    public void refusingPrivacyFinishesAndKillsTheProcess() {
        AppActivity activity = start(false);

        assertTrue(activity.isFinishing());
        // A refusal both finishes the activity and kills the process, so nothing after the dialog
        // may rely on the app running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Nothing was stored, so the default false comes back.
        assertEquals(false, SPUtil.get(activity, "sp_agree", false));
        assertFalse(sdk().stream().anyMatch(line -> line.startsWith("init")));
    }

    @Test
    public void laterRunSkipsDialogAndIsFristIsTrueOnlyInTheRunThatAgreed() throws JSONException {
        start(true);
        QuickSDKN.initSdk(EVENTS);
        loginAs("alice");
        assertTrue(lastCall("onLogin").getBoolean("is_frist"));

        // Clears the first run's lines so that sdk() shows only the second launch.
        ShadowLog.reset();
        // sp_agree is already stored, so this launch shows no privacy dialog and start() clicks
        // nothing.
        start(true);
        assertFalse(sdk().contains("showPrivace"));
        assertTrue(sdk().contains("init productCode=PLACEHOLDER_PRODUCT_CODE"));
        loginAs("alice");
        // is_frist is expected true only in the run whose dialog was agreed to.
        assertFalse(lastCall("onLogin").getBoolean("is_frist"));
    }

    @Test
    public void initFailureInitsAgain() {
        Application context = RuntimeEnvironment.getApplication();
        // An empty PRODUCT_KEY in the manifest meta-data makes each init report failure.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(PACKAGE)
                .applicationInfo.metaData.putString("PRODUCT_KEY", "");
        // setup() is called directly instead of start() so that the looper can be stepped by hand.
        app = Robolectric.buildActivity(AppActivity.class).setup();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs a bounded eight tasks rather than idle(), since a failure that posts a new init
        // each time would never leave the queue empty.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // At least three init lines means the first attempt plus two or more retries within those
        // eight tasks.
        assertTrue(sdk().stream().filter(line -> line.startsWith("init")).count() >= 3);
        assertFalse(js().contains("jsb.__SDKINITSUCCEED()"));
    }

    // The event table, the notch height, then initSucceed.
    @Test
    public void initSdkSendsNotchHeightThenInitSucceed() {
        start(true);
        ShadowLog.reset();

        QuickSDKN.initSdk(EVENTS);

        // Exactly these two calls in this order. The height is '0' because the default display has
        // no cutout.
        assertEquals(List.of("jsb.__CALLGAME(onNotch, '0')", "jsb.__CALLGAME(onInit, '')"), js());
    }

    @Test
    public void notchHeightIsTheCutoutsLargestSafeInset() {
        // Set before start() because the height is read once in onCreate.
        shadowOf(ShadowDisplay.getDefaultDisplay())
                .setDisplayCutout(new DisplayCutout(Insets.of(40, 0, 96, 12), null, null, null, null));
        start(true);

        QuickSDKN.initSdk(EVENTS);

        assertTrue(js().contains("jsb.__CALLGAME(onNotch, '96')"));
    }

    // The OAID lookup after the event table.
    @Test
    public void initSdkWithCertStoresTheOaid() {
        // The identifier helper hands this ANDROID_ID to its listener as the OAID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        start(true);
        ShadowLog.reset();

        assertEquals(2, QuickSDKN.initSdkWithCert(EVENTS, "cert-pem"));

        assertEquals("a1b2c3d4", QuickSDKN.getOAID());
        // The OAID lookup adds no JS call, so the output matches plain initSdk.
        assertEquals(List.of("jsb.__CALLGAME(onNotch, '0')", "jsb.__CALLGAME(onInit, '')"), js());
    }

    @Test
    public void withoutCertOrOaidInitSucceedIsStillSent() {
        start(true);
        ShadowLog.reset();

        // An empty cert fails the cert step, yet initSucceed is still expected.
        QuickSDKN.initSdkWithCert(EVENTS, "");
        assertTrue(js().contains("jsb.__CALLGAME(onInit, '')"));

        ShadowLog.reset();
        // With no ANDROID_ID the helper answers not supported and never calls the listener, so the
        // OAID stays "".
        Settings.Secure.putString(app.get().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        QuickSDKN.initSdkWithCert(EVENTS, "cert-pem");
        assertEquals("", QuickSDKN.getOAID());
        assertTrue(js().contains("jsb.__CALLGAME(onInit, '')"));
    }

    @Test
    public void sdkInfoAndMetaDataComeFromTheManifest() {
        AppActivity activity = start(true);

        // Compared as a string, so the key order matters as well as the values.
        assertEquals("{\"sdkType\":1,\"isInitSdk\":true}", QuickSDKN.getSdkInfo());
        assertEquals("PLACEHOLDER_PRODUCT_KEY", QuickSDKN.getMetaDataValue(activity, "PRODUCT_KEY"));
        assertEquals("fallback", QuickSDKN.getMetaDataValue(activity, "NOT_THERE", "fallback"));
        // The two-argument form throws for a missing key, while the three-argument form returns
        // its fallback.
        assertThrows(RuntimeException.class, () -> QuickSDKN.getMetaDataValue(activity, "NOT_THERE"));
    }

    @Test
    public void loginSendsTheAccountToJs() throws JSONException {
        start(true);
        QuickSDKN.initSdk(EVENTS);

        loginAs("alice");

        JSONObject login = lastCall("onLogin");
        assertEquals("alice", login.getString("uid"));
        assertFalse(login.getString("token").isEmpty());
        // 999 is the channel number Extend.getChannelType reports.
        assertEquals(999, login.getInt("channel_code"));
        assertEquals(PACKAGE, login.getString("bundle_id"));
        assertEquals(QuickSDKN.getOAID(), login.getString("oaid"));
    }

    @Test
    public void loginFailureSendsLoginFailedAndCancelSendsNothing() {
        start(true);
        QuickSDKN.initSdk(EVENTS);
        ShadowLog.reset();

        // Confirming an empty name counts as a failed login and sends only loginFailed.
        loginAs("");
        assertEquals(List.of("jsb.__CALLGAME(onLoginFailed, '')"), js());

        QuickSDKN.login();
        // Cancelling the login dialog sends nothing, so the single failed call stays the only one.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, js().size());
    }

    // An account switch reported by the SDK.
    @Test
    public void accountSwitchSendsLogoutSucceed() {
        start(true);
        QuickSDKN.initSdk(EVENTS);
        loginAs("alice");
        ShadowLog.reset();

        // Confirming a different account while alice is logged in counts as a switch. The only JS
        // call expected is logoutSucceed, with no loginSucceed.
        loginAs("bob");

        assertEquals(List.of("jsb.__CALLGAME(onLogout, '')"), js());
    }

    @Test
    public void logoutSucceedsThenIsRefused() {
        start(true);
        QuickSDKN.initSdk(EVENTS);
        loginAs("alice");
        ShadowLog.reset();

        QuickSDKN.logout();
        // The second logout follows a completed one and is expected to send logoutFailed.
        QuickSDKN.logout();

        assertEquals(List.of("jsb.__CALLGAME(onLogout, '')", "jsb.__CALLGAME(onLogoutFailed, '')"), js());
    }

    @Test
    public void uploadUserDataHandsTheRoleToTheSdk() throws JSONException {
        start(true);

        // Type 1 is expected as isCreateRole=true and type 2 as false.
        QuickSDKN.uploadUserData(1, ROLE);
        QuickSDKN.uploadUserData(2, ROLE);

        List<String> roles = sdkStartingWith("setGameRoleInfo");
        assertTrue(roles.get(0).startsWith("setGameRoleInfo isCreateRole=true {serverID=s1, serverName=East,"
                + " gameRoleName=Hero, gameRoleID=r1, gameBalance=50, vipLevel=0, gameUserLevel=7"));
        // ROLE carries no vip level. The expected line has vipLevel=0, partyRoleId=0 and the role
        // name Hero as partyRoleName.
        assertTrue(roles.get(0).contains("gameRolePower=900, partyRoleId=0, partyRoleName=Hero"));
        assertTrue(roles.get(1).startsWith("setGameRoleInfo isCreateRole=false"));
    }

    @Test
    public void payHandsOrderAndRoleToTheSdk() throws JSONException {
        start(true);

        QuickSDKN.pay(ORDER);

        String pay = sdkStartingWith("pay").get(0);
        // The line itself is the assertion message, so a mismatch prints what was logged.
        assertTrue(pay, pay.startsWith("pay order={cpOrderID=ORD-9, goodsName=Gems, count=60, amount=6.0,"
                + " goodsID=gems60, goodsDesc=60 gems, price=0.1, callbackUrl=https://pay.example/cb,"
                + " extrasParams=ORD-9} role={serverID=s1, serverName=East, gameRoleName=Hero, gameRoleID=r1,"
                + " gameUserLevel=7, vipLevel=2, gameBalance=50, partyName=Guild"));
    }

    // A missing required key stops role and order before the SDK.
    @Test
    public void roleOrOrderWithoutARequiredKeyThrowsBeforeTheSdk() {
        start(true);

        // Renaming a key leaves a required one absent. The JSONException comes before anything
        // reaches the SDK, as the two empty lists below confirm.
        assertThrows(JSONException.class, () -> QuickSDKN.uploadUserData(1, ROLE.replace("\"score\"", "\"x\"")));
        assertThrows(JSONException.class, () -> QuickSDKN.pay(ORDER.replace("\"role_vip_level\"", "\"x\"")));

        assertTrue(sdkStartingWith("setGameRoleInfo").isEmpty());
        assertTrue(sdkStartingWith("pay").isEmpty());
    }

    // Exit and the back key ask first.
    @Test
    public void exitConfirmedExitsThroughTheSdk() {
        AppActivity activity = start(true);

        QuickSDKN.exit();
        // The exit goes through only after the confirm button is clicked.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(sdk().contains("exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAsksAndCancelKeepsPlaying() {
        AppActivity activity = start(true);

        activity.onBackPressed();
        AlertDialog dialog = latestDialog();
        // Matched literally, so a change to the prompt text breaks this test.
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(sdk().contains("exit"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openWebPageStartsAViewIntent() {
        AppActivity activity = start(true);

        QuickSDKN.openWebPage("https://game.example/news");

        // Read back from the shadow activity, since no real activity is started under Robolectric.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://game.example/news"), started.getData());
    }

    @Test
    public void channelCodeAndChannelFunctions() {
        start(true);

        assertEquals(999, QuickSDKN.getChannelCode());
        // Code 101 is supported, so the call reaches the extension and its result string is
        // returned.
        assertEquals("function 101 done", QuickSDKN.callFunction(101));
        assertTrue(sdk().contains("callFunction 101"));
        // Code 7 is unsupported, so the result is "" and the extension is never called.
        assertEquals("", QuickSDKN.callFunction(7));
        assertFalse(sdk().contains("callFunction 7"));
    }

    // AppGallery's install row.
    @Test
    public void trackIdComesFromAppGalleryWithReferrerExt() throws JSONException {
        start(true);
        // Registered after start() so that the install row is looked up only when getTrackId runs.
        CommonDataProvider appGallery = appGallery();
        // The first argument is the key; the row becomes six columns with the JSON at column 4 and
        // the referrer ext at column 5.
        appGallery.put(PACKAGE, PACKAGE, "100", "200", "150", trackJson(), "ext-7");

        // channel and taskid come from the column-4 JSON, and referrerExt from column 5.
        JSONObject track = new JSONObject(QuickSDKN.getTrackId());

        assertEquals("huawei", track.getString("channel"));
        assertEquals("t1", track.getString("taskid"));
        assertEquals("ext-7", track.getString("referrerExt"));
    }

    @Test
    public void trackIdIsEmptyWithoutProviderRowOrJsonAndHasNoReferrerExtInFiveColumns() throws JSONException {
        start(true);
        // No provider is registered for the authority yet, so the lookup finds nothing and returns
        // "".
        assertEquals("", QuickSDKN.getTrackId());

        CommonDataProvider appGallery = appGallery();
        // The provider now exists but has no row for the package, so its cursor is empty.
        assertEquals("", QuickSDKN.getTrackId());

        appGallery.put(PACKAGE, PACKAGE, "100", "200", "150", "not json", "ext-7");
        // A row whose JSON column does not parse also yields "".
        assertEquals("", QuickSDKN.getTrackId());

        // Five columns with no sixth still give a track id, with referrerExt set to "".
        appGallery.put(PACKAGE, PACKAGE, "100", "200", "150", trackJson());
        assertEquals("", new JSONObject(QuickSDKN.getTrackId()).getString("referrerExt"));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        AppActivity activity = start(true);

        // Drives a full restart cycle, so onRestart is logged between onStop and onResume.
        app.pause().stop().restart().resume();
        activity.onActivityResult(7, 1, null);
        app.newIntent(new Intent("open"));
        // destroy runs onDestroy, which unregisters the network receiver.
        app.pause().stop().destroy();

        assertTrue(sdk().containsAll(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onActivityResult requestCode=7 resultCode=1", "onDestroy")));
        // Checked by prefix because the line carries Intent.toString, whose tail is not fixed
        // here.
        assertTrue(sdk().stream().anyMatch(line -> line.startsWith("onNewIntent Intent { act=open")));
    }

    // Connectivity changes reach JS once it named networkChange.
    @Test
    public void networkChangesReachJs() {
        AppActivity activity = start(true);
        QuickSDKN.initSdk(EVENTS);
        ShadowLog.reset();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so each must be drained before the next
        // network state is set.
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        // Wi-Fi is type 1, and a null active network is -1.
        assertEquals(List.of("jsb.__CALLGAME(onNetwork, '1')", "jsb.__CALLGAME(onNetwork, '-1')"), js());
    }

    @Test
    public void networkChangeBeforeJsNamedItSendsNothing() {
        AppActivity activity = start(true);
        // An empty event table leaves networkChange null, so the change is expected to reach no JS
        // function.
        QuickSDKN.sdkEvts = new SDKEvts();
        ShadowLog.reset();

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        assertTrue(js().isEmpty());
    }

    @Test
    public void callJsEscapesQuotesAndBackslashes() {
        start(true);
        ShadowLog.reset();

        QuickSDKN.callJS("onTip", "it's C:\\game");

        // Each quote becomes \' and each backslash \\, keeping the argument a valid single-quoted
        // JS literal: it's C:\game becomes 'it\'s C:\\game'.
        assertEquals(List.of("jsb.__CALLGAME(onTip, 'it\\'s C:\\\\game')"), js());
    }

    /** Launches AppActivity as Android does and answers the privacy dialog when it shows. */
    private AppActivity start(boolean agree) {
        // setup() takes the activity through create, start and resume, so onCreate's privacy
        // dialog is already up.
        app = Robolectric.buildActivity(AppActivity.class).setup();
        AlertDialog privacy = latestDialog();
        // On a later launch the latest dialog may be one already answered, so only a dialog still
        // showing gets clicked.
        if (privacy != null && privacy.isShowing()) {
            privacy.getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        // Runs what the click posted, such as the init result, before the test reads the log.
        idle();
        return app.get();
    }

    /** Types the account name into the SDK's login dialog and confirms it. */
    private void loginAs(String name) {
        QuickSDKN.login();
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OR-assigned so that a later failed login does not clear an earlier success.
        loggedIn |= !name.isEmpty();
    }

    private static CommonDataProvider appGallery() {
        // Each call registers a new provider instance for the authority, with no rows.
        return Robolectric.setupContentProvider(CommonDataProvider.class, "com.huawei.appmarket.commondata");
    }

    private static String trackJson() {
        return "{\"channel\":\"huawei\",\"callback\":\"cb\",\"taskid\":\"t1\",\"subTaskId\":\"st1\",\"RTAID\":\"ra\"}";
    }

    private static AlertDialog latestDialog() {
        // The most recent dialog shown in this test, which may already be dismissed, or null if
        // none was shown.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JSON argument of the last JS call of the named function. */
    private static JSONObject lastCall(String function) throws JSONException {
        // The trailing ", " stops onLogin from also matching onLoginFailed.
        List<String> calls = js().stream().filter(line -> line.startsWith("jsb.__CALLGAME(" + function + ", "))
                .collect(Collectors.toList());
        // Throws if the function was never called.
        String call = calls.get(calls.size() - 1);
        // Takes the text between the first and the last single quote, the JSON argument.
        return new JSONObject(call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\'')));
    }

    private static List<String> js() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    private static List<String> sdk() {
        return logs("QuickSDK");
    }

    private static List<String> sdkStartingWith(String prefix) {
        return sdk().stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
    }

    private static List<String> logs(String tag) {
        // Keeps only the message text of each entry, in log order.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
