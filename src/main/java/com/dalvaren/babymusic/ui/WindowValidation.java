/*
 * Shows a confirmation window so that a pending action, either buying the no-ads product or
 * opening a URL, runs only after a gesture check. Callers set the category (and the URL) and then
 * call show, which puts a gesture listener on the stage. On desktop any touch validates; on other
 * platforms two fingers must be released higher than where they went down. Validating or pressing
 * the close button sets the close flag, and update turns it into a single hide. Once the fade-out
 * ends, the pending action runs only if validation happened, and then the flags and the category
 * are reset.
 */
package com.dalvaren.babymusic.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.screens.GameScreen;
import com.dalvaren.babymusic.utils.LanguagesHandle;

public class WindowValidation extends ITSWindow {

  /**
   * Inset in pixels that drawBackground applies to each edge of the background.
   */
  private static final int PAD_WINDOW_BACKGROUND = 15;

  public static float fadeDuration = 0.5f;

  /**
   * Set by the gesture listener; it is read and cleared after the fade-out to decide whether the
   * pending action runs.
   */
  private boolean isValidated;

  /**
   * The pending action; NONE means closing only hides the window.
   */
  private GameScreen.ValidationCategory validationCategory;

  /**
   * Target opened for the URL category; cleared after it is opened.
   */
  private String callURLName;

  private boolean isCloseButtonClicked;

  /**
   * Guards update so hide is called once per close, even though isCloseButtonClicked stays true
   * until the fade-out ends.
   */
  private boolean isClosingWindow;

  public WindowValidation(String title, Skin skin) {
    super(title, skin, "finish");

    setMovable(false);

    callURLName = "";

    validationCategory = GameScreen.ValidationCategory.NONE;

    initialize();
  }

  private void initialize() {
    setVisible(false);
    setMovable(false);

    setValidated(false);

    Image blockImage;
    Table thxMsgTable;
    Label validationTitleLabel;
    Label validationTextLabel;

    thxMsgTable = new Table();
    thxMsgTable.columnDefaults(0).padRight(10).padLeft(10);
    validationTitleLabel = new Label(LanguagesHandle.getInstance().getStr("validationtitle"),
        Assets.uiSkin, "medium_font", Color.valueOf(Assets.WINDOW_TITLE_COLOR));

    validationTextLabel = new Label(LanguagesHandle.getInstance().getStr("validationtext"),
        Assets.uiSkin, "small_font", Color.valueOf(Assets.WINDOW_TEXT_COLOR));
    validationTextLabel.setWrap(true);

    blockImage = new Image(Assets.uiSkin.getDrawable("childblock"));
    Table blockTable = new Table();
    blockTable.columnDefaults(0).padRight(10).padLeft(10);
    blockTable.columnDefaults(1).padRight(10).padLeft(10);
    blockTable.add(blockImage);
    // The wrapped text is held to 400 wide beside the image, so it breaks into lines.
    blockTable.add(validationTextLabel).padTop(10).width(400);

    thxMsgTable.add(validationTitleLabel);
    thxMsgTable.row();
    thxMsgTable.add(blockTable).padTop(10);

    Table windowContentTable = new Table();
    windowContentTable.add(thxMsgTable).pad(30);

    add(windowContentTable);

    ITSButton closeButton = new ITSButton(Assets.uiSkin, "close");
    closeButton.addListener(new ChangeListener() {
      public void changed(ChangeEvent event, Actor actor) {
        // Only records the press; update does the closing on its next call.
        isCloseButtonClicked = true;
      }
    });

    getTitleTable().add(closeButton);
    // pack sizes the window to its content before the title table is placed relative to that size.
    pack();
    // The title table holds the close button and takes the window alpha, so it fades with the
    // window.
    getTitleTable().getColor().a = getColor().a;
    getTitleTable().pack();
    // Places the title table at the top-right corner: x = width - title width and y = height -
    // title height; for example, a 500-high window with a 60-high title gets y = 440.
    getTitleTable().setPosition(getWidth() - getTitleTable().getWidth(),
        Math.min(getHeight(), getHeight() - getTitleTable().getHeight()));

    isClosingWindow = false;
  }

  public void show() {
    // The listener goes on the stage, not the window, so touches anywhere count. getStage must not
    // be null, so the window must already be on a stage.
    getStage().addListener(actorGestureListener);

    setTouchable(Touchable.enabled);
    setVisible(true);
    // Centers the window using the game's screen resolution rather than the stage viewport.
    setPosition(BabyGame.getScreenResolution().x / 2 - getWidth() / 2,
        BabyGame.getScreenResolution().y / 2 - getHeight() / 2);

    // Alpha starts at 0 so the fade always begins fully transparent; a duration of 0 or less shows
    // the window opaque at once.
    if (fadeDuration > 0) {
      getColor().a = 0;
      addAction(Actions.sequence(Actions.fadeIn(fadeDuration, Interpolation.fade)));
    } else {
      getColor().a = 1;
    }
  }

  @Override
  protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
    // Synced on every draw, because fade actions change only the window color and not the title
    // table's.
    getTitleTable().getColor().a = getColor().a;

    Color color = getColor();
    batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

    // Background is inset by 15 on every side; for example, a 500x400 window gets a 470x370
    // background at x + 15, y + 15.
    getBackground().draw(batch, x + PAD_WINDOW_BACKGROUND, y + PAD_WINDOW_BACKGROUND,
        this.getWidth() - PAD_WINDOW_BACKGROUND * 2, getHeight() - PAD_WINDOW_BACKGROUND * 2);

