/*
 * A view that draws the ground and menu layers, plus a loop meant to run on its own thread. Every
 * 200 ms while running holds, the loop copies nextMode into mode and sends handler message 12 once
 * when the size is unknown. Once setSizeState marks the size known with 3, it builds any missing
 * layer and asks for a redraw. A resize sets sizeState back to 0, and taps on menu rows become
 * handler messages.
 */
package com.game.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import g.ResourceLock;

/**
 * The game's view and its core thread
 */
public class CoreController extends View implements Runnable {

    public final GameBean game;
    public final Scenes scenes;
    public volatile boolean running;
    // 0: size unknown, 1: asked for, 3: known
    private volatile int sizeState;

    public CoreController(Context context, AttributeSet attrs) {
        super(context, attrs);
        game = (GameBean) context.getApplicationContext();
        scenes = game.scenes;
    }

    public void setSizeState(int state) {
        sizeState = state;
    }

    @Override
    public void run() {
        while (running) {
            if (sizeState == 0) {
                // Set before sending so message 12 goes out once per size change, not on every
                // pass.
                sizeState = 1;
                game.handler.sendEmptyMessage(12);
            }
            game.mode = game.nextMode;
            if (sizeState == 3) {
                synchronized (ResourceLock.LOCK) {
                    // Layers are built only while absent, so later passes and resizes never
                    // rebuild them here.
                    if (game.mainLayer == null)
                        game.mainLayer = new MainLayer(game);
                    if (game.menuLayer == null)
                        game.menuLayer = new MenuLayer(game);
                }
                // postInvalidate is used because this runs off the UI thread.
                postInvalidate();
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        sizeState = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (ResourceLock.LOCK) {
            if (game.mainLayer != null)
                game.mainLayer.draw(canvas);
            if (game.menuLayer != null)
                game.menuLayer.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        var menu = game.menuLayer;
        if (event.getAction() == MotionEvent.ACTION_UP && menu != null && game.mode == Scenes.MENU) {
            // Example: with rowHeight 200, a tap at y 450 gives row 2, which sends message 10.
            int row = (int) (event.getY() / menu.rowHeight);
            if (row < MenuLayer.MESSAGES.length)
                game.handler.sendEmptyMessage(MenuLayer.MESSAGES[row]);
        }
        return true;
    }
}
