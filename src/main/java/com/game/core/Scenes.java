/*
 * Only the menu mode gets a scene; every other mode returns null, which callers must check.
 */
package com.game.core;

/**
 * The scenes of the game's modes: the menu is mode -3
 */
public class Scenes {

    public static final int MENU = -3;

    private final MenuScene menu;

    public Scenes(GameBean game) {
        menu = new MenuScene(game);
    }

    public MenuScene getScene(int mode) {
        return mode == MENU ? menu : null;
    }
}
