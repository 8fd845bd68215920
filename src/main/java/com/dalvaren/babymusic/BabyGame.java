/*
 * Runs the game's top-level libGDX lifecycle. create builds one Stage with three layered groups
 * under an ExtendViewport, queues the splash atlas and sets platform and version flags. render
 * clears the screen, acts and draws the stage, renders the active screen and then polls loading.
 * Only when loading is done and a platform handle has been injected through the static setter does
 * it switch to the Splash screen, and it does so once. The platform handle, promotion, iOS version
 * type, scale and screen resolution are static and shared through static getters; the other flags
 * are per-instance state that other code sets.
 */
package com.dalvaren.babymusic;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.dalvaren.babymusic.parentcenter.ParentCenter;
import com.dalvaren.babymusic.promotion.Promotion;
import com.dalvaren.babymusic.screens.Splash;
import com.dalvaren.babymusic.ui.WindowValidation;
import com.dalvaren.babymusic.utils.PlatformHandle;

public class BabyGame extends Game {

    public static final String PRODUCT_ID_NOADS = "noads";

    public static final String LINK_STORE_IOS_CPM = "https://itunes.apple.com/us/app/children-play-music/id1017768280?ls=1&mt=8";
    public static final String LINK_STORE_ANDROID_CPM = "https://play.google.com/store/apps/details?id=com.dalvaren.babymusic.android";
    public static final String LINK_STORE_IOS_BFA = "https://itunes.apple.com/us/app/baby-feed-animals/id1015981689?ls=1&mt=8";
    public static final String LINK_STORE_ANDROID_BFA = "https://play.google.com/store/apps/details?id=com.dalvaren.babyanimals.android";
    public static final String LINK_STORE_IOS_PRINCESSES = "https://itunes.apple.com/us/app/princess-agnes-and-friends/id1022294784?ls=1&mt=8";
    public static final String LINK_STORE_ANDROID_PRINCESSES = "https://play.google.com/store/apps/details?id=com.dalvaren.princesses.android&hl=en";
    public static final String LINK_MAGICBIT_EDU = "http://edu-apps.example/category/app/";

    public static final int VIRTUAL_WIDTH = 1280;
    public static final int VIRTUAL_HEIGHT = 800;

    /**
     * Caps on the world size that the ExtendViewport may grow to beyond the 1280x800 virtual size;
     * resize also clamps the stored resolution to them.
     */
    public static final int MAX_EXTEND_VIEWPORT_WIDTH = 1600;
    public static final int MAX_EXTEND_VIEWPORT_HEIGHT = 980;

    private Stage stage;
    private Group background;
    private Group scene;
    private Group hud;

    private FullVersionData fullVersionData;

    public static enum IOSVersionType {
        FULL, LITE, NONE
    }

    private boolean recordEnabled;
    private boolean adsLoaded;
    private boolean ownFullVersion;
    private boolean changeBuyFullVersionState;
    private boolean wifiConnected;

    private boolean isSplashAssetsLoaded;
    /**
     * Lets resize skip its work if it is called while the stage does not exist yet.
     */
    private boolean createCalled;
    private boolean parentCenterCreated;

    private ParentCenter parentCenter;

    private Color bgdColor;

    private static PlatformHandle platformHandle;

    private static Promotion promotion;

    private static IOSVersionType iosVersionType;

    private WindowValidation windowValidation;

    private boolean readyToCreateWindow;

    /**
     * Height divided by width of the last window size, written by resize.
     */
    private static float scale;

    private static Vector2 screenResolution;

    public static class FullVersionData {
        public String title;
        public String price;
    }

    /**
     * Runs before create, so the full-version and wifi flags start out false here; create may then
     * override them per platform.
     */
    public BabyGame() {
        setOwnFullVersion(false);
        setChangeBuyFullVersionState(false);
        fullVersionData = new FullVersionData();
        wifiConnected = false;
        createCalled = false;
    }

