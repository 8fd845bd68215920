/*
 * Test support that runs a BabyGame on the headless backend without its render loop and drives it
 * one frame at a time. boot() replaces the libGDX globals with recording proxies: a GL that
 * accepts every shader, audio whose sounds log each play, and a net that logs each opened URI.
 * launch() creates the game and start() steps until the game screen takes touches. The remaining
 * helpers inject touches at actor centres, find actors by type, style or text, and walk the
 * parental gate. All recording lists and the window size are static, so each boot resets them and
 * tests in one JVM share them.
 */
package com.dalvaren.babymusic;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.dalvaren.babymusic.desktop.DesktopPlatformHandle;
import com.dalvaren.babymusic.parentcenter.ITSValidationButton;
import com.dalvaren.babymusic.parentcenter.PadContent;
import com.dalvaren.babymusic.parentcenter.PadWindow;
import com.dalvaren.babymusic.screens.GameScreen;
import com.dalvaren.babymusic.utils.PlatformHandle;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts a BabyGame as the desktop launcher joins it, on the headless backend with a mock GL, and
 * drives it frame by frame. Sounds played, URLs opened and the exit request are recorded.
 */
public class GameHarness {

    /**
     * Reported by the overridden getType, so one harness can play the Desktop, Android or iOS
     * branches of the game.
     */
    public static ApplicationType type;
    /**
     * Set by the overridden exit() instead of ending the JVM, so a test can assert that the game
     * asked to quit.
     */
    public static boolean exited;
    /**
     * Paths of sounds in the order their play was called; boot clears it, and tests clear it again
     * just before the frame they check.
     */
    public static final List<String> played = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> openedUris = new ArrayList<String>();
    /**
     * Read by the MockGraphics overrides on every call; launch() and resize() are the only
     * writers.
     */
    static int width = 1280;
    static int height = 800;
    /**
     * Fixed frame time returned by getDeltaTime, so game time advances by one thirtieth of a
     * second per step whatever the real time is.
     */
    static final float DELTA = 1 / 30f;

    public BabyGame game;
    public Stage stage;

    /**
     * Returning null asks proxy() for the default value of the method's return type.
     */
    interface Handler {
        Object call(Method method, Object[] args);
    }

