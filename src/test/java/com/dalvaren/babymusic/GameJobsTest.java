/*
 * Plays the desktop game screen through GameHarness and checks what a child would see and hear.
 * This covers the loading splash and fade-in, switching instruments, playing notes by touch and
 * drag, idle melodies, the rotating promotion banner with its link and gate paths, exit, and
 * layout after a resize. Sounds are checked through the harness's played list, and images through
 * their atlas region names.
 */
package com.dalvaren.babymusic;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dalvaren.babymusic.desktop.DesktopPlatformHandle;
import com.dalvaren.babymusic.parentcenter.SettingsContent;
import com.dalvaren.babymusic.screens.GameScreen;
import com.dalvaren.babymusic.screens.Splash;
import com.dalvaren.babymusic.ui.WindowValidation;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.dalvaren.babymusic.GameHarness.*;
import static org.junit.Assert.*;

/** The jobs of the game screen on desktop, played as a child would. */
public class GameJobsTest {

    /**
     * Actor names of the instrument buttons, in the order used to pick a different instrument
     * cyclically.
     */
    static final List<String> INSTRUMENTS = Arrays.asList("eleguitar", "flute", "xylophone", "harp", "violin", "piano");

    @Test
    public void startShowsLoadingScreenThenFadesIntoGame() {
        // launch() is used instead of start() so that the splash screen can still be observed.
        GameHarness h = launch(ApplicationType.Desktop, new DesktopPlatformHandle(), true);
        BabyGame game = h.game;
        h.until(() -> game.getScreen() instanceof Splash);
        assertEquals("loadlogo", region(all(game.getBackground(), Image.class).first()));
        h.until(() -> game.getScreen() instanceof GameScreen);
        // Just after the switch the root is still fading in, and one game second later it is fully
        // opaque.
        assertTrue(game.getStage().getRoot().getColor().a < 1);
        h.run(1f);
        assertEquals(1f, game.getStage().getRoot().getColor().a, 0.001f);
        assertNotNull(game.getStage().getRoot().findActor("piano"));
    }

    @Test
    public void startWaitsForAPlatformHandleHandedOnAfterCreate() {
        // With no handle the game sets no screen for half a second, and it starts once a handle is
        // registered later.
        GameHarness h = launch(ApplicationType.Desktop, null, true);
        h.run(0.5f);
        assertNull(h.game.getScreen());
        BabyGame.setPlatformHandle(new DesktopPlatformHandle());
        h.until(() -> h.game.getScreen() instanceof GameScreen);
    }

    @Test
    public void touchingAnInstrumentLoadsItsNotesBeforeTheGameTakesTouches() {
        GameHarness h = start(ApplicationType.Desktop);
        String first = playedInstrument(h);
        // The next instrument in the list, wrapping at six, so "piano" at index 5 gives
        // "eleguitar".
        String other = INSTRUMENTS.get((INSTRUMENTS.indexOf(first) + 1) % 6);
        h.tap(h.stage.getRoot().findActor(other));
        // Right after the tap the game area refuses touches while the new notes load.
        assertFalse(h.touchable(h.gameArea()));
        h.until(() -> h.touchable(h.gameArea()));
        // Splitting on the empty string gives the seven single letters c, d, e, f, g, a and b.
        for (String note : "cdefgab".split(""))
            assertTrue(Assets.manager.isLoaded("sounds/" + other + "/" + note + "note.mp3"));
        assertEquals(other, playedInstrument(h));
    }

    @Test
    public void touchingOrMovingOverANotePlaysItAndSparklesOverTheInstrument() {
        GameHarness h = start(ApplicationType.Desktop);
        Button c = h.stage.getRoot().findActor("C");
        Button d = h.stage.getRoot().findActor("D");
        // Cleared so that index 0 is the C note caused by this touch.
        played.clear();
        h.touchDown(c);
        h.step();
        assertTrue(c.isChecked());
        // For a path "sounds/flute/cnote.mp3", the second segment "flute" names the instrument.
        String instrument = played.get(0).split("/")[1];
        assertEquals("sounds/" + instrument + "/cnote.mp3", played.get(0));
        assertFalse(Assets.musicParticleFX.isComplete());
        Actor button = h.stage.getRoot().findActor(instrument);
        Vector2 centre = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
        // The sparkle effect sits within 1 pixel of the centre of the instrument button that is
        // playing.
        assertEquals(centre.x, Assets.musicParticleFX.getX(), 1);
        assertEquals(centre.y, Assets.musicParticleFX.getY(), 1);

        // Dragging from C onto D unchecks C, checks D and plays D; the release then plays nothing
        // more.
        h.dragTo(d);
        h.step();
        assertFalse(c.isChecked());
        assertTrue(d.isChecked());
        assertEquals("sounds/" + instrument + "/dnote.mp3", played.get(played.size() - 1));
        int count = played.size();
        h.touchUp(d);
        h.step();
        assertFalse(d.isChecked());
        assertEquals(count, played.size());
    }

    @Test
    public void idleGamePulsesTheBackgroundAndAlternatesTwoMelodies() {
        GameHarness h = start(ApplicationType.Desktop);
        String instrument = playedInstrument(h);
        Image background = null;
        // The pulsing image is found by its game background drawable; if several match, the last
        // one wins.
        for (Image i : all(h.gameArea(), Image.class))
            if (i.getDrawable() == Assets.bgdGame)
                background = i;
        played.clear();
        final Image pulsing = background;
        h.until(() -> pulsing.hasActions());
        h.run(2f);
        // Within two game seconds of the pulse starting, the first melody plays d, e, f, d, c.
        assertEquals(notes(instrument, "defdc"), played);
        played.clear();
        // 6.5 s of real time let the clock-based idle timer fire again, then the second melody
        // plays c, d, e, f and four g.
        h.runReal(6500);
        h.run(2f);
        assertEquals(notes(instrument, "cdefgggg"), played);
    }