    getTitleTable().draw(batch, parentAlpha);
  }

  public void hide() {
    // Removed before the fade-out, so touches during the fade cannot validate again.
    getStage().removeListener(actorGestureListener);

    addAction(Actions.sequence(Actions.fadeOut(fadeDuration), Actions.run(new Runnable() {
      public void run() {
        setTouchable(Touchable.disabled);
        setVisible(false);
        isClosingWindow = false;
        // Must run before setValidated(false), because it acts only while isValidated is true.
        updateValidationProcess();
        setValidated(false);
        setCloseButtonClicked(false);
      }
    })));
  }

  public void update() {
    if (isCloseButtonClicked && !isClosingWindow) {
      isClosingWindow = true;
      hide();
    }
  }

  private void updateValidationProcess() {
    // Runs the action only when a category is pending and the gesture check passed; a close-button
    // press alone skips it.
    if (validationCategory != GameScreen.ValidationCategory.NONE && isValidated) {
      Gdx.app.log("MYSCREEN", "**********  FLING WITH TWO FINGERS VALIDATION WINDOW CLOSED ****************");

      isValidated = false;

      switch (validationCategory) {
      case BUY:
        BabyGame.getPlatformHandle().buyInAppProduct(BabyGame.PRODUCT_ID_NOADS);
        break;
      case URL:
        Gdx.net.openURI(callURLName);
        callURLName = "";
        break;
      default:
        break;
      }
      // The category returns to NONE after each action, so the next close does nothing unless a
      // caller sets a new one.
      validationCategory = GameScreen.ValidationCategory.NONE;
    }
  }

  // Desktop: any touch validates; touch devices: two fingers released above their start positions.
  ActorGestureListener actorGestureListener = new ActorGestureListener() {
    // Start positions of pointers 0 and 1, keyed by pointer index.
    ArrayMap<Integer, Vector2> fingerPos = new ArrayMap<Integer, Vector2>();
    // Whether exactly two touches were active at the last counted touchDown.
    boolean isTwoFingers = false;
    int fingersOnScreen = 0;

    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
      // On desktop the first touch both validates and requests the close.
      if (Gdx.app.getType() == Application.ApplicationType.Desktop && !isValidated) {
        setValidated(true);
        setCloseButtonClicked(true);
      } else {
        Gdx.app.log("MENU", " touchDown pointer: " + pointer);
        // Only the first two pointers are tracked; touches from pointer 2 upward are ignored and
        // not passed to super.
        if (pointer <= 1) {
          fingerPos.put(pointer, new Vector2(x, y));
          fingersOnScreen++;
          for (ObjectMap.Entry<Integer, Vector2> entry : fingerPos)
            Gdx.app.log("MENU", "entry.key: " + entry.key + " *** entry.value: " + entry.value);

          // Recomputed on each counted touchDown from the live input state, so a third finger or a
          // lifted one clears it.
          isTwoFingers = false;
          if (isTwoFingers())
            isTwoFingers = true;

          Gdx.app.log("MENU", " touchDown fingersOnScreen: " + fingersOnScreen);
          Gdx.app.log("MENU", " touchDown twoFingersDown: " + isTwoFingers);
          super.touchDown(event, x, y, pointer, button);
          return;
        }
      }
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
      // Only the pointers that touchDown counted are uncounted.
      if (Gdx.app.getType() != Application.ApplicationType.Desktop && pointer <= 1) {
        fingersOnScreen--;
        Gdx.app.log("MENU", " touchUp Position on touch up: " + new Vector2(x, y));
        Gdx.app.log("MENU", " touchUp twoFingersDown: " + isTwoFingers());
        Gdx.app.log("MENU", " touchUp twoFingersDown pointer: " + pointer);
        Gdx.app.log("MENU", " touchUp fingersOnScreen: " + fingersOnScreen);
        Gdx.app.log("MENU", " touchUp fingerPos.size: " + fingerPos.size);
        // Evaluated when the first of the two fingers lifts; both start positions must still be
        // stored.
        if (isTwoFingers && !isValidated && fingerPos.size == 2) {
          Gdx.app.log("MENU", " Two fingers on screen when free fingers...");
          // Compares both start heights only with the lifted finger's position. Starts at y 100
          // and 120 with a release at y 300 validate; a release at y 110 does not. The map is
          // emptied either way, so one two-finger gesture gets one check.
          if (fingerPos.get(0).y < y && fingerPos.get(1).y < y) {
            setValidated(true);
            setCloseButtonClicked(true);
          }
          isTwoFingers = false;
          fingerPos.removeKey(0);
          fingerPos.removeKey(1);
        }
        // Drops the last pointer's start position once no counted finger is left.
        if (fingersOnScreen == 0)
          fingerPos.removeKey(pointer);
        super.touchUp(event, x, y, pointer, button);
      }
    }

    public boolean isTwoFingers() {
      int activeTouch = 0;
      // Polls pointers 0 to 19 of the live input; the result is true only for exactly two active
      // touches.
      for (int i = 0; i < 20; i++) {
        if (Gdx.app.getInput().isTouched(i))
          activeTouch++;
      }
      return activeTouch == 2;
    }
  };

  public boolean isCloseButtonClicked() {
    return isCloseButtonClicked;
  }

  public void setCloseButtonClicked(boolean isCloseButtonClicked) {
    this.isCloseButtonClicked = isCloseButtonClicked;
  }

  public boolean isValidated() {
    return isValidated;
  }

  public void setValidated(boolean isValidated) {
    this.isValidated = isValidated;
  }

  public GameScreen.ValidationCategory getValidationCategory() {
    return validationCategory;
  }

  public void setValidationCategory(GameScreen.ValidationCategory validationCategory) {
    this.validationCategory = validationCategory;
  }

  public String getCallURLName() {
    return callURLName;
  }

  public void setCallURLName(String callURLName) {
    this.callURLName = callURLName;
  }

}
