/*
 * Stretches the ground drawable over the screen size held in ScreenInfo and draws it. Bounds are
 * set only in resize, so resize must run again after the size changes.
 */
package com.game.core;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.game.wifiseven.R;

import g.DrawableCompat;

/**
 * The ground over the whole screen
 */
public class MainLayer {

    private final GameBean game;
    private final Drawable ground;

    public MainLayer(GameBean game) {
        this.game = game;
        ground = DrawableCompat.getDrawable(game, R.drawable.ground);
        resize();
    }

    public void resize() {
        ground.setBounds(0, 0, game.screen.width, game.screen.height);
    }

    public void draw(Canvas canvas) {
        ground.draw(canvas);
    }
}
