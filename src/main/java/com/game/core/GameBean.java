/*
 * Application object holding the state that the activity, the core thread and the layers share, so
 * it outlives any single activity. onCreate builds the screen info and the scenes, and resetData
 * puts the saved fields back to their defaults. mode and nextMode are volatile because the core
 * thread writes mode from nextMode while the UI thread reads mode.
 */
package com.game.core;

import android.app.Application;
import android.os.Handler;

import com.game.wifiseven.MainActivity;
import com.game.wifiseven.R;

import j.ScoreData;

import j0.PlayerEntry;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The game's data, shared by the activity, the core thread and the layers
 */
public class GameBean extends Application {

    public MainActivity activity;
    public Handler handler;
    public volatile int mode = MainActivity.DEFAULT_MODE;
    public volatile int nextMode;
    public int level;
    public String nickname;
    public ScoreData scores;
    public boolean soundEnabled;
    public ConcurrentSkipListMap<Integer, PlayerEntry> players;
    public ScreenInfo screen;
    public Scenes scenes;
    public MenuLayer menuLayer;
    public MainLayer mainLayer;

    @Override
    public void onCreate() {
        super.onCreate();
        screen = new ScreenInfo();
        scenes = new Scenes(this);
    }

    public void resetData() {
        nickname = getString(R.string.default_nickname);
        // The 2 is only the starting capacity of the records Vector.
        scores = new ScoreData(2);
        soundEnabled = true;
        level = 0;
        players = new ConcurrentSkipListMap<>();
    }

    // keep the mode the game is in, with no change pending
    public void resumeGame() {
        nextMode = mode;
    }
}
