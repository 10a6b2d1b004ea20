/*
 * Bridges a Unity game activity to the U8 SDK. Public methods take plain arguments or JSON
 * strings, turn them into SDK objects such as PayParams, UserExtraData or RewardVideoAdInfo, and
 * call U8Platform or U8SDK. Results flow back through a U8Proxy that callers register with
 * setProxy. The init, login, pay, logout, switch, bind and share handlers registered in onCreate
 * forward to that proxy when it is set. The init result is cached in fields so that init() can
 * replay it to a proxy registered after the SDK has finished, and activity lifecycle and result
 * events are forwarded to U8SDK alongside the framework calls.
 */
package com.pelvovex.u8;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.u8.sdk.PayParams;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.ad.OnInitUserSurverListener;
import com.u8.sdk.ad.OnMGKYAchievementListener;
import com.u8.sdk.ad.OnRealNameVerifyListener;
import com.u8.sdk.ad.RecoverySubListener;
import com.u8.sdk.ad.RewardVideoAdInfo;
import com.u8.sdk.ad.RewardVideoAdListener;
import com.u8.sdk.log.Log;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Log tag used by the bind-phone, store-page and achievement logging in this class.
     */
    public static final String TAG = "Unity3D";

    /**
     * Set once the SDK reports its init result. Together with initCode and initMsg it lets init()
     * replay that result when the proxy is registered after the SDK callback has already fired.
     */
    protected Boolean inited = false;
    protected int initCode = 0;
    protected String initMsg = "";
    /**
     * Distribution platform read from the plat_form application meta-data key in onCreate. It
     * defaults to googleplay when the key is absent, but stays empty if the lookup throws, for
     * example when the manifest has no meta-data bundle. recoverySub acts only when this equals
     * googleplay.
     */
    protected String plat_form = "";
    /**
     * Tracks whether the current reward video reached completion. gameRewardVideoAd resets it
     * before each request so that a completion from an earlier ad cannot make a later close count.
     */
    protected Boolean watchsuccess = false;

    /**
     * Receiver of SDK results. It may still be null when callbacks arrive; handlers that check for
     * null then drop the result, so it should be set through setProxy early.
     */
    protected U8Proxy proxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Any failure here is swallowed so the SDK init below still runs, with plat_form left
            // at its initial empty value.
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this
                    .getPackageName(), PackageManager.GET_META_DATA);
            this.plat_form = info.metaData.getString("plat_form", "googleplay");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Registers the listener through which the SDK delivers init, login, pay, logout,
        // switch-account, bind and share results. Each handler uses whatever proxy is set when the
        // event arrives, not the one set at registration.
        U8Platform.getInstance().init(this, new U8InitListener() {

            public void onInitResult(int code, String msg) {

                Log.d("U8SDK", "[init result] code:" + code + ";msg:" + msg);
                // The result is cached before forwarding so a proxy registered later can still
                // receive it through init().
                inited = true;
                initCode = code;
                initMsg = msg;

                if (proxy != null) {
                    proxy.OnInitResult(code, msg);
                }

            }

            public void onLoginResult(int code, final UToken token) {
                try {
                    // code 4 means the login succeeded
                    if (code == 4 && proxy != null) {
                        // A null custom-real-name flag on the token is treated as false.
                        boolean isCustomRealName = token.getIsCustomRealName() != null
                                ? token.getIsCustomRealName().booleanValue() : false;
                        // The third argument is the numeric user ID converted to a decimal string,
                        // for example 1024 becomes "1024".
                        proxy.OnAccountLoginSuccess(token.getSdkUserID(), token.getToken(), Integer.toString(token.getUserID()), isCustomRealName);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached for any code other than 4, when the proxy is null, or when
                // reading the token threw. In that last case the failure is reported with code 4
                // itself.
                if (proxy != null) {
                    proxy.OnAccountLoginFailed(code);
                }

            }

            public void onPayResult(int code, String msg) {
                if (proxy != null) {
                    proxy.OnPayResult(code, msg);
                }
            }

            public void onLogout() {
                if (proxy != null) {
                    proxy.OnLogout();
                }
            }

            public void onProductQueryResult(List<ProductQueryResult> result) {

            }


            public void onSwitchAccount(UToken user) {
                if (proxy != null) {
                    // Uses the same argument mapping as a successful login, without the real-name
                    // flag.
                    proxy.OnSwitchAccount(user.getSdkUserID(), user.getToken(), Integer.toString(user.getUserID()));
                }
            }

            public void onRealNameResult(int flag, int isAdult) {

            }

            public void onBindAccountResult(int status, String msg) {
                if (proxy != null) {
                    proxy.OnBindAccountResult(status, msg);
                }
            }

            public void onShareResult(int code, String result) {
                if (proxy != null) {
                    proxy.OnShareResult(code, result);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the SDK; super is not called here.
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void setProxy(U8Proxy p) {
        this.proxy = p;
    }

    /**
     * Replays the cached init result. Before the SDK has reported, this does nothing and the
     * result reaches the proxy directly from onInitResult. setProxy must have been called first,
     * because the proxy is used without a null check.
     */
    public void init() {
        if (this.inited) {
            this.proxy.OnInitResult(initCode, initMsg);
        }
    }


    /**
     * Starts the SDK's own login flow; the outcome arrives later in onLoginResult.
     */
    public void loginchannel() {
        U8Platform.getInstance().login(this);
    }

    public void login(String data) {

        // Hands the caller's data string to U8Platform unchanged; nothing is returned here.
        U8Platform.getInstance().djChannelAccount(data);

    }

    public void exitGame() {
        // The dialog is built only when the SDK invokes onGameExit, so the SDK decides whether
        // this confirmation is shown.
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
            public void onGameExit() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("退出游戏");
                builder.setMessage("确定要退出游戏？");
                builder.setCancelable(true);
                // The positive button's handler is empty, so choosing it only closes the dialog.
                // The neutral button below is the one that quits.
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // finishAffinity closes this task's activities, and System.exit then ends
                        // the whole process.
                        finishAffinity();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });
    }

    public void switchAccount() {
        U8Platform.getInstance().switchLogin(this);
    }

    public void bindAccount() {
        U8Platform.getInstance().bindAccount(this);
    }

    private static Map<String, Object> json2Map(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        try {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, json.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Builds UserExtraData from a JSON event. eventId and dataType are required; a missing one, or
     * an eventData string that is not valid JSON, makes the method return null, and postU8Event
     * then submits nothing. Role and server fields are copied only when present. serverID is read
     * with getInt, so it must be a number or a numeric string.
     */
    private UserExtraData parseGameData(JSONObject login) {
        try {
            String eventId = login.getString("eventId");
            String eventData = login.optString("eventData");
            int dataType = login.getInt("dataType");
            //数据拼接
            Map eventData_ = new HashMap();
            // eventData is optional and arrives as a JSON string nested in the outer object. When
            // it is missing, optString yields an empty string, which skips parsing and leaves the
            // map empty.
            if (eventData.length() > 0) {
                JSONObject jsondata = new JSONObject(eventData);
                Iterator<String> it = jsondata.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object newObject = jsondata.get(key);
                    eventData_.put(key, newObject);
                }
            }
            UserExtraData data = new UserExtraData();
            data.setDataType(dataType);
            // The money amount is set to the same fixed value whatever the input contains.
            data.setMoneyNum(100);
            if (login.has("roleID")) {
                data.setRoleID(login.getString("roleID"));
            }
            if (login.has("roleName")) {
                data.setRoleName(login.getString("roleName"));
            }
            if (login.has("roleLevel")) {
                data.setRoleLevel(login.getString("roleLevel"));
            }
            if (login.has("serverID")) {
                data.setServerID(login.getInt("serverID"));
            }
            if (login.has("serverName")) {
                data.setServerName(login.getString("serverName"));
            }

            // Both timestamps are the current time in whole seconds, for example 1234567 ms gives
            // 1234. They are not taken from the input.
            data.setRoleCreateTime(System.currentTimeMillis() / 1000);
            data.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
            // Only events with dataType 12 are also sent through gameEvent, together with eventId
            // and the flattened eventData map. Every parsed event is still returned for
            // submitExtraData.
            if (data.getDataType() == 12) {
                U8Platform.getInstance().gameEvent(eventId, eventData_);
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The required keys are productId, extension, notifyUrl and subNotifyUrl. getString throws
     * when any of them is missing, and the method then returns null, so pay returns without
     * calling the SDK. The other keys are copied only when present, with price read as a double
     * and buyNum and coinNum read as ints.
     */
    private PayParams parsePayParams(JSONObject pay) {
        try {
            PayParams data = new PayParams();
            data.setProductId(pay.getString("productId"));
            data.setExtension(pay.getString("extension"));
            data.setPayNotifyUrl(pay.getString("notifyUrl"));
            pay.getString("subNotifyUrl");

            if (pay.has("productName")) {
                data.setProductName(pay.getString("productName"));
            }
            if (pay.has("productDesc")) {
                data.setProductDesc(pay.getString("productDesc"));
            }
            if (pay.has("price")) {
                data.setPrice(pay.getDouble("price"));
            }
            if (pay.has("buyNum")) {
                data.setBuyNum(pay.getInt("buyNum"));
            }
            if (pay.has("coinNum")) {
                data.setCoinNum(pay.getInt("coinNum"));
            }
            if (pay.has("serverId")) {
                data.setServerId(pay.getString("serverId"));
            }
            if (pay.has("serverName")) {
                data.setServerName(pay.getString("serverName"));
            }
            if (pay.has("roleID")) {
                data.setRoleId(pay.getString("roleID"));
            }
            if (pay.has("roleName")) {
                data.setRoleName(pay.getString("roleName"));
            }
            if (pay.has("vip")) {
                data.setVip(pay.getString("vip"));
            }
            if (pay.has("skuType")) {
                data.setSkuType(pay.getString("skuType"));
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Malformed JSON or a missing required key is only logged, so a bad request leads to no SDK
     * call and no proxy callback.
     */
    public void pay(String data) {
        try {
            JSONObject dataObject = new JSONObject(data);
            PayParams params = parsePayParams(dataObject);
            if (params == null) return;
            U8Platform.getInstance().pay(this, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the event JSON and submits it as extra data. A parse failure ends the call without
     * any callback.
     */
    public void postU8Event(String data) {
        try {
            JSONObject dataObject = new JSONObject(data);
            UserExtraData userExtraData = parseGameData(dataObject);
            if (userExtraData == null) return;
            U8Platform.getInstance().submitExtraData(userExtraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void restart() {
        // The launcher intent is used only for its component. makeRestartActivityTask turns that
        // component into an intent that clears the existing task.
        Intent i = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        ComponentName cn = i.getComponent();
        i = Intent.makeRestartActivityTask(cn);
        // The restart must be started before the process exits below, or nothing would relaunch
        // the app.
        this.startActivity(i);
        Runtime.getRuntime().exit(0);
    }

    public void showAccountCenter() {
        U8Platform.getInstance().showAccountCenter();
    }

    public void showU8Center(int status) {
        // Opens the same account center as showAccountCenter, with the status value passed through
        // unchanged.
        U8Platform.getInstance().showAccountCenter(status);
    }

    public String getTKPreset() {
        return "";
    }

    public void getUserInfo() {

    }

    public void openSurvey() {
        U8Platform.getInstance().openUserSurvey();
    }

    public String getAfID() {
        return U8SDK.getInstance().getAfID();
    }

    public int getCurrChannel() {
        return U8SDK.getInstance().getCurrChannel();
    }

    public String getDeviceInfo() {
        // Returns a JSON string with brand, model, version and os, where os is always android. A
        // failed put leaves only the keys added before it.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("version", Build.VERSION.RELEASE);
            deviceInfo.put("os", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }

    public String getDistinctID() {
        return GUtils.getAndroidID(this);
    }

    /**
     * Returns null when the key is missing, when the app has no meta-data bundle, or when the
     * lookup fails, so callers must handle null.
     */
    public String getApplicationMetaData(String key) {
        String result = null;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            result = appInfo.metaData.getString(key, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public void getGoogleProductList(String data) {
    }

    public boolean getBindPhoneState() {
        // Logs before and after the SDK call so the returned state can be traced in logcat.
        Log.e(TAG, "u8 bind phone state ");
        boolean phoneState = U8SDK.getInstance().getBindedPhone();
        Log.e(TAG, "u8 bind phone state " + phoneState);
        return phoneState;
    }

    public void initUserSurvey(String dId, String distinctId, String version) {
        // The survey result is passed to the proxy directly, so a proxy must be registered by the
        // time it arrives.
        U8Platform.getInstance().initUserSurvey(dId, distinctId, version, new OnInitUserSurverListener() {
            @Override
            public void initUserSurver(Boolean isDone) {

                proxy.OnInitSurveyResult(isDone);
            }
        });

    }

    public void realNameVerify(String realName, String idCard) {
        U8Platform.getInstance().realNameVerify(realName, idCard, new OnRealNameVerifyListener() {
            @Override
            public void onRealNameVerifySuccess(int isAdult) {
                if (proxy != null) {
                    proxy.OnRealNameVerifySuccess(isAdult);
                }
            }

            @Override
            public void onRealNameVerifyFail(int code, String msg) {
                if (proxy != null) {
                    proxy.OnRealNameVerifyFail(code, msg);
                }
            }
        });
    }

    public void recoverySub(String productId, String orderId) {
        // Runs only on the googleplay platform. For any other plat_form value the call does
        // nothing and neither proxy callback fires. The listener calls the proxy directly, so it
        // must be set before a result arrives.
        if (this.plat_form.equals("googleplay")) {
            U8Platform.getInstance().recoverySub(productId, orderId, new RecoverySubListener() {
                @Override
                public void onRecoverySubSuccess() {
                    proxy.OnRecoverySubSuccess();
                }

                @Override
                public void onRecoverySubFail() {
                    proxy.OnRecoverySubFail();
                }
            });
        }
    }

    /**
     * Opens the app's store page, restricted to the Play Store package. It uses the application
     * context of the current Unity activity, and FLAG_ACTIVITY_NEW_TASK is added because starting
     * an activity from a non-activity context requires it. A null or empty package name returns
     * early, and a missing store app or any other failure is only logged.
     */
    public void launchAppDetail(String appPkg) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Copies the optional ad fields that are present, with scenario_id becoming the ad ID. eventId
     * is still required, and an eventData string that is not valid JSON also fails. Either case
     * returns null, and the ad call is skipped.
     */
    private RewardVideoAdInfo parseRewardVideoAdInfo(JSONObject params) {
        try {
            RewardVideoAdInfo data = new RewardVideoAdInfo();
            if (params.has("scenario_id")) {
                data.setRewardVideoAdID(params.getString("scenario_id"));
            }
            if (params.has("rewardVideoName")) {
                data.setRewardVideoName(params.getString("rewardVideoName"));
            }
            if (params.has("rewardVideoAccount")) {
                data.setRewardVideoAccount(params.getInt("rewardVideoAccount"));
            }
            if (params.has("orientation")) {
                data.setOrientation(params.getInt("orientation"));
            }
            if (params.has("userId")) {
                data.setUserId(params.getString("userId"));
            }
            if (params.has("role_id")) {
                data.setRole_id(params.getString("role_id"));
            }
            if (params.has("server_id")) {
                data.setServer_id(params.getString("server_id"));
            }
            if (params.has("callbackUrl")) {
                data.setCallbackUrl(params.getString("callbackUrl"));
            }
            if (params.has("mediaExtra")) {
                data.setMediaExtra(params.getString("mediaExtra"));
            }
            if (params.has("extra")) {
                data.setExtra(params.getString("extra"));
            }

            params.getString("eventId");
            String eventData = params.optString("eventData");
            Map eventData_ = new HashMap();
            if (eventData.length() > 0) {
                JSONObject jsondata = new JSONObject(eventData);
                Iterator<String> it = jsondata.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object newObject = jsondata.get(key);
                    eventData_.put(key, newObject);
                }
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Preloads an ad from the same JSON format that gameRewardVideoAd uses. No listener is
     * attached, so no result reaches the proxy.
     */
    public void LoadAds(String data) {

        try {
            RewardVideoAdInfo dataObject = parseRewardVideoAdInfo(new JSONObject(data));
            if (dataObject == null) return;
            U8Platform.getInstance().loadTopOnAd(dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a reward video and maps its listener onto the proxy. A failed request and a cancel are
     * reported at once, completion only sets watchsuccess, and a close is reported only after
     * completion. Request success and skip are not forwarded. The proxy must be set before these
     * callbacks fire.
     */
    public void gameRewardVideoAd(String data) {
        try {
            watchsuccess = false;
            RewardVideoAdInfo adInfo = parseRewardVideoAdInfo(new JSONObject(data));
            if (adInfo == null) return;
            U8Platform.getInstance().gameRewardVideoAd(this, adInfo, new RewardVideoAdListener() {
                @Override
                public void onRequestADFail(int code) {
                    proxy.OnRequestADFail(code);
                }

                @Override
                public void onRequestADSuccess() {

                }

                @Override
                public void onRewardVideoAdCancel() {
                    proxy.OnRewardVideoAdCancel();
                }

                @Override
                public void onRewardVideoAdClose() {
                    // only report the close when the video was watched to the end
                    if (watchsuccess) {
                        proxy.OnRewardVideoAdClose();
                    }
                }

                @Override
                public void onRewardVideoAdComplete() {
                    watchsuccess = true;
                }

                @Override
                public void onRewardVideoAdSkipped() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"areaId": areaid, "dataList": [{"dataId": uuid, "dataType": isGroup, "dataValue":
     * data}]} and commits it to the /data/receive path. For example, areaid a1, uuid u1, isGroup 0
     * and data x give a one-entry list. Success or failure is only logged and never reaches the
     * proxy.
     */
    public void postMiguEvent(String areaid, String uuid, int isGroup, String data) {
        try {
            JSONObject dataObject = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("dataId", uuid);
            obj.put("dataType", isGroup);
            obj.put("dataValue", data);
            array.put(obj);
            dataObject.put("areaId", areaid);
            dataObject.put("dataList", array);
            String jsonstring = dataObject.toString();
            U8Platform.getInstance().commitMGKYAchievement("/data/receive", jsonstring, new OnMGKYAchievementListener() {
                @Override
                public void OnMGKYAchievementFail(String s) {
                    Log.e(TAG, "save data fail " + s);
                }

                @Override
                public void OnMGKYAchievementSuccess(Object o) {
                    Log.e(TAG, "save data success");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty value sends an empty JSON object. Anything else must be a JSON object
     * string; one that fails to parse is logged and nothing is submitted.
     */
    public void postTKEvent(int eventType, String tkid, String value) {
        try {
            if (value == null || value.equals("")) {
                U8Platform.getInstance().submitTAUserInfo(eventType, tkid, new JSONObject());
                return;
            }
            JSONObject dataobj = new JSONObject(value);
            U8Platform.getInstance().submitTAUserInfo(eventType, tkid, dataobj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the following overrides forward to the matching U8SDK method. onStart and onPause
     * call super before the SDK, and the others call the SDK first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    public void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    public void onRestart() {
        U8SDK.getInstance().onRestart();
        super.onRestart();
    }

    public void onResume() {
        U8SDK.getInstance().onResume();
        super.onResume();
    }

    public void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    public void onStop() {
        U8SDK.getInstance().onStop();
        super.onStop();
    }

    public void onDestroy() {
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        U8SDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
}
