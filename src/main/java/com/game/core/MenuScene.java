/*
 * Events other than 9 are ignored. Event 9 needs menuLayer and activity already set, and
 * postInvalidate lets it run from any thread.
 */
package com.game.core;

/**
 * The menu: event 9 shows the new level, back asks to quit
 */
public class MenuScene {

    private final GameBean game;

    public MenuScene(GameBean game) {
        this.game = game;
    }

    public void handleEvent(int event) {
        if (event == 9) {
            game.menuLayer.resize();
            game.activity.core.postInvalidate();
        }
    }

    public void onBack() {
        game.handler.sendEmptyMessage(7);
    }
}
