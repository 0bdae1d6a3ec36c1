/*
 * Plain holder whose fields stay zero until assigned; nothing here computes the scales.
 */
package com.game.core;

/**
 * The screen's size and the scales worked out from it
 */
public class ScreenInfo {
    public int width;
    public int height;
    public float groundScaleX;
    public float groundScaleY;
    public float scaleX;
    public float scaleY;
    public float unit;
}
