/*
 * Builds a non-movable modal window with a titled, vertically scrolling list of twenty fixed
 * strings, and animates it in and out. show centers it on the stage viewport and fades it in. One
 * second later it arms an automatic scroll: each update call moves the list down half a unit until
 * it reaches the bottom or a click on the window cancels it. hide fades the window out, then
 * rewinds the list to the top and disarms the scroll, so the next show starts from the same state.
 */
package com.dalvaren.babymusic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.utils.LanguagesHandle;

public class RecordWindow extends ITSWindow {

  /**
   * Inset in pixels that drawBackground applies to each edge of the background.
   */
  private static final int PAD_WINDOW_BACKGROUND = 15;
  private static final int COLUMN_DEFAULTS_WITH = 400;
  /**
   * Changed only through setCloseButtonClicked; while it is true, every update call calls hide.
   */
  private boolean isCloseButtonClicked;
  public static float fadeDuration = 0.5f;
  /**
   * Arms the automatic scroll driven by update. It is set one second after show and cleared by a
   * click, by reaching the bottom, or by hide.
   */
  private boolean scrollFirstTime;
  private ScrollPane scrollPane;

  private LanguagesHandle lm;

  private Label windowTitleLabel;

  public RecordWindow(String title, Skin skin) {
    super(title, skin, "finish");
    lm = LanguagesHandle.getInstance();
    initialize();
  }

  public void initialize() {
    Object[] listEntries = new Object[] { "This is a list entry1", "And another one1",
        "The meaning of life1", "Is hard to come by1", "This is a list entry2", "And another one2",
        "The meaning of life2", "Is hard to come by2", "This is a list entry3", "And another one3",
        "The meaning of life3", "Is hard to come by3", "This is a list entry4", "And another one4",
        "The meaning of life4", "Is hard to come by4", "This is a list entry5", "And another one5",
        "The meaning of life5", "Is hard to come by5" };

    setVisible(false);
    setModal(true);
    setMovable(false);
    Vector2 windowSize;

    // The title text comes from the language table under the key about.
    windowTitleLabel = new Label(lm.getStr("about"), Assets.uiSkin, "medium_font",
        Color.valueOf(Assets.WINDOW_TITLE_COLOR));
    windowTitleLabel.setAlignment(Align.left);

    // Fixes column 0, which holds the title, to 400 wide.
    columnDefaults(0).width(COLUMN_DEFAULTS_WITH);

    add(windowTitleLabel).fill().padTop(20);
    row();

    final List list = new List<String>(Assets.uiSkin);
    list.setItems(listEntries);
    list.getSelection().setMultiple(false);
    // The selection is single and required: clicks can change which entry is selected but cannot
    // clear it.
    list.getSelection().setRequired(true);

    scrollPane = new ScrollPane(list, Assets.uiSkin);
    scrollPane.getStyle().vScroll.setMinWidth(10);
    scrollPane.getStyle().vScrollKnob.setMinHeight(128);
    scrollPane.getStyle().vScrollKnob.setMinWidth(50);
    scrollPane.getStyle().vScrollKnob.setLeftWidth(10);
    // Keeps the knob at its configured minimum size instead of scaling it with the list length.
    scrollPane.setVariableSizeKnobs(false);
    // Horizontal scrolling is off and vertical scrolling stays on.
    scrollPane.setScrollingDisabled(true, false);
    scrollPane.setSize(400, 400);
    scrollPane.setSmoothScrolling(true);
    scrollPane.setFadeScrollBars(false);
    scrollPane.invalidate();
    add(scrollPane).padBottom(20).padTop(20);

    windowSize = new Vector2(800, 750);

    setSize(windowSize.x, windowSize.y);

    // A click anywhere on the window stops the automatic scroll; super.clicked keeps the
    // ClickListener's own press tracking.
    ClickListener cancelAutoScroll = new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (scrollFirstTime) {
          Gdx.app.log("INFOMENUWINDOW", "Cancel automatic scroll...");
          scrollFirstTime = false;
        }
        super.clicked(event, x, y);
      }
    };

    addListener(cancelAutoScroll);
  }

  public void show() {
    setTouchable(Touchable.enabled);
    setVisible(true);
    // getStage must not be null here, so the window has to be added to a stage before show is
    // called.
    Gdx.app.log("INFOMENUWINDOW", "this.getStage().getViewport().getWorldWidth() : "
        + this.getStage().getViewport().getWorldWidth());
    // Centers the window in viewport world units; for example, an 800-wide window in a 1280-wide
    // world gets x = 640 - 400 = 240.
    setPosition(getStage().getViewport().getWorldWidth() / 2 - getWidth() / 2,
        getStage().getViewport().getWorldHeight() / 2 - getHeight() / 2);

    // The automatic scroll starts one second after show, once the default 0.5 s fade-in has
    // finished.
    addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
      public void run() {
        scrollFirstTime = true;
      }
    })));

    // Alpha is forced to 0 first so the fade always starts fully transparent; with a duration of 0
    // the window appears at once, fully opaque.
    if (fadeDuration > 0) {
      getColor().a = 0;
      addAction(Actions.sequence(Actions.fadeIn(fadeDuration, Interpolation.fade)));
    } else {
      getColor().a = 1;
    }
  }

  public void update() {
    if (isCloseButtonClicked) {
      hide();
    }
    if (scrollFirstTime) {
      scrollPaneBottom();
    }
  }

  public void hide() {
    // Visibility, touchability and the scroll reset wait until the fade-out ends, so the window
    // stays visible while it fades.
    addAction(Actions.sequence(Actions.fadeOut(fadeDuration), Actions.run(new Runnable() {
      public void run() {
        setTouchable(Touchable.disabled);
        setVisible(false);
        scrollPane.setFlickScroll(true);
        // Rewinds the list to the top for the next show.
        scrollPane.setScrollY(0);
        scrollFirstTime = false;
      }
    })));
  }

  public boolean isCloseButtonClicked() {
    return isCloseButtonClicked;
  }

  public void setCloseButtonClicked(boolean isCloseButtonClicked) {
    this.isCloseButtonClicked = isCloseButtonClicked;
  }

  @Override
  protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
    // Tints the batch with the window color times the parent alpha, so the background follows the
    // fade.
    Color color = getColor();
    batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

    // Draws the background inset on every side; for example, an 800x750 window at x, y gets a
    // 770x720 background at x + 15, y + 15.
    getBackground().draw(batch, x + PAD_WINDOW_BACKGROUND, y + PAD_WINDOW_BACKGROUND,
        this.getWidth() - PAD_WINDOW_BACKGROUND * 2, getHeight() - PAD_WINDOW_BACKGROUND * 2);

    getTitleTable().draw(batch, parentAlpha);
  }

  /**
   * Advances the scroll by 0.5 per call and disarms itself once the position reaches getMaxY;
   * starting from the top with getMaxY at 300, this takes 600 update calls.
   */
  private void scrollPaneBottom() {
    float y = scrollPane.getScrollY();
    y += 0.5f;
    if (y >= scrollPane.getMaxY())
      scrollFirstTime = false;
    scrollPane.setScrollY(y);
  }
}
