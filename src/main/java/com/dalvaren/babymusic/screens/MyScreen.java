/*
 * Provides the shared base for the app's screens. The constructor takes the stage, the asset
 * manager and the background, scene and hud groups from the game object. It builds a black dimming
 * image and a top banner image from generated textures. It also fetches or creates the
 * parent-center verification window and the validation window, which are kept on the game object
 * so later screens reuse them. Each frame, render runs update then draw: the base update polls the
 * validation window and the promotion object, and subclasses override update and draw. show
 * attaches the shared windows to the hud, hide disposes the textures, and transitionScreens fades
 * the whole stage out, swaps the screen and fades back in.
 */
package com.dalvaren.babymusic.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.GameSettings;
import com.dalvaren.babymusic.parentcenter.ITSValidationButton;
import com.dalvaren.babymusic.parentcenter.PadWindow;
import com.dalvaren.babymusic.parentcenter.ParentCenter;
import com.dalvaren.babymusic.parentcenter.SettingsContent;
import com.dalvaren.babymusic.ui.WindowValidation;

public class MyScreen implements Screen{

    // Main application
    protected BabyGame game = null;

    // scene stage
    protected Stage gs;

    // Loaded assets
    protected AssetManager am;

    // World dimension
    protected Vector2 worldDimension;

    // Game groups
    protected Group background;
    protected Group scene;
    protected Group hud;

    // Alpha colour background
    private Texture fadeTexture;

    // Top background colour
    private Texture topBgdTexture;

    // Top background colour image
    protected Image topBgdImage;

    // Alpha colour image
    protected Image alphaImage;

    // Parent center controller manager
    protected ParentCenter parentCenterControl;

    // Verification arithmetic window
    protected PadWindow verificationPCWindow;

    // Validation window
    private WindowValidation windowValidation;

    public MyScreen(final BabyGame myGame){

        game = myGame;
        gs = myGame.getStage();
        am = Assets.getAssetManager();

        // Copies the resolution's two components into a new vector, so changes to this vector
        // don't touch the game's value.
        worldDimension = new Vector2(BabyGame.getScreenResolution().x, BabyGame.getScreenResolution().y);
        Gdx.app.log("MYSCREEN", "World Dimension : " + worldDimension);

        background = myGame.getBackground();
        scene = myGame.getScene();
        hud = myGame.getHud();

        hud.setPosition(0,0);

        // Black texture used only as the dimming layer; the RGB888 format has no alpha channel, so
        // the see-through look comes from the image's actor alpha, not the pixels.
        fadeTexture = getTexture(BabyGame.MAX_EXTEND_VIEWPORT_WIDTH, BabyGame.MAX_EXTEND_VIEWPORT_HEIGHT, Color.BLACK);

        int bannerHeightSize = 100;
        // Opaque banner strip 100 pixels tall across the maximum viewport width; its image ignores
        // touches so it never blocks the controls beneath.
        topBgdTexture = getTexture(BabyGame.MAX_EXTEND_VIEWPORT_WIDTH, bannerHeightSize, Color.valueOf("216778ff"));
        topBgdImage = new Image(topBgdTexture);
        topBgdImage.setTouchable(Touchable.disabled);

        // Background image for window shadow
        alphaImage = new Image(fadeTexture);
        alphaImage.setName("alphaImage");
        alphaImage.addAction(Actions.alpha(0.0f));
        alphaImage.setTouchable(Touchable.disabled);

        // Queues a half-second fade to zero that ends by sending the image to the back and hiding
        // it, so the layer starts hidden and out of the way.
        hideAlphaBgd();

        // Setup parent center
        if(game.canCreateWindow() && !game.isParentCenterCreated()) {
            game.setParentCenter(new ParentCenter(game.isOwnFullVersion()));
            game.setParentCenterCreated(true);

            Gdx.app.log("MYSCREEN", "************** CREATED PARENT CENTER  *********************");

            parentCenterControl = game.getParentCenter();
            verificationPCWindow = parentCenterControl.getVerificationWindow();
        }
        else if(game.canCreateWindow() && game.isParentCenterCreated()){

            Gdx.app.log("MYSCREEN", "************** GET PARENT CENTER *********************");

            parentCenterControl = game.getParentCenter();
            verificationPCWindow = parentCenterControl.getVerificationWindow();
        }

        // The validation window is made once and kept on the game; when creation is not yet
        // allowed the else branch still reads it back, which gives null until some screen has
        // created it.
        if(game.canCreateWindow() && game.getWindowValidation() == null){
            game.setWindowValidation(new WindowValidation("", Assets.uiSkin));
            windowValidation = game.getWindowValidation();
            Gdx.app.log("MYSCREEN", "************** CREATED VALIDATION WINDOW  *********************");
        }
        else{
            Gdx.app.log("MYSCREEN", "************** GET VALIDATION WINDOW  *********************");
            windowValidation = game.getWindowValidation();
        }
    }

    @Override
    public void render(float delta) {
        update(delta);
        draw(delta);
    }

    public void update(float delta){
        updateValidationWindow();
        updatePromotion();
    }

    public void draw(float delta){

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

        // Either window can be null when window creation was not allowed at construction time,
        // hence the checks.
        if(verificationPCWindow != null)
            hud.addActor(verificationPCWindow);

        if(windowValidation != null)
            hud.addActor(windowValidation);
    }

