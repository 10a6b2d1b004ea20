/*
 * Stand-in for the Unity engine's player, which no registry serves: it keeps the activity that it
 * was created for and boots the engine through the game's boot code, as the engine does at start.
 */
package com.unity3d.player;

import android.app.Activity;

import java.lang.reflect.Method;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Unlike Unity's player, which is a FrameLayout view, this stub is no view and draws nothing.
     */
    public UnityPlayer(Activity activity) {
        currentActivity = activity;
        try {
            // loadUnityMain is package-private: the engine reaches it by name.
            Method boot = Class.forName("com.pelvovex.gamecenter.util.UnityCppBoot")
                    .getDeclaredMethod("loadUnityMain");
            boot.setAccessible(true);
            boot.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("engine boot failed", e);
        }
    }
}
