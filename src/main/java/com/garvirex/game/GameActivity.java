/*
 * Starts the framework from the game's activity. onCreate hands the application and then the
 * activity to LySdk, shows a focusable view, and registers a focus reset that gives that view
 * focus. Back presses go to AdManager first. onDestroy tells LySdk before the activity's own
 * teardown runs.
 */
package com.garvirex.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brirator.framework.LySdk;
import com.brirator.framework.ads.AdManager;

/**
 * The game's activity. A plain view stands in for the engine's, which calls AdNative.
 */
public class GameActivity extends Activity {
    View mGameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before activityOnCreate, so the application is already recorded when the activity
        // is.
        LySdk.getInstance().applicationOnCreate(getApplication());
        LySdk.getInstance().activityOnCreate(this);
        mGameView = new View(this);
        // Focusable in touch mode, so requestFocus from the reset callback can take focus;
        // AdNativeTest checks the view ends up focused.
        mGameView.setFocusableInTouchMode(true);
        setContentView(mGameView);
        AdManager.getInstance().setOnResetGameFocus(new Runnable() {
            @Override
            public void run() {
                mGameView.requestFocus();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity handles back itself only when no agent consumed the press.
        if (!AdManager.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LySdk.getInstance().activityOnDestroy(this);
        super.onDestroy();
    }
}