    @Override
    public void hide() {
        // Hiding frees this screen's two textures and nulls its images, so a hidden instance can't
        // use the dim layer again.
        dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    protected void showValidationWindow(){

        // A URL request with external links allowed gets the dim layer and the validation window.
        // A URL request with links turned off in the parent settings gets the verification pad
        // with the URL-disabled message. An ORDER request gets the pad with the order message, and
        // any other category shows nothing.
        if(windowValidation.getValidationCategory() == GameScreen.ValidationCategory.URL && GameSettings.getPCSetting(SettingsContent.SettingType.EXTERNALLINKS)){
            showAlphaBgd();

            // One index above the dim layer, which showAlphaBgd just moved to the front, keeps the
            // window on top; enabling touch on the dim layer makes it swallow taps meant for the
            // controls underneath.
            windowValidation.setZIndex(alphaImage.getZIndex() + 1);
            alphaImage.setTouchable(Touchable.enabled);
            windowValidation.show();
        }
        else if(windowValidation.getValidationCategory() == GameScreen.ValidationCategory.URL && !GameSettings.getPCSetting(SettingsContent.SettingType.EXTERNALLINKS))
            showVerificationPCWindow(ITSValidationButton.ValidationMsgType.URLDISABLED);
        else if(windowValidation.getValidationCategory() == GameScreen.ValidationCategory.ORDER)
            showVerificationPCWindow(ITSValidationButton.ValidationMsgType.ORDER);
    }

    private void updateValidationWindow(){
        // Polled only while visible; the close flag is consumed here, so the dim layer fades out
        // once per close.
        if(windowValidation != null && windowValidation.isVisible()){
            windowValidation.update();

            if(windowValidation.isCloseButtonClicked()){
                windowValidation.setCloseButtonClicked(false);
                hideAlphaBgd();
                alphaImage.setTouchable(Touchable.disabled);
            }
        }
    }

    // Create a Texture with the filled selected color
    protected Texture getTexture(int width, int height, Color color) {

        // Create a pix map based on string color
        Pixmap pixmapSource = new Pixmap(width, height, Pixmap.Format.RGB888);

        // fill the pix map
        pixmapSource.setColor(color);
        pixmapSource.fill();

        // create the texture with the filled color
        Texture pixmapTextureOption = new Texture(pixmapSource);

        // dispose unused texture
        pixmapSource.dispose();

        // The caller owns the returned texture and must dispose it, as dispose does for both
        // textures made in the constructor.
        return pixmapTextureOption;
    }

    protected void showAlphaBgd(){
        // Clearing actions first cancels a pending hide sequence, whose last step would otherwise
        // make the layer invisible and send it back right after it was shown.
        alphaImage.clearActions();
        alphaImage.setVisible(true);
        alphaImage.toFront();

        alphaImage.addAction(Actions.alpha(0.5f, 0.5f));
    }

    protected void hideAlphaBgd(){
        alphaImage.clearActions();

        // The image is moved back and made invisible only after the 0.5 second fade ends, so it
        // stays drawn while fading.
        alphaImage.addAction(Actions.sequence(Actions.alpha(0.0f, 0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                alphaImage.toBack();
                alphaImage.setVisible(false);
            }
        })));
    }

    public void transitionScreens(final Screen newScreen) {

        // Touch stays off during the whole transition so taps can't start actions on a screen that
        // is being torn down.
        background.setTouchable(Touchable.disabled);
        scene.setTouchable(Touchable.disabled);
        hud.setTouchable(Touchable.disabled);

        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.fadeOut(0.5f));
        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {

                // Reset
                background.clear();
                scene.clear();
                hud.clear();

                // The stage root is made fully transparent before the new screen is installed, so
                // the new screen's actors start hidden and appear through the fade-in below.
                gs.addAction(Actions.alpha(0.0f));

                // Set the new screen
                game.setScreen(newScreen);

                // Scene and hud touch come back only once the half-second fade-in has ended.
                gs.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        scene.setTouchable(Touchable.enabled);
                        hud.setTouchable(Touchable.enabled);
                        Gdx.app.log("MYSCREEN", "Enable touch...");
                    }
                })));
            }
        }));
        gs.addAction(sequenceAction);
    }

    protected void showVerificationPCWindow(ITSValidationButton.ValidationMsgType validationMsgType){

        showAlphaBgd();

        // Centred from a fixed 800 by 415 size rather than the measured one; at a 1920 by 1080
        // resolution the window lands at (560, 332.5).
        Vector2 windowSize = new Vector2(800, 415);
        verificationPCWindow.setPosition(BabyGame.getScreenResolution().x / 2 - windowSize.x / 2, BabyGame.getScreenResolution().y / 2 - windowSize.y / 2);
        verificationPCWindow.getPadContent().getValidationButton().setValidationMsg(validationMsgType);
        verificationPCWindow.setZIndex(alphaImage.getZIndex() + 1);
        // Requires verificationPCWindow to be non-null, which holds only when window creation was
        // allowed in the constructor.
        verificationPCWindow.addAction(Actions.fadeIn(0.5f));
        verificationPCWindow.setVisible(true);
    }

    protected void callValidationWindow(String URL) {
        // Marking the request as a URL makes showValidationWindow take one of its two URL
        // branches.
        windowValidation.setValidationCategory(GameScreen.ValidationCategory.URL);
        windowValidation.setCallURLName(URL);
        showValidationWindow();
    }

    // Update promotion screen, learning about other applications
    private void updatePromotion(){

        BabyGame.getPromotion().update();
        // The promotion object raises a flag to request the window; clearing both the flag and the
        // URL after handling means each request opens the window once.
        if(BabyGame.getPromotion().isCallValidationWindow()) {
            callValidationWindow(BabyGame.getPromotion().getCallUrl());
            BabyGame.getPromotion().setCallValidationWindow(false);
            BabyGame.getPromotion().setCallUrl("");
        }

    }

    @Override
    public void dispose() {

        alphaImage = null;
        topBgdImage = null;

        fadeTexture.dispose();
        topBgdTexture.dispose();
    }
}
