/*
 * onCreate builds the UnityPlayer with this activity and sets it as the whole content view.
 * Subclasses reach the player through mUnityPlayer.
 */
package com.melvonix.game;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The Unity game's activity: shows the UnityPlayer view.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