    @Test
    public void bannerMovesToTheNextPromotedAppEvery15SecondsAndNeverShowsAGame() {
        GameHarness h = start(ApplicationType.Desktop);
        String first = region(banner(h));
        // 16 s of real time is just past the 15 s rotation interval.
        h.runReal(16000);
        String second = region(banner(h));
        assertNotEquals(first, second);
        // Only these two banners appear, in either order.
        assertEquals(new HashSet<String>(Arrays.asList("banner_drawingboard", "banner_animalsounds")),
                new HashSet<String>(Arrays.asList(first, second)));
        // After the rotation, getNextBanner returns the first banner and then the second again, so
        // the cycle is two long.
        assertEquals(first, region(BabyGame.getPromotion().getNextBanner()));
        assertEquals(second, region(BabyGame.getPromotion().getNextBanner()));
    }

    @Test
    public void bannerWithLinksEnabledOpensTheValidationWindowAndTheNextTouchOpensTheStoreUrl() {
        GameHarness h = start(ApplicationType.Desktop);
        Image banner = banner(h);
        // "banner_drawingboard" gives the app name "drawingboard".
        String app = region(banner).substring("banner_".length());
        h.tap(banner);
        h.step();
        assertTrue(h.game.getWindowValidation().isVisible());
        assertTrue(openedUris.isEmpty());
        // Touching outside the window confirms it, and on desktop the Android store URL is the one
        // opened.
        h.tapAt(100, 100);
        h.run(1f);
        assertFalse(h.game.getWindowValidation().isVisible());
        assertEquals(Arrays.asList("http://apps.example/android/" + app), openedUris);

        // Because fadeDuration is static, the duration is restored after the check so later tests
        // fade normally; at 0 the window is fully opaque after one frame.
        WindowValidation.fadeDuration = 0;
        h.tap(banner(h));
        h.step();
        assertEquals(1f, h.game.getWindowValidation().getColor().a, 0);
        WindowValidation.fadeDuration = 0.5f;
    }

    @Test
    public void bannerWithLinksDisabledAsksTheGateAndOpensSettings() {
        GameHarness h = start(ApplicationType.Desktop);
        // With external links off, the banner goes to the parental gate with its own message
        // instead of the validation window.
        GameSettings.changePCSetting(SettingsContent.SettingType.EXTERNALLINKS, false);
        h.tap(banner(h));
        h.step();
        assertFalse(h.game.getWindowValidation().isVisible());
        assertTrue(h.gateButton().getValidationMsgLabel().getText().toString().startsWith("External links are disabled."));
        h.passGate();
        assertTrue(h.openPage() instanceof SettingsContent);
        assertTrue(openedUris.isEmpty());
    }

    @Test
    public void exitFadesTheGameAreaAndQuits() {
        GameHarness h = start(ApplicationType.Desktop);
        h.tap(button(h.game.getHud(), Assets.uiSkin.get("exit", Button.ButtonStyle.class)));
        // At 0.2 s the game area is fading and the game has not yet quit; by 0.7 s it has asked to
        // exit.
        h.run(0.2f);
        assertFalse(exited);
        assertTrue(h.gameArea().getColor().a < 1);
        h.run(0.5f);
        assertTrue(exited);
    }

    @Test
    public void resizeRebuildsTopBarAndGameAreaForTheNewWorld() {
        GameHarness h = start(ApplicationType.Desktop);
        // In a 1600-wide world the top bar spans 1600 and the game box is centred at 800, half of
        // 1600.
        h.resize(1600, 800);
        h.step();
        Stack topBar = (Stack) banner(h).getParent().getParent();
        assertEquals(1600, topBar.getWidth(), 0.5f);
        Actor gameBox = h.gameArea().getChildren().first();
        assertEquals(800, h.gameArea().getX() + gameBox.getWidth() / 2, 1);
        h.tap(h.stage.getRoot().findActor("E"));
        // A note still plays after the rebuild, so the new buttons are wired.
        assertTrue(played.get(played.size() - 1).endsWith("/enote.mp3"));

        h.resize(1280, 1000);
        h.run(0.1f);
        Image strip = all(h.game.getBackground(), Image.class).first();
        // At height 1000 the top of the background strip and the top of the banner both sit at
        // 980, 20 units below the top.
        assertEquals(980, strip.getY() + strip.getHeight(), 0.5f);
        assertEquals(980, banner(h).localToStageCoordinates(new Vector2(0, banner(h).getHeight())).y, 0.5f);
    }

    /**
     * "cde" gives the three paths for the c, d and e notes of the instrument.
     */
    static List<String> notes(String instrument, String letters) {
        String[] paths = letters.split("");
        for (int i = 0; i < paths.length; i++)
            paths[i] = "sounds/" + instrument + "/" + paths[i] + "note.mp3";
        return Arrays.asList(paths);
    }

    /** Plays the note A and tells which instrument sounded. */
    static String playedInstrument(GameHarness h) {
        played.clear();
        h.tap(h.stage.getRoot().findActor("A"));
        // A is tapped because playing it reveals the current instrument without switching to
        // another.
        return played.get(0).split("/")[1];
    }

    static Image banner(GameHarness h) {
        for (Image i : all(h.game.getHud(), Image.class))
            if (i.getUserObject() != null && i.getUserObject().toString().equals("BANNER"))
                return i;
        return null;
    }

    static String region(Image image) {
        // Assumes the drawable is a region from a texture atlas, whose name identifies the
        // picture.
        return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name;
    }
}
