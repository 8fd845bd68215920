/*
 * Holds the game's shared assets in static fields and loads them in two phases through one libGDX
 * AssetManager. loadSplashAssets creates the manager and queues the splash atlas, and
 * setAssetsSplashScreen fetches it once the manager reports completion. load then queues the
 * skins, background, click sound and particle effects, plus whatever the promotion adds. setAssets
 * resolves them into the fields once that queue is done, adds three font sizes to the main skin
 * and points button styles at them. Each step depends on the manager made by loadSplashAssets.
 */
package com.dalvaren.babymusic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dalvaren.babymusic.utils.EffectActor;

public class Assets {

    public static final int LARGE_FONTSIZE = 70;
    public static final int MEDIUM_FONTSIZE = 40;
    public static final int SMALL_FONTSIZE = 30;

    public static final String WHITE_BGD = "ffffffff";
    public static final String lAVANDA_BGD = "e9afafff";

    public static final String WINDOW_TITLE_COLOR = "ffffffff";
    public static final String WINDOW_TEXT_COLOR = "ffffffff";
    public static final String WINDOW_URL = "916f6fff";

    /**
     * Created only in loadSplashAssets; every other method here dereferences it, so they must run
     * after that call.
     */
    public static AssetManager manager;

    public static TextureAtlas loadAtlas;

    public static Skin uiSkin;
    public static Skin uiMusicSkin;
    public static Skin uiRecordSkin;
    public static Skin uiParentCenter;
    public static TextureRegionDrawable bgdGame;

    public static Sound sfxClick;

    public static EffectActor musicParticleFX;

    /**
     * Assigns a fresh manager. The atlas is only queued here and is available only after
     * AssetManager.update reports completion.
     */
    public static void loadSplashAssets() {
        manager = new AssetManager();
        manager.load("packs/load.pack", TextureAtlas.class);
    }

    public static void setAssetsSplashScreen() {
        loadAtlas = manager.get("packs/load.pack");
    }

    public static void unLoadAssetsSplashScreen() {
        manager.unload("packs/load.pack");
    }

    /**
     * Only queues loads, and nothing is ready until the manager's update returns true. Each skin
     * load passes the atlas that holds that skin's regions as a parameter. The promotion queues
     * its own assets on the same manager, so they finish together.
     */
    public static void load() {

        manager.load("skins/uiskin.json", Skin.class, new SkinLoader.SkinParameter("skins/uiskin.pack"));
        manager.load("packs/music.json", Skin.class, new SkinLoader.SkinParameter("packs/music.pack"));
        manager.load("packs/recorder.json", Skin.class, new SkinLoader.SkinParameter("packs/recorder.pack"));
        manager.load("bgds/gamebgd.png", Texture.class);
        manager.load("sounds/click.mp3", Sound.class);
        manager.load("particlefx/instrumenteffect.p", ParticleEffect.class);
        manager.load("uitexturepack/parentcenterui.json", Skin.class, new SkinLoader.SkinParameter("uitexturepack/parentcenterui.pack"));
        manager.load("effects/fallingdressup.p", ParticleEffect.class, new ParticleEffectLoader.ParticleEffectParameter());
        BabyGame.getPromotion().loadAssets(manager);
    }

    public static void setAssets() {
        uiSkin = manager.get("skins/uiskin.json");

        Gdx.app.log("ASSETS", "BabyGame.getPlatformHandle(): " + BabyGame.getPlatformHandle());

        // The platform handle must be set by now. Each font is built from the bitmap font file and
        // the TTF path at the given pixel size, for example 30 for the small font.
        BitmapFont smallFont = BabyGame.getPlatformHandle().loadFont("fonts/Roboto-Regular.fnt", "fonts/RobotoCondensed-Regular.ttf", SMALL_FONTSIZE);
        BitmapFont mediumFont = BabyGame.getPlatformHandle().loadFont("fonts/Roboto-Regular.fnt", "fonts/RobotoCondensed-Regular.ttf", MEDIUM_FONTSIZE);
        BitmapFont largeFont = BabyGame.getPlatformHandle().loadFont("fonts/Roboto-Regular.fnt", "fonts/RobotoCondensed-Regular.ttf", LARGE_FONTSIZE);

        uiSkin.add("small_font", smallFont);
        uiSkin.add("medium_font", mediumFont);
        uiSkin.add("large_font", largeFont);

        uiMusicSkin = manager.get("packs/music.json");
        uiRecordSkin = manager.get("packs/recorder.json");

        // This is the skin's shared default style, so changing its font affects every TextButton
        // later built from it without a style name.
        TextButton.TextButtonStyle textButtonStyle = uiSkin.get(TextButton.TextButtonStyle.class);
        textButtonStyle.font = uiSkin.getFont("medium_font");

        bgdGame = new TextureRegionDrawable(new TextureRegion((Texture) manager.get("bgds/gamebgd.png")));

        sfxClick = manager.get("sounds/click.mp3", Sound.class);

        musicParticleFX = new EffectActor(manager.get("particlefx/instrumenteffect.p"));

        uiParentCenter = manager.get("uitexturepack/parentcenterui.json");
        // Both the default style and the "tabbutton" style of the parent-center skin borrow the
        // small font from uiSkin, so uiSkin must be resolved first.
        TextButton.TextButtonStyle textButtonStylePC = uiParentCenter.get(TextButton.TextButtonStyle.class);
        TextButton.TextButtonStyle textButtonStyleTabPC = uiParentCenter.get("tabbutton", TextButton.TextButtonStyle.class);
        textButtonStylePC.font = uiSkin.getFont("small_font");
        textButtonStyleTabPC.font = uiSkin.getFont("small_font");

        BabyGame.getPromotion().setAssets(manager);
    }

    public static AssetManager getAssetManager() {
        return manager;
    }

    /**
     * clear unloads every asset the manager holds, then dispose releases the manager itself;
     * static fields filled from it must not be used afterwards.
     */
    public static void dispose() {
        manager.clear();
        manager.dispose();
    }
}
