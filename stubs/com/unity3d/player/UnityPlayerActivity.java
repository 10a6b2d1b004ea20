/*
 * Stand-in for the Unity engine's activity, which no registry serves: as the game starts, it
 * creates the player.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this stub passes no pause, resume or destroy on to the player.
        new UnityPlayer(this);
    }
}
