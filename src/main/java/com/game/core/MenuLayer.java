/*
 * Splits the screen height into equal bands, one per MESSAGES entry, and draws a white label in
 * each; the band a tap lands in picks the message sent. resize reads the nickname, the level, the
 * screen and the resources, so it must run again after any of them changes.
 */
package com.game.core;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.game.wifiseven.R;

/**
 * The menu's rows: nickname, level, connect, more games, Facebook and YouTube
 */
public class MenuLayer {

    // the message that a tap on each row sends
    public static final int[] MESSAGES = {6, 9, 10, 1, 2, 3};

    public final String[] labels = new String[MESSAGES.length];
    public float rowHeight;
    private final GameBean game;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MenuLayer(GameBean game) {
        this.game = game;
        paint.setColor(Color.WHITE);
        resize();
    }

    public void resize() {
        Resources res = game.getResources();
        paint.setTextSize(game.screen.unit * 2);
        rowHeight = game.screen.height / (float) MESSAGES.length;
        labels[0] = game.nickname;
        labels[1] = res.getStringArray(R.array.levels)[game.level];
        System.arraycopy(res.getStringArray(R.array.menu_items), 0, labels, 2, 4);
    }

    public void draw(Canvas canvas) {
        for (int i = 0; i < labels.length; i++)
            canvas.drawText(labels[i], game.screen.unit, (i + 0.6F) * rowHeight, paint);
    }
}