    /**
     * Builds a dynamic proxy that implements a libGDX interface with only the calls a test cares
     * about.
     */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, final Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, method, args) -> {
            Object result = handler.call(method, args);
            // A null result is passed through for object and void returns, but unboxing null for a
            // primitive return would throw. For those it substitutes false for boolean, 0L for
            // long, 0f for float and the Integer 0 otherwise, so an int getter such as glGetError
            // yields 0.
            if (result != null || !method.getReturnType().isPrimitive() || method.getReturnType() == void.class)
                return result;
            Class<?> r = method.getReturnType();
            return r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : (Object) 0;
        });
    }

    /** Sets up the Gdx globals without a game, as HeadlessApplication would, with an app of the given type. */
    public static void boot(ApplicationType appType) {
        type = appType;
        exited = false;
        played.clear();
        openedUris.clear();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative interval keeps the headless loop from calling render, so frames run only when
        // step() calls game.render().
        config.renderInterval = -1;
        // An empty adapter is passed so that the backend sets up Gdx.app, Gdx.files and
        // preferences; the game itself is created by launch().
        new HeadlessApplication(new ApplicationAdapter() {}, config) {
            @Override
            public ApplicationType getType() {
                return type;
            }

            @Override
            public void exit() {
                exited = true;
            }
        };
        // Installed after the HeadlessApplication constructor, which sets its own graphics, so
        // this override is the one that stays.
        Gdx.graphics = new MockGraphics() {
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public int getBackBufferWidth() { return width; }
            public int getBackBufferHeight() { return height; }
            public float getDeltaTime() { return DELTA; }
        };
        // Shader and program creation returns handle 1, and compile and link status read back as
        // 1, so shader programs build. Other queried parameters read 0, and every other GL call
        // does nothing.
        Gdx.gl = Gdx.gl20 = proxy(GL20.class, (m, a) -> {
            if (m.getName().equals("glCreateShader") || m.getName().equals("glCreateProgram"))
                return 1;
            if (m.getName().equals("glGetShaderiv") || m.getName().equals("glGetProgramiv")) {
                // a[1] is the parameter name and a[2] the IntBuffer that receives the answer.
                int pname = (Integer) a[1];
                ((IntBuffer) a[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            return null;
        });
        // Each newSound returns a recorder bound to its file path; any other Audio call returns
        // null.
        Gdx.audio = proxy(Audio.class, (m, a) -> m.getName().equals("newSound") ? sound(((FileHandle) a[0]).path()) : null);
        // openURI calls are logged in order and report false.
        Gdx.net = proxy(Net.class, (m, a) -> {
            if (m.getName().equals("openURI"))
                openedUris.add((String) a[0]);
            return null;
        });
        // Boot leaves the game without a platform handle; launch() sets the real one afterwards.
        BabyGame.setPlatformHandle(null);
    }

    /**
     * play returns sound id 1 and logs the path; every other Sound call is a no-op.
     */
    static Sound sound(final String path) {
        return proxy(Sound.class, (m, a) -> {
            if (m.getName().equals("play")) {
                played.add(path);
                return 1L;
            }
            return null;
        });
    }

    public static GameHarness start(ApplicationType appType) {
        // Uses the desktop handle and cleared preferences.
        return start(appType, new DesktopPlatformHandle(), true);
    }

    /** Boots, hands the game its platform handle like DesktopLauncher, and runs it into the game screen. */
    public static GameHarness start(ApplicationType appType, PlatformHandle handle, boolean clearPrefs) {
        GameHarness h = launch(appType, handle, clearPrefs);
        // Waits until loading is over and both the scene and the game area take touches, so the
        // first tap of a test reaches the game.
        h.until(() -> h.game.getScreen() instanceof GameScreen && h.game.getScene().isTouchable()
                && h.gameArea().isTouchable());
        return h;
    }

    /** Boots, hands the game its platform handle like DesktopLauncher, and creates it in a 1280x800 window. */
    public static GameHarness launch(ApplicationType appType, PlatformHandle handle, boolean clearPrefs) {
        boot(appType);
        // The size is reset because resize() changes the static fields and a previous test may
        // have left them at another size.
        width = 1280;
        height = 800;
        // Clears the stored settings so an earlier test cannot leak into this one; passing false
        // lets a second start read back what the first stored.
        if (clearPrefs)
            Gdx.app.getPreferences("its.cpm.data").clear();
        BabyGame.setPlatformHandle(handle);
        GameHarness h = new GameHarness();
        h.game = new BabyGame();
        // Calls create and then resize, as a backend would, before the stage is read.
        h.game.create();
        h.game.resize(width, height);
        h.stage = h.game.getStage();
        return h;
    }

    public void step() {
        // One frame runs at the fixed DELTA, and the sleep makes each frame take at least 2 ms of
        // real time for timers that read the clock.
        game.render();
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs frames for the given game time. */
    public void run(float seconds) {
        // About 30 frames per game second; run(2f) runs roughly 60 frames, give or take one from
        // float rounding.
        for (float t = 0; t < seconds; t += DELTA)
            step();
    }

    /** Runs frames for the given real time, for the timers that read the clock. */
    public void runReal(long millis) {
        // The number of frames depends on machine speed, so the game time that passes is frames
        // times DELTA rather than the given milliseconds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
            step();
    }

    public void until(java.util.function.BooleanSupplier condition) {
        // Gives up after 20 s of real time. The condition is checked before each frame, so a
        // condition that already holds costs no frame.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("condition not reached");
            step();
        }
    }

    public void resize(int w, int h) {
        width = w;
        height = h;
        game.resize(w, h);
    }

    Vector2 screenPoint(Actor a) {
        // Takes the actor's centre in stage coordinates, and the conversion to screen coordinates
        // also flips y.
        Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        return stage.stageToScreenCoordinates(v);
    }

    public void touchDown(Actor a) {
        Vector2 p = screenPoint(a);
        // Pointer 0 and button 0, cut to whole pixels as real input would be.
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
    }

    public void touchUp(Actor a) {
        Vector2 p = screenPoint(a);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    public void dragTo(Actor a) {
        Vector2 p = screenPoint(a);
        stage.touchDragged((int) p.x, (int) p.y, 0);
    }

    public void tap(Actor a) {
        // A frame between down and up lets the game react to the press before the release.
        touchDown(a);
        step();
        touchUp(a);
        step();
    }

    /** Taps a stage point, for touches outside any window. */
    public void tapAt(float x, float y) {
        // Unlike tap(), no frame runs between down and up.
        Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
        step();
    }

    public Group gameArea() {
        // The topmost, that is last, child of the scene is taken as the game area.
        return (Group) game.getScene().getChildren().peek();
    }

    public Group parentCenter() {
        return game.getParentCenter();
    }

    /** Touches the info button of the top bar, which opens the gate. */
    public void tapInfo() {
        // Only a shown button with the skin's info style matches, and the extra frame lets the
        // gate appear.
        tap(button(game.getHud(), Assets.uiSkin.get("info", Button.ButtonStyle.class)));
        step();
    }

    public PadWindow gate() {
        return game.getParentCenter().getVerificationWindow();
    }

    public ITSValidationButton gateButton() {
        return gate().getPadContent().getValidationButton();
    }

    /** The number of taps the gate's message asks for. */
    public int gateCount() {
        // Reads the asked count from the message text, for example a message containing " four "
        // gives index 1, so 1 + 3 = 4. The surrounding spaces keep a word from matching inside a
        // longer word.
        String msg = gateButton().getValidationMsgLabel().getText().toString();
        String[] words = { "three", "four", "five" };
        for (int i = 0; i < words.length; i++)
            if (msg.contains(" " + words[i] + " "))
                return i + 3;
        throw new AssertionError("no tap count in: " + msg);
    }

    public void tapGate(int times) {
        for (int i = 0; i < times; i++)
            tap(gateButton());
    }

    /** Taps the gate as often as it asks and waits for the parent center to open. */
    public void passGate() {
        // After exactly the asked taps, the 2 s of game time cover the roughly one-second delay
        // before the parent center opens.
        assertTrue(gate().isVisible());
        tapGate(gateCount());
        run(2f);
        assertTrue(parentCenter().isVisible());
    }

    /** The page of the parent center that is shown. */
    public PadContent openPage() {
        // Returns the first visible window in depth-first order, or null when no page is shown.
        for (PadWindow w : all(parentCenter(), PadWindow.class))
            if (w.isVisible())
                return w.getPadContent();
        return null;
    }

    public static <T extends Actor> Array<T> all(Actor root, Class<T> c) {
        Array<T> found = new Array<T>();
        collect(root, c, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    static <T extends Actor> void collect(Actor a, Class<T> c, Array<T> found) {
        // Depth-first and parent before children, with the root itself included when it matches.
        if (c.isInstance(a))
            found.add((T) a);
        if (a instanceof Group)
            for (Actor child : ((Group) a).getChildren())
                collect(child, c, found);
    }

    /** The button of a style, as the player sees it (only shown ones). */
    public static Button button(Actor root, Object style) {
        // Styles are compared by identity and hidden buttons are skipped, so a missing button and
        // a hidden one both give null.
        for (Button b : all(root, Button.class))
            if (b.getStyle() == style && shown(b))
                return b;
        return null;
    }

    public static TextButton textButton(Actor root, String text) {
        // No visibility check, unlike button(), so a text button on a hidden page is still found.
        for (TextButton b : all(root, TextButton.class))
            if (b.getText().toString().equals(text))
                return b;
        return null;
    }

    public static Label label(Actor root, String text) {
        for (Label l : all(root, Label.class))
            if (l.getText().toString().equals(text))
                return l;
        return null;
    }

    public static boolean shown(Actor a) {
        // An actor counts as shown only if it and every ancestor are visible; whether it is on a
        // stage is not checked.
        for (Actor p = a; p != null; p = p.getParent())
            if (!p.isVisible())
                return false;
        return true;
    }

    public boolean touchable(Actor a) {
        // Any ancestor with disabled touch blocks the actor, while childrenOnly still counts as
        // touchable.
        for (Actor p = a; p != null; p = p.getParent())
            if (p.getTouchable() == Touchable.disabled)
                return false;
        return true;
    }
}
