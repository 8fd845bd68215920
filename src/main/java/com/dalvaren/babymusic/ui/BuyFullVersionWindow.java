/*
 * Builds a modal, fixed store prompt that stays hidden until show. It holds a wrapped message
 * between two bar images, a row of six instrument icons, the validation button's message label and
 * the button itself, plus a close button in a title table drawn over the background. Callers poll
 * update each frame; it turns the button's validation result and the close button into flags and
 * fades the window out when close is set. Other code reads and writes the blocked and URI flags
 * through the accessors, and hide clears the two blocked flags once its fade ends.
 */
package com.dalvaren.babymusic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.parentcenter.ITSValidationButton;
import com.dalvaren.babymusic.utils.LanguagesHandle;

public class BuyFullVersionWindow extends ITSWindow {

    /**
     * Inset in pixels on every side when drawing the background; a 600 by 400 window draws a 570
     * by 370 background starting 15 pixels in.
     */
    private final static int PAD_WINDOW_BACKGROUND = 15;

    // Languages handle
    private LanguagesHandle lm = LanguagesHandle.getInstance();

    // Window controls
    private boolean isCloseButtonClicked;

    // controls
    private ITSValidationButton validationButton;
    private boolean gotoMenu;
    private String openURIName;
    private boolean showGameBlocked;
    private boolean isAccessoryBlocked;
    private boolean callParentCenter;

    private Array<String> instruments;

    public BuyFullVersionWindow(String title, Skin skin){
        super(title, skin, "finish");

        // The button must exist before initialize, because both content builders add it or its
        // label to the layout.
        validationButton = new ITSValidationButton(Assets.uiSkin,"info");
        validationButton.setValidationMsg(ITSValidationButton.ValidationMsgType.STORE);
        validationButton.getValidationMsgLabel().getStyle().fontColor = Color.valueOf("216778");
        initialize();
    }

