/*
 * Stand-in for the U8 channel SDK's core, which no registry serves. No channel service runs here:
 * it logs what the game hands on to it (tag U8SDK) and answers from the app's own manifest.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.u8.sdk.log.Log;

import java.util.Arrays;
import java.util.UUID;

public class U8SDK {

    private static final String TAG = "U8SDK";
    /** The manifest's meta-data that names the channel. */
    private static final String CHANNEL_META_DATA = "u8_channel";
    private static final U8SDK instance = new U8SDK();

    private Context context;
    private String afID;

    public static U8SDK getInstance() {
        return instance;
    }

    /** Called by U8Platform.init with the game's activity. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized String getAfID() {
        if (afID == null) {
            afID = UUID.randomUUID().toString();
        }
        return afID;
    }

    public int getCurrChannel() {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt(CHANNEL_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no channel: " + e);
            return 0;
        }
    }

    /** Nothing binds a phone here. */
    public boolean getBindedPhone() {
        return false;
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged " + newConfig);
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
}
