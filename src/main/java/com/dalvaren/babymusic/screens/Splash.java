/*
 * Runs the loading screen. show places the logo and starts asset loading, and draw paints a
 * progress bar through the stage batch until the asset manager reports full progress. After that,
 * update finishes asset setup once, allows window creation and fades into the game screen, with
 * callGame and isCallingMenu carrying that order between frames.
 */
package com.dalvaren.babymusic.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;

public class Splash extends MyScreen{

    private TextureRegion fullBar;
    private Image fullBarImage;
    private Image loadLogo;

    // var members
    private BabyGame game;
    private boolean callGame;
    private boolean isCallingMenu;

    public Splash(final BabyGame babyGame){

        super(babyGame);

        game = babyGame;
        callGame = false;
        isCallingMenu = false;
        Gdx.input.setInputProcessor(gs);
    }

    public void update(float delta){

        // Fires one frame after draw sees full progress, since render calls update before draw;
        // isCallingMenu keeps it to a single call.
        if(callGame && !isCallingMenu) {
            loadAssetsCallMenu();
            Gdx.app.log("", "Call menu one time....");
            isCallingMenu = true;
        }
    }

    public void draw(float delta){

        // Draw the loading progress bar with a custom batch until loading completes
        if (!callGame){
            gs.getBatch().begin();

            float progress = am.getProgress();
            if (progress == 1) {
                callGame = true;
                // An Image actor takes over at the same spot so the full bar stays visible after
                // this manual drawing stops.
                fullBarImage.setPosition((BabyGame.getScreenResolution().x - fullBar.getRegionWidth()) / 2, 0);

                background.addActor(fullBarImage);
            }
            // The region's width is scaled by progress, so a 600-pixel bar at 0.5 shows its left
            // 300 pixels.
            gs.getBatch().draw(fullBar.getTexture(), (BabyGame.getScreenResolution().x - fullBar.getRegionWidth()) / 2, 0, fullBar.getRegionX(), fullBar.getRegionY(), (int) (fullBar.getRegionWidth() * progress), fullBar.getRegionHeight());

            gs.getBatch().end();
        }
    }

    @Override
    public void show() {

        // Load assets necessarily
        fullBar = Assets.loadAtlas.findRegion("fullbar");
        fullBarImage = new Image(fullBar);

        loadLogo = new Image(Assets.loadAtlas.findRegion("loadlogo"));
        loadLogo.scaleBy(-0.2f);
        loadLogo.setOrigin(Align.center);
        loadLogo.setPosition(BabyGame.getScreenResolution().x / 2 - loadLogo.getWidth() / 2, BabyGame.getScreenResolution().y / 2.5f);
        background.addActor(loadLogo);

       Assets.load();
    }

    protected void loadAssetsCallMenu(){

        isCallingMenu = true;

        // Load game assets
        Assets.setAssets();

        // Lets GameScreen's constructor build the shared parent center and validation window.
        game.setCanCreateWindow(true);

        fullBarImage.addAction(Actions.fadeOut(1.0f));
        loadLogo.addAction(Actions.sequence(Actions.fadeOut(1.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The screen switch waits until the logo's one-second fade has finished.
                transitionScreens(new GameScreen(game));
            }
        })));
    }

    @Override
    public void hide(){
        dispose();
    }

    @Override
    public void dispose() {

        Gdx.app.log("SPLASH","Call splash dispose...");
    }
}