    public void initialize(){

        showGameBlocked = false;
        isAccessoryBlocked = false;
        gotoMenu = false;
        openURIName = "";

        instruments = new Array<>();
        // Drawable names looked up in the music skin by buildContent, so this list must be filled
        // before the content is built.
        instruments.addAll("eleguitar","flute","xylophone","harp","violin","piano");

        setVisible(false);
        setModal(true);
        setMovable(false);

        // Add close button
        ITSButton closeButton = new ITSButton(Assets.uiSkin, "close");
        closeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Only sets the flag; update does the hiding on its next call.
                isCloseButtonClicked = true;
            }
        });
        getTitleTable().add(closeButton);

        Table content = buildContent();
        Table optionsControls = buildOptionsControls();

        // Add the windows main elements
        add(content).padBottom(25f).padTop(25f).padLeft(35).padRight(35);
        row();
        add(optionsControls).padBottom(20);

        // pack sizes the window to its content first, so the title table's position below can use
        // the final width and height.
        pack();

        // Set position for the window title
        getTitleTable().getColor().a = getColor().a;
        getTitleTable().pack();
        // Pins the title table to the top-right corner: x is window width minus table width, so
        // 600 and 80 give 520, and the min picks height minus table height whenever the table
        // height is not negative.
        getTitleTable().setPosition(getWidth() - getTitleTable().getWidth(), Math.min(getHeight(), getHeight() - getTitleTable().getHeight()));
    }

    /**
     * Static and shared by all instances. At zero or less, show() skips the fade and shows the
     * window opaque, while hide() still passes this value to fadeOut.
     */
    public static float fadeDuration = 0.5f;
    /**
     * Recentres on the stage viewport's world size each time, so the window must already be on a
     * stage; a 700 by 500 window in a 1920 by 1080 world goes to (610, 290). The message is reset
     * to STORE before showing.
     */
    public void show(){

        // set button type
        validationButton.setValidationMsg(ITSValidationButton.ValidationMsgType.STORE);

        // set position
        setPosition(getStage().getViewport().getWorldWidth() / 2 - getWidth() / 2, getStage().getViewport().getWorldHeight() / 2 - getHeight() / 2);

        // Turn this window visible
        setTouchable(Touchable.enabled);
        setVisible(true);

        if (fadeDuration > 0) {
            // Alpha is zeroed first so the fade always starts from fully transparent.
            getColor().a = 0;
            addAction(Actions.sequence(Actions.fadeIn(fadeDuration, Interpolation.fade)));
        } else {
            getColor().a = 1;
        }
    }

    public void update() {

        // A checked validation is consumed once: it always closes the window and asks for the
        // menu, and only a passed check also requests the parent center.
        if (validationButton.isValidationChecked()) {
            validationButton.setValidationChecked(false);

            setCloseButtonClicked(true);
            setGotoMenu(true);

            if (validationButton.isValidationPassed()) {
                validationButton.setValidationPassed(false);
                setCallParentCenter(true);
            }
        }

        // check dialog close
        if(isCloseButtonClicked){
            // The close flag is not reset here, so hide is queued again on each call until a
            // caller clears it through setCloseButtonClicked.
            Gdx.app.log("BUYFULLVERSIONWINDOW", "Show ads again user close window without buy fullversion");
            hide();
        }
    }

    public void hide() {

        addAction(Actions.sequence(Actions.fadeOut(fadeDuration), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Touch and visibility change only after the fade; the two blocked flags are
                // reset, while gotoMenu and callParentCenter keep their values.
                setTouchable(Touchable.disabled);
                setVisible(false);
                showGameBlocked = false;
                isAccessoryBlocked = false;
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

        // Update title alpha
        getTitleTable().getColor().a = getColor().a;

        // The title table is drawn here because ITSWindow's drawChildren skips it, and its alpha
        // is copied from the window every frame so it follows the show and hide fades.
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        getBackground().draw(batch, x + PAD_WINDOW_BACKGROUND, y + PAD_WINDOW_BACKGROUND, getWidth() - PAD_WINDOW_BACKGROUND * 2, getHeight() - PAD_WINDOW_BACKGROUND * 2);

        // Draw title table
        getTitleTable().draw(batch, parentAlpha);
    }

    private Table buildOptionsControls() {
        Table layer = new Table();

        // fill it
        layer.center().bottom();
        layer.add(validationButton).center();

        return layer;
    }

    private Table buildContent(){

        Table layer = new Table();

        // part 1
        {
            int nbrStars = 2;

            Array<Image> starImages = new Array<Image>();

            Label allInstrumentsLabel = new Label(lm.getStr("onlyfullversion"), Assets.uiSkin, "medium_font", Color.valueOf("216778"));

            float claveSize = allInstrumentsLabel.getHeight();

            // Add accessories images widgets
            for(int i = 0; i < nbrStars; i++) {
                final Image starAccessoriesImage = new Image(Assets.uiSkin.getDrawable("bar"));
                starImages.add(starAccessoriesImage);
            }

            float ratio = starImages.get(0).getHeight() / starImages.get(0).getWidth();
            allInstrumentsLabel.setWrap(true);

            // All accessories title
            Table allInstrumentsTable = new Table();
            // The label's height sets the bar images' height, and ratio keeps their shape: a 40 by
            // 20 bar gives ratio 0.5, so with a 30-pixel label each side cell is 60 by 30.
            allInstrumentsTable.columnDefaults(0).size(claveSize / ratio, claveSize);
            // Fixes the middle column to the label's width measured before wrapping was turned on,
            // which bounds where the wrapped text breaks.
            allInstrumentsTable.columnDefaults(1).width(allInstrumentsLabel.getWidth());
            allInstrumentsTable.columnDefaults(2).size(claveSize / ratio, claveSize);
            allInstrumentsTable.add(starImages.get(0));
            allInstrumentsTable.add(allInstrumentsLabel).pad(10);
            allInstrumentsTable.add(starImages.get(1));

            layer.row();
            allInstrumentsTable.columnDefaults(0).width(starImages.get(0).getWidth());
            layer.add(allInstrumentsTable).center().padLeft(50f).padTop(30f).padRight(50f).padBottom(10f);
        }

        // part 2
        {
            Table contentTable = new Table();
            Array<Image> intrumentImages = new Array<Image>();

            for (String intrumentName : instruments) {
                final Image instrumentImage = new Image(Assets.uiMusicSkin.getDrawable(intrumentName));
                intrumentImages.add(instrumentImage);
            }

            // Each icon cell is 100 wide plus 10 padding on both sides, so the six icons give a
            // row 720 pixels wide.
            for (Image image : intrumentImages)
                contentTable.add(image).size(100).expandY().pad(10);

            layer.row();
            layer.add(contentTable).center();

            // part 3
            {
                // message label
                layer.row();
                // The message label takes the icon row's preferred width, 720 for six icons, so
                // its text lines up under them.
                layer.add(validationButton.getValidationMsgLabel()).width(contentTable.getPrefWidth()).padTop(20);
            }
        }

        return layer;
    }

    public boolean isShowGameBlocked() {
        return showGameBlocked;
    }

    public void setShowGameBlocked(boolean showGameBlocked) {
        this.showGameBlocked = showGameBlocked;
        // Both blocked-flag setters log each change; hide resets both flags to false after its
        // fade.
        Gdx.app.log("BUYFULLVERSIONWINDOW","SET showGameBlocked : " + showGameBlocked);
    }

    public boolean isAccessoryBlocked() {
        return isAccessoryBlocked;
    }

    public void setAccessoryBlocked(boolean isAccessoryBlocked) {
        this.isAccessoryBlocked = isAccessoryBlocked;
        Gdx.app.log("BUYFULLVERSIONWINDOW","SET isAccessoryBlocked : " + isAccessoryBlocked);
    }

    public boolean isGotoMenu() {
        return gotoMenu;
    }

    public void setGotoMenu(boolean gotoMenu) {
        this.gotoMenu = gotoMenu;
    }

    public String getOpenURIName() {
        return openURIName;
    }

    public void setOpenURIName(String openURIName) {
        this.openURIName = openURIName;
    }

    public boolean isCallParentCenter() {
        return callParentCenter;
    }

    public void setCallParentCenter(boolean callParentCenter) {
        this.callParentCenter = callParentCenter;
    }
}
