/*
 * Starts the desktop game by registering a DesktopPlatformHandle and then opening a LWJGL3 window
 * sized to BabyGame's virtual width and height.
 */
package com.dalvaren.babymusic.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dalvaren.babymusic.BabyGame;

/**
 * Desktop start: hands the game its platform handle, then opens a 1280x800 window.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        // The handle is registered before the application is built, so create() already finds it.
        BabyGame.setPlatformHandle(new DesktopPlatformHandle());

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Music for Children");
        config.setWindowedMode(BabyGame.VIRTUAL_WIDTH, BabyGame.VIRTUAL_HEIGHT);
        new Lwjgl3Application(new BabyGame(), config);
    }
}
