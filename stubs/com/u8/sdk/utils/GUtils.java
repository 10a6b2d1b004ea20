/*
 * Stand-in for the U8 channel SDK's device helpers, which no registry serves.
 */
package com.u8.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class GUtils {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
