/*
 * Robolectric tests of MainActivity as the bridge between the game and the U8 platform and SDK.
 * The @Before step builds the activity and installs a dynamic-proxy U8Proxy that records every
 * callback into calls, so each test compares what the game would hear. What the activity handed on
 * to the SDK is read back through sdk() from log lines under the U8SDK tag. Tests steer the
 * U8Platform singleton by signing an account in or queuing a video outcome, and @After clears both
 * because that state outlives a test. Calls that end the process run through expectExit.
 */
package com.pelvovex.u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Its four values come back in this order in OnAccountLoginSuccess, as [sdk7, tok, 42, true].
     */
    private static final UToken ACCOUNT = new UToken("sdk7", "tok", 42, true);
    /**
     * Carries both scenario_id and eventId; the reward video test shows that requests lacking
     * eventId load no ad and get no callback.
     */
    private static final String AD = "{\"scenario_id\":\"s1\",\"eventId\":\"ad\"}";

    /** The callbacks that reached the game, as "Name[arguments]". */
    private final List<String> calls = new ArrayList<>();
    /**
     * Kept so a test can push later lifecycle steps and new intents through the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The proxy is set after setup(), so nothing the activity answered during start-up lands
        // in calls. A callback with no arguments is recorded as Name[].
        activity.setProxy((U8Proxy) Proxy.newProxyInstance(U8Proxy.class.getClassLoader(),
                new Class<?>[] {U8Proxy.class}, (proxy, method, args) -> calls.add(
                        method.getName() + Arrays.toString(args == null ? new Object[0] : args))));
    }

    @After
    public void resetSdk() {
        // U8Platform is a singleton, so a signed-in account or a queued video outcome would
        // otherwise carry into the next test.
        U8Platform.getInstance().signIn(null);
        U8Platform.getInstance().setNextVideo(null);
    }

    /** What reached the SDK stand-in through the call named. */
    private static List<String> sdk(String call) {
        // Keeps messages that are the call name alone or that begin with it and a space, so
        // sdk("pay") does not pick up a message for a longer name starting with pay.
        return ShadowLog.getLogsForTag("U8SDK").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(call + " ") || msg.equals(call))
                .collect(Collectors.toList());
    }

    /** Runs what ends the process, with the exit stopped. */
    @SuppressWarnings("removal")
    private static void expectExit(Runnable run) {
        // Permits everything except exit, which throws SecurityException in place of ending the
        // JVM. The JVM must allow a security manager to be installed at run time.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            run.run();
            // fail throws AssertionError, which the SecurityException catch does not swallow, so a
            // run that never exits fails the test.
            fail("the process did not exit");
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so a failing run cannot leave exits blocked for later tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void startReadsThePlatformBootsTheEngineAndKeepsTheInitAnswer() {
        // The platform name comes from the manifest meta-data plat_form, as queriesAnswer also
        // shows.
        assertEquals("googleplay", activity.plat_form);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(activity.inited);
        // Init finished with success during setup(), before any proxy was set, so the answer could
        // only be kept.
        assertEquals(U8Platform.CODE_INIT_SUCCESS, activity.initCode);
    }

    @Test
    public void initReplaysTheKeptAnswer() {
        // The kept answer is delivered on demand as OnInitResult[1, init success].
        activity.init();
        assertEquals(List.of("OnInitResult[1, init success]"), calls);
    }

    @Test
    public void loginchannelSignsInTheChannelAccount() {
        U8Platform.getInstance().signIn(ACCOUNT);
        activity.loginchannel();
        assertEquals(List.of("OnAccountLoginSuccess[sdk7, tok, 42, true]"), calls);
    }

    @Test
    public void loginSignsInWithTheChannelAccountData() {
        U8Platform.getInstance().signIn(ACCOUNT);
        // The JSON is handed to djChannelAccount unchanged, and the signed-in account is answered
        // as with loginchannel.
        activity.login("{\"account\":\"a\"}");
        assertEquals(List.of("djChannelAccount {\"account\":\"a\"}"), sdk("djChannelAccount"));
        assertEquals(List.of("OnAccountLoginSuccess[sdk7, tok, 42, true]"), calls);
    }

    @Test
    public void loginAnswerGivesTheUserIdAsDecimalANullFlagAsFalseAndOtherCodesAsFailures() {
        // A null flag is answered as false, and user id 42 as the decimal text 42. Once nobody is
        // signed in, the answer is OnAccountLoginFailed with CODE_LOGIN_FAIL.
        U8Platform.getInstance().signIn(new UToken("sdk7", "tok", 42, null));
        activity.loginchannel();
        U8Platform.getInstance().signIn(null);
        activity.loginchannel();
        assertEquals(List.of("OnAccountLoginSuccess[sdk7, tok, 42, false]",
                "OnAccountLoginFailed[" + U8Platform.CODE_LOGIN_FAIL + "]"), calls);
    }

    @Test
    public void switchAccountAnswersTheAccountOrAFailedLogin() {
        // With nobody signed in the answer is OnAccountLoginFailed[5]; with an account,
        // OnSwitchAccount carries three values, without the flag.
        activity.switchAccount();
        U8Platform.getInstance().signIn(ACCOUNT);
        activity.switchAccount();
        assertEquals(List.of("OnAccountLoginFailed[5]", "OnSwitchAccount[sdk7, tok, 42]"), calls);
    }

    @Test
    public void bindAccountAnswers() {
        activity.bindAccount();
        assertEquals(List.of("OnBindAccountResult[-1, no account service to bind with]"), calls);
    }

    @Test
    public void accountCentersSignOut() {
        U8Platform.getInstance().signIn(ACCOUNT);
        // showAccountCenter signs out, and showU8Center(2) with nobody signed in adds no callback.
        // The second OnLogout therefore comes only after signing in again.
        activity.showAccountCenter();
        activity.showU8Center(2);
        U8Platform.getInstance().signIn(ACCOUNT);
        activity.showU8Center(2);
        assertEquals(List.of("OnLogout[]", "OnLogout[]"), calls);
    }

    @Test
    public void payHandsTheOrderToTheSdk() {
        // Keys are renamed on the way: notifyUrl becomes payNotifyUrl and roleID becomes roleId;
        // subNotifyUrl is not checked.
        activity.pay("{\"productId\":\"gem\",\"extension\":\"e\",\"notifyUrl\":\"n\","
                + "\"subNotifyUrl\":\"s\",\"price\":6.5,\"buyNum\":2,\"roleID\":\"r1\"}");
        String order = sdk("pay").get(0);
        for (String field : new String[] {"productId=gem", "extension=e", "payNotifyUrl=n",
                "price=6.5", "buyNum=2", "roleId=r1"}) {
            assertTrue(order, order.contains(field));
        }
        // With no billing behind it, the game hears OnPayResult with code 11.
        assertEquals(List.of("OnPayResult[11, no billing service: unpaid]"), calls);
    }

    @Test
    public void payWithoutARequiredKeyHandsOnNoOrder() {
        // The order lacks price, buyNum and roleID, so nothing reaches the SDK; callbacks are not
        // checked here.
        activity.pay("{\"productId\":\"gem\",\"extension\":\"e\",\"notifyUrl\":\"n\"}");
        assertEquals(List.of(), sdk("pay"));
    }

    @Test
    public void postU8EventSubmitsRoleDataAndOnlyType12SendsTheEvent() {
        // eventData is JSON held in a string; it is parsed and reaches gameEvent as the map {k=1}.
        activity.postU8Event("{\"eventId\":\"lv\",\"dataType\":12,\"eventData\":\"{\\\"k\\\":1}\","
                + "\"roleID\":\"r1\",\"serverID\":3}");
        // dataType 3 submits role data but sends no gameEvent.
        activity.postU8Event("{\"eventId\":\"lv\",\"dataType\":3}");
        assertEquals(List.of("gameEvent lv {k=1}"), sdk("gameEvent"));
        List<String> submitted = sdk("submitExtraData");
        // The test expects moneyNum=100, though the event names no money, and expects roleID and
        // serverID to be copied across.
        assertTrue(submitted.get(0), submitted.get(0).matches(
                ".*dataType=12, roleID=r1,.*serverID=3,.*moneyNum=100.*"));
        assertTrue(submitted.get(1), submitted.get(1).contains("dataType=3,"));
    }

    @Test
    public void postU8EventWithEventDataThatIsNotJsonSubmitsNoData() {
        // Text in eventData that is not JSON stops the whole event: there is no gameEvent and no
        // role data.
        activity.postU8Event("{\"eventId\":\"lv\",\"dataType\":12,\"eventData\":\"k=1\"}");
        assertEquals(List.of(), sdk("gameEvent"));
        assertEquals(List.of(), sdk("submitExtraData"));
    }

    @Test
    public void exitGameAsksAndOnlyConfirmFinishesAndExits() {
        activity.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏？", shadowOf(dialog).getMessage().toString());
        // The positive button only closes the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Click handlers may post to the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.exitGame();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button carries the confirm label 确定, and only it finishes the activity and
        // exits.
        assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        expectExit(() -> {
            confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartRelaunchesTheLauncherInAFreshTaskAndExits() {
        // The relaunch is started before the exit, so it is still recorded after the exit is
        // stopped.
        expectExit(activity::restart);
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        int freshTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking to the two flags allows other flags on the intent.
        assertEquals(freshTask, relaunch.getFlags() & freshTask);
    }

    @Test
    public void surveysOpenAndInit() {
        activity.openSurvey();
        // The three words reach the SDK in order, and the game hears OnInitSurveyResult[false].
        activity.initUserSurvey("d1", "x9", "1.0");
        assertEquals(List.of("openUserSurvey"), sdk("openUserSurvey"));
        assertEquals(List.of("initUserSurvey d1 x9 1.0"), sdk("initUserSurvey"));
        assertEquals(List.of("OnInitSurveyResult[false]"), calls);
    }

    @Test
    public void realNameVerifyAnswers() {
        activity.realNameVerify("name", "id");
        assertEquals(List.of("OnRealNameVerifyFail[-1, no verification service]"), calls);
    }

    @Test
    public void recoverySubAnswersOnGoogleplayOnly() {
        activity.recoverySub("sub1", "o1");
        // plat_form is a public mutable field; off googleplay, recoverySub neither reaches the SDK
        // nor answers.
        activity.plat_form = "other";
        activity.recoverySub("sub1", "o2");
        assertEquals(List.of("recoverySub sub1 o1"), sdk("recoverySub"));
        assertEquals(List.of("OnRecoverySubFail[]"), calls);
    }

    @Test
    public void rewardVideoReportsNoFillCancelAndCloseOnlyAfterCompletion() {
        activity.LoadAds(AD);
        // Without eventId, neither LoadAds nor gameRewardVideoAd does anything: one load is logged
        // in all, and no callback.
        activity.LoadAds("{\"scenario_id\":\"s1\"}");
        activity.gameRewardVideoAd("{\"scenario_id\":\"s1\"}");
        assertEquals(1, sdk("loadTopOnAd").size());
        assertTrue(sdk("loadTopOnAd").get(0).contains("rewardVideoAdID=s1"));
        // With nothing queued the answer is OnRequestADFail[-1]. A queued true, meaning the video
        // was watched to completion, gives OnRewardVideoAdClose; a queued false gives
        // OnRewardVideoAdCancel.
        activity.gameRewardVideoAd(AD);
        U8Platform.getInstance().setNextVideo(true);
        activity.gameRewardVideoAd(AD);
        U8Platform.getInstance().setNextVideo(false);
        activity.gameRewardVideoAd(AD);
        assertEquals(List.of("OnRequestADFail[-1]", "OnRewardVideoAdClose[]",
                "OnRewardVideoAdCancel[]"), calls);
    }

    @Test
    public void postMiguEventCommitsTheAchievement() {
        // The three values become one dataList item under areaId, posted to /data/receive, with
        // dataType kept as a number.
        activity.postMiguEvent("a1", "u9", 1, "x");
        assertEquals(List.of("commitMGKYAchievement /data/receive {\"areaId\":\"a1\",\"dataList\":"
                + "[{\"dataId\":\"u9\",\"dataType\":1,\"dataValue\":\"x\"}]}"),
                sdk("commitMGKYAchievement"));
    }

    @Test
    public void postTKEventSubmitsJsonOrAnEmptyObjectAndNothingForOtherText() {
        // JSON is passed as is, an empty string becomes {}, and other text submits nothing.
        activity.postTKEvent(2, "tk1", "{\"a\":1}");
        activity.postTKEvent(2, "tk1", "");
        activity.postTKEvent(2, "tk1", "a=1");
        assertEquals(List.of("submitTAUserInfo 2 tk1 {\"a\":1}", "submitTAUserInfo 2 tk1 {}"),
                sdk("submitTAUserInfo"));
    }

    @Test
    public void queriesAnswer() throws Exception {
        JSONObject device = new JSONObject(activity.getDeviceInfo());
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals("android", device.getString("os"));
        // ANDROID_ID is written into Robolectric's settings so getDistinctID has a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", activity.getDistinctID());
        assertEquals("googleplay", activity.getApplicationMetaData("plat_form"));
        assertNull(activity.getApplicationMetaData("missing"));
        // getAfID must return the same value on repeated calls.
        assertEquals(activity.getAfID(), activity.getAfID());
        // The channel number 1 comes from the test app's manifest meta-data, like the platform
        // name.
        assertEquals(1, activity.getCurrChannel());
        assertFalse(activity.getBindPhoneState());
        assertEquals("", activity.getTKPreset());
    }

    @Test
    public void launchAppDetailOpensTheStorePageOfAPackageOnly() {
        // An empty package name starts no activity.
        activity.launchAppDetail("");
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        activity.launchAppDetail("com.example.game");
        Intent details = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", details.getDataString());
        // The market URI carries the package as id, and the intent is pinned to the Play Store
        // package.
        assertEquals("com.android.vending", details.getPackage());
    }

    @Test
    public void forwardsResultsIntentsConfigurationAndLifecycleToTheSdk() {
        // These calls are made directly on the activity; each must reach the SDK once, in order.
        activity.onRequestPermissionsResult(7, new String[] {"p"}, new int[] {0});
        activity.onActivityResult(3, -1, null);
        controller.newIntent(new Intent("again"));
        activity.onConfigurationChanged(new Configuration());
        // Runs pause through destroy with a restart in between, so onRestart appears once before
        // the second onStart.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        // Keeps only the first word of each message, and only words starting with on, which are
        // the forwarded callbacks. onStart and onResume come first because setup() already ran
        // them.
        List<String> forwarded = ShadowLog.getLogsForTag("U8SDK").stream()
                .map(log -> log.msg.split(" ")[0]).filter(msg -> msg.startsWith("on"))
                .collect(Collectors.toList());
        assertEquals(List.of("onStart", "onResume", "onRequestPermissionResult", "onActivityResult",
                "onNewIntent", "onConfigurationChanged", "onPause", "onStop",
                "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"), forwarded);
    }
}