    @Override
    public void create() {
        // A handle handed on after create is waited for in update().
        if (getPlatformHandle() != null)
            getPlatformHandle().setAdmobAdsVisible(false);

        // With LOG_NONE, the Gdx.app.log calls in this class and in Assets print nothing unless
        // the level is raised later.
        Gdx.app.setLogLevel(Application.LOG_NONE);

        // Only queues the splash atlas; update picks it up once the manager reports completion.
        Assets.loadSplashAssets();
        isSplashAssetsLoaded = false;

        bgdColor = Color.valueOf("d7eef4");

        stage = new Stage();
        background = new Group();
        scene = new Group();
        hud = new Group();

        stage.setViewport(new ExtendViewport(VIRTUAL_WIDTH, VIRTUAL_HEIGHT, MAX_EXTEND_VIEWPORT_WIDTH, MAX_EXTEND_VIEWPORT_HEIGHT));

        // Added in this order, so the hud draws above the scene and the scene above the
        // background, and the stage hit-tests the hud first.
        stage.addActor(background);
        stage.addActor(scene);
        stage.addActor(hud);
        Gdx.input.setInputProcessor(stage);
        // Catching the back key keeps the Android back button from closing the app, so screens can
        // handle it themselves.
        Gdx.input.setCatchBackKey(true);

        setRecordEnabled(false);
        setIosVersionType(IOSVersionType.NONE);

        // On iOS, wifi is assumed connected and the type is forced to FULL, which the next check
        // turns into owning the full version. Elsewhere the type stays NONE and ownership keeps
        // its constructor value. Desktop is set to false explicitly.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            setWifiConnected(true);
            setIosVersionType(IOSVersionType.FULL);
        }

