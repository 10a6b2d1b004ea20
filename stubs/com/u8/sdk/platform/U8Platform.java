/*
 * Stand-in for the U8 channel SDK's platform, which no registry serves. No channel, sign-in,
 * billing, ad, survey or verification service runs here, so each call answers at once, as such a
 * device would, through the listener that it was handed or the one that init kept; what only
 * reaches the SDK is logged (tag U8SDK). Only a test's own call signs an account in
 * (signIn) or fills the next rewarded video (setNextVideo).
 */
package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.ad.OnInitUserSurverListener;
import com.u8.sdk.ad.OnMGKYAchievementListener;
import com.u8.sdk.ad.OnRealNameVerifyListener;
import com.u8.sdk.ad.RecoverySubListener;
import com.u8.sdk.ad.RewardVideoAdInfo;
import com.u8.sdk.ad.RewardVideoAdListener;
import com.u8.sdk.log.Log;
import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

import java.util.Map;

public class U8Platform {

    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAIL = 5;
    public static final int CODE_PAY_FAIL = 11;
    /** Bind, ad and verification failures. */
    public static final int CODE_FAIL = -1;

    private static final String TAG = "U8SDK";
    private static final U8Platform instance = new U8Platform();

    private U8InitListener listener;
    private UToken account;
    private Boolean nextVideoWatched;

    public static U8Platform getInstance() {
        return instance;
    }

    /** For tests: signs this account in, or with null signs out. */
    public void signIn(UToken account) {
        this.account = account;
    }

    /** For tests: the next rewarded video is watched (true) or cancelled (false); null: no fill. */
    public void setNextVideo(Boolean watched) {
        this.nextVideoWatched = watched;
    }

    public void init(Activity activity, U8InitListener listener) {
        this.listener = listener;
        U8SDK.getInstance().init(activity);
        listener.onInitResult(CODE_INIT_SUCCESS, "init success");
    }

    public void login(Activity activity) {
        answerLogin();
    }

    public void djChannelAccount(String data) {
        Log.d(TAG, "djChannelAccount " + data);
        answerLogin();
    }

    private void answerLogin() {
        if (account != null) {
            listener.onLoginResult(CODE_LOGIN_SUCCESS, account);
        } else {
            listener.onLoginResult(CODE_LOGIN_FAIL, null);
        }
    }

    public void switchLogin(Activity activity) {
        if (account != null) {
            listener.onSwitchAccount(account);
        } else {
            listener.onLoginResult(CODE_LOGIN_FAIL, null);
        }
    }

    public void bindAccount(Activity activity) {
        listener.onBindAccountResult(CODE_FAIL, "no account service to bind with");
    }

    /** The account center's one action here: signing the account out. */
    public void showAccountCenter() {
        if (account == null) {
            Log.d(TAG, "account center: no account signed in");
            return;
        }
        account = null;
        listener.onLogout();
    }

    public void showAccountCenter(int status) {
        Log.d(TAG, "account center, status " + status);
        showAccountCenter();
    }

    public void pay(Activity activity, PayParams params) {
        Log.d(TAG, "pay " + params);
        listener.onPayResult(CODE_PAY_FAIL, "no billing service: unpaid");
    }

    public void recoverySub(String productId, String orderId, RecoverySubListener listener) {
        Log.d(TAG, "recoverySub " + productId + " " + orderId);
        listener.onRecoverySubFail();
    }

    public void submitExtraData(UserExtraData data) {
        Log.d(TAG, "submitExtraData " + data);
    }

    public void gameEvent(String eventId, Map eventData) {
        Log.d(TAG, "gameEvent " + eventId + " " + eventData);
    }

    public void submitTAUserInfo(int eventType, String tkid, JSONObject data) {
        Log.d(TAG, "submitTAUserInfo " + eventType + " " + tkid + " " + data);
    }

    public void loadTopOnAd(RewardVideoAdInfo info) {
        Log.d(TAG, "loadTopOnAd " + info);
    }

    public void gameRewardVideoAd(Activity activity, RewardVideoAdInfo info,
                                  RewardVideoAdListener listener) {
        Log.d(TAG, "gameRewardVideoAd " + info);
        Boolean watched = nextVideoWatched;
        nextVideoWatched = null;
        if (watched == null) {
            listener.onRequestADFail(CODE_FAIL);
            return;
        }
        listener.onRequestADSuccess();
        if (watched) {
            listener.onRewardVideoAdComplete();
        } else {
            listener.onRewardVideoAdCancel();
        }
        listener.onRewardVideoAdClose();
    }

    public void openUserSurvey() {
        Log.d(TAG, "openUserSurvey");
    }

    public void initUserSurvey(String dId, String distinctId, String version,
                               OnInitUserSurverListener listener) {
        Log.d(TAG, "initUserSurvey " + dId + " " + distinctId + " " + version);
        listener.initUserSurver(false);
    }

    public void realNameVerify(String realName, String idCard, OnRealNameVerifyListener listener) {
        listener.onRealNameVerifyFail(CODE_FAIL, "no verification service");
    }

    public void commitMGKYAchievement(String path, String payload,
                                      OnMGKYAchievementListener listener) {
        Log.d(TAG, "commitMGKYAchievement " + path + " " + payload);
        listener.OnMGKYAchievementFail("no achievement service");
    }

    /** The channel has no exit screen here. */
    public void exitSDK(U8ExitListener listener) {
        listener.onGameExit();
    }
}