        if (iosVersionType == IOSVersionType.FULL) {
            setOwnFullVersion(true);
        }

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            setOwnFullVersion(false);
        }

        setParentCenterCreated(false);

        // Must exist before Assets.load and Assets.setAssets run, since both call into it.
        setPromotion(new Promotion());

        createCalled = true;
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(bgdColor.r, bgdColor.g, bgdColor.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The stage is acted and drawn before super.render, so the active screen renders after the
        // shared stage each frame, and loading is polled last.
        stage.act(Gdx.graphics.getDeltaTime());

        stage.draw();

        super.render();

        update();
    }

    private void update() {
        // AssetManager.update loads part of the queue and returns true only when everything queued
        // is loaded. Because it is called every frame, it also drives the loading of anything
        // Assets.load queues later.
        if(Assets.getAssetManager().update()) {
            // Both are needed: the splash atlas must be loaded and the platform handle injected.
            // The isSplashAssetsLoaded flag keeps the switch to the Splash screen from happening
            // more than once.
            if(!isSplashAssetsLoaded && platformHandle != null) {
                Assets.setAssetsSplashScreen();
                setScreen(new Splash(this));
                isSplashAssetsLoaded = true;
            }
        }
    }

    public static PlatformHandle getPlatformHandle() {
        return platformHandle;
    }

    public static void setPlatformHandle(PlatformHandle platHandle) {
        platformHandle = platHandle;
    }

    @Override
    public void resize(int width, int height) {
        if(createCalled) {
            // Taken from raw window pixels, not from the viewport; a 1920x1080 window gives
            // 0.5625.
            BabyGame.scale = ((float)height / (float)width);

            // Passing true centers the camera, so world (0,0) sits at the bottom-left corner.
            stage.getViewport().update(width, height, true);

            // This is the world size after the viewport stretched the 1280x800 minimum to the
            // window's aspect ratio. For 1920x1080 the height stays 800 and the width grows to
            // 1422, below the 1600 cap, so the stored resolution is 1422x800.
            int extendedWidth = (int)stage.getViewport().getWorldWidth();
            int extendedHeight = (int)stage.getViewport().getWorldHeight();

            if(extendedWidth > MAX_EXTEND_VIEWPORT_WIDTH) {
                extendedWidth = MAX_EXTEND_VIEWPORT_WIDTH;
            }

            if(extendedHeight > MAX_EXTEND_VIEWPORT_HEIGHT) {
                extendedHeight = MAX_EXTEND_VIEWPORT_HEIGHT;
            }

            // A new vector is made on each resize, so callers holding the previous one keep the
            // old values.
            setScreenResolution(new Vector2(extendedWidth, extendedHeight));

            // Forwarded only after the resolution is stored, so the active screen's resize can
            // read it.
            super.resize(width, height);
            Gdx.app.log("GAMESCREEN", "Super Resize Called...");
        }
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public Group getBackground() {
        return background;
    }

    public void setBackground(Group background) {
        this.background = background;
    }

    public Group getScene() {
        return scene;
    }

    public void setScene(Group scene) {
        this.scene = scene;
    }

    public Group getHud() {
        return hud;
    }

    public void setHud(Group hud) {
        this.hud = hud;
    }

    public FullVersionData getFullVersionData() {
        return fullVersionData;
    }

    /**
     * Fills the one shared FullVersionData object in place, so a reference obtained earlier from
     * getFullVersionData sees the new title and price.
     */
    public void setFullVersionData(String titleName, String priceWithCurrency) {
        fullVersionData.title = titleName;
        fullVersionData.price = priceWithCurrency;
    }

    public boolean isOwnFullVersion() {
        return ownFullVersion;
    }

    public void setOwnFullVersion(boolean ownFullVersion) {
        this.ownFullVersion = ownFullVersion;
    }

    public boolean isBuyFullVersionStateChanged() {
        return changeBuyFullVersionState;
    }

    public void setChangeBuyFullVersionState(boolean changeBuyFullVersionState) {
        this.changeBuyFullVersionState = changeBuyFullVersionState;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    public static IOSVersionType getIosVersionType() {
        return iosVersionType;
    }

    public static void setIosVersionType(IOSVersionType iosVersionType) {
        BabyGame.iosVersionType = iosVersionType;
    }

    public static Vector2 getScreenResolution() {
        return screenResolution;
    }

    public static void setScreenResolution(Vector2 screenResolution) {
        BabyGame.screenResolution = screenResolution;
    }

    public boolean isParentCenterCreated() {
        return parentCenterCreated;
    }

    public void setParentCenterCreated(boolean parentCenterCreated) {
        this.parentCenterCreated = parentCenterCreated;
    }

    public ParentCenter getParentCenter() {
        return parentCenter;
    }

    public void setParentCenter(ParentCenter parentCenter) {

        if(this.parentCenter != null) {
            this.parentCenter = null;
        }

        this.parentCenter = parentCenter;
    }

    public boolean canCreateWindow() {
        return readyToCreateWindow;
    }

    public void setCanCreateWindow(boolean splashScreenPassed) {
        this.readyToCreateWindow = splashScreenPassed;
    }

    public static float getScale() {
        return scale;
    }

    public static void setScale(float scale) {
        BabyGame.scale = scale;
    }

    public WindowValidation getWindowValidation() {
        return windowValidation;
    }

    public void setWindowValidation(WindowValidation windowValidation) {
        this.windowValidation = windowValidation;
    }

    public static Promotion getPromotion() {
        return promotion;
    }

    public static void setPromotion(Promotion promotion) {
        BabyGame.promotion = promotion;
    }

    public boolean isAdsLoaded() {
        return adsLoaded;
    }

    public void setAdsLoaded(boolean adsLoaded) {
        this.adsLoaded = adsLoaded;
    }

    @Override
    public void dispose() {
        // Game.dispose only hides the active screen; the stage and, if it was created, the asset
        // manager are released here.
        super.dispose();
        stage.dispose();
        // The manager is null if create never ran, because only loadSplashAssets creates it.
        if(Assets.manager != null) {
            Gdx.app.log("BABYGAME", "Dispose assets");
            Assets.dispose();
        }
    }
}
