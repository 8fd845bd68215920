/*
 * Builds the parent-center store panel by choosing one of three layouts in createStore. Owners of
 * the full version get a play screen with a link button, Android and desktop get a remove-ads
 * screen, and iOS gets a full-version sales screen with promotion content. Each layout fills one
 * table, packs it, pads its bottom from the screen height and adds it to this content.
 * getBuyButton supplies the purchase button, whose click action depends on the running platform,
 * not the button type. resetContent clears the children and runs the same selection again.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.ui.ITSButton;
import com.dalvaren.babymusic.ui.ITSTextButton;

public class StoreContent extends PadContent{


    /**
     * Width of the first bar image, recorded by createStarImagesArray.
     */
    private float starWidth;
    public boolean testPurchaseDesktop = false;
    public boolean buying;
    public boolean restoring;

    private enum ButtonType {
        BUY, RESTORE
    }

    //TABLE Constructor
    public StoreContent() {
        createStore(false);
    }

    /**
     * Ownership is checked first, so an owner gets the full-version layout on any platform; a
     * non-owner on a platform other than desktop, Android or iOS gets no content at all.
     */
    private void createStore(boolean showDollInfo) {

        //MODE version FULL - Just have the full version Content
        if (ParentCenter.isUserOwnFullVersion()) {
            buildContentFullVersion();
            //MODE version NOT FULL - Desktop or Android - Current user don't have full version
        }else if(!ParentCenter.isUserOwnFullVersion() && (Gdx.app.getType().equals(Application.ApplicationType.Desktop) || Gdx.app.getType().equals(Application.ApplicationType.Android))){
            buildContentAndroidWithAds();
            //MODE version NOT FULL - iOS
        } else if (!ParentCenter.isUserOwnFullVersion() && Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
            buildContentIOSLV();

        }
    }


    /**
     * Shows a title label above a logo button that opens the apps web page in the system browser.
     */
    private void buildContentFullVersion() {
        Table centerContent = new Table();

        String otherGamesString = lm.getStr("play");
        Label otherGamesLabel = new Label(otherGamesString, Assets.uiSkin, "medium_font", Color.valueOf(ParentCenter.TITLE_COLOR));
        otherGamesLabel.setAlignment(Align.center);
        otherGamesLabel.setWrap(true);

        centerContent.add(otherGamesLabel).padTop(scaleValue + 50);
        centerContent.row();

        ITSButton logoButton = new ITSButton(Assets.uiSkin, "itslogo");
        logoButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                Gdx.net.openURI("http://apps.example/category/app/");
                super.clicked(event, x, y);
            }
        });
        centerContent.add(logoButton);

        centerContent.pack();

        Gdx.app.log("ABOUTCONTENT", "layer.getPrefHeight() :::::" + centerContent.getPrefHeight());
        // Bottom padding is screen height minus packed content height minus 250: for 1080 and 500
        // that is 330 units, and it goes negative when the content is taller than the screen minus
        // 250.
        int spaceBottom = (int) (BabyGame.getScreenResolution().y - centerContent.getPrefHeight() - 250);
        Gdx.app.log("ABOUTCONTENT", "spaceBottom :::::" + spaceBottom);

        centerContent.padBottom(spaceBottom);

        add(centerContent);

    }


    /**
     * Lays out, from top to bottom, a title, a row with the instruments label flanked by two bar
     * images, a BUY button, a heading and the promotion's more-apps table.
     */
    private void buildContentIOSLV() {
        int nbrStars = 2;
        Array<Image> starImages = new Array<Image>();


        Table centerContent = new Table();
        String fullVersionText = lm.getStr("pc_store_FV_features");
        Label titleLabel = new Label(fullVersionText, Assets.uiSkin, "medium_font", Color.valueOf(ParentCenter.TITLE_COLOR));
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);

        Label allInstrumentsLabel = new Label(lm.getStr("instrumentsavailable"), Assets.uiSkin, "medium_font", Color.valueOf(ParentCenter.CONTENT_COLOR));
        allInstrumentsLabel.setWrap(true);
        float claveSize = allInstrumentsLabel.getHeight();

        for (int i = 0; i < nbrStars; i++) {
            Image starAccessoriesImage = new Image(Assets.uiSkin.getDrawable("bar"));
            starImages.add(starAccessoriesImage);
        }
        // The height-to-width ratio of the bar drawable, used below to size both bars at the label
        // height without distortion.
        float ratio = starImages.get(0).getHeight() / starImages.get(0).getWidth();

        Table allInstrumentsTable = new Table();
        // Dividing the label height by the ratio restores the width: a bar 100 wide and 20 high
        // gives ratio 0.2, so with a 30-unit label each bar cell is 150 by 30.
        allInstrumentsTable.columnDefaults(0).size(claveSize / ratio, claveSize);
        allInstrumentsTable.columnDefaults(1).width(allInstrumentsLabel.getWidth());
        allInstrumentsTable.columnDefaults(2).size(claveSize / ratio, claveSize);
        allInstrumentsTable.add(starImages.get(0));
        allInstrumentsTable.add(allInstrumentsLabel).padRight(10).padLeft(10);
        allInstrumentsTable.add(starImages.get(1));

        centerContent.add(titleLabel).padTop(scaleValue + 15).top();
        centerContent.row().padTop(scaleValue + 20f);
        centerContent.add(allInstrumentsTable).padTop(scaleValue + 10).top();

        centerContent.row().padTop(scaleValue + 20);
        centerContent.add(getBuyButton(ButtonType.BUY));

        centerContent.row().padTop(scaleValue + 30);

        String otherGamesString = lm.getStr("play");
        Label otherGamesLabel = new Label(otherGamesString, Assets.uiSkin, "medium_font", Color.valueOf(ParentCenter.TITLE_COLOR));
        otherGamesLabel.setAlignment(Align.center);
        otherGamesLabel.setWrap(true);

        centerContent.add(otherGamesLabel).padTop(scaleValue + 50);
        centerContent.row();


        // The promotion table comes from BabyGame, so its content and size are set outside this
        // class; the pack below measures it along with the rest.
        Table moreApps = BabyGame.getPromotion().getMoreAppsStoreContent();
        centerContent.add(moreApps);

        centerContent.pack();

        Gdx.app.log("ABOUTCONTENT", "layer.getPrefHeight() :::::" + centerContent.getPrefHeight());
        int spaceBottom = (int) (BabyGame.getScreenResolution().y - centerContent.getPrefHeight() - 250);
        Gdx.app.log("ABOUTCONTENT", "spaceBottom :::::" + spaceBottom);

        centerContent.padBottom(spaceBottom);

        add(centerContent);

    }

    /**
     * The RESTORE button here is labelled with the remove-ads string and, like BUY, starts the
     * platform purchase when clicked.
     */
    private void buildContentAndroidWithAds(){

        createStarImagesArray(8);

        Table centerContent = new Table();
        String fullVersionText = lm.getStr("pc_store_remove_ads");
        Label titleLabel = new Label(fullVersionText, Assets.uiSkin, "medium_font", Color.valueOf(ParentCenter.TITLE_COLOR));
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);
        centerContent.add(titleLabel).padTop(scaleValue + 10).top();

        centerContent.row().padTop(scaleValue + 20);
        centerContent.add(getBuyButton(ButtonType.RESTORE));

        centerContent.row().padTop(scaleValue + 30);



        String otherGamesString = lm.getStr("play");
        Label otherGamesLabel = new Label(otherGamesString, Assets.uiSkin, "medium_font", Color.valueOf(ParentCenter.TITLE_COLOR));
        otherGamesLabel.setAlignment(Align.center);
        otherGamesLabel.setWrap(true);

        centerContent.add(otherGamesLabel).padTop(scaleValue + 50);
        centerContent.row();

        ITSButton logoButton = new ITSButton(Assets.uiSkin, "itslogo");
        logoButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                Gdx.net.openURI("http://apps.example/category/app/");
                super.clicked(event, x, y);
            }
        });
        centerContent.add(logoButton);


        centerContent.pack();

        Gdx.app.log("ABOUTCONTENT", "layer.getPrefHeight() :::::" + centerContent.getPrefHeight());
        int spaceBottom = (int) (BabyGame.getScreenResolution().y - centerContent.getPrefHeight() - 250);
        Gdx.app.log("ABOUTCONTENT", "spaceBottom :::::" + spaceBottom);

        centerContent.padBottom(spaceBottom);

        add(centerContent);
    }


    /**
     * Creates nbrStars bar images from the skin and stores the first one's width in starWidth;
     * with nbrStars of zero, get(0) throws because the array is empty.
     */
    private Array<Image> createStarImagesArray(int nbrStars) {
        Array<Image> starImages = new Array<Image>();
        for (int i = 0; i < nbrStars; i++) {
            Image starAccessoriesImage = new Image(Assets.uiSkin.getDrawable("bar"));
            starImages.add(starAccessoriesImage);
        }
        starWidth = starImages.get(0).getWidth();

        return starImages;


    }

    /**
     * The type picks only the label text, getitnow for BUY and removeads for RESTORE; the click
     * handler is identical for both.
     */
    private ITSTextButton getBuyButton(ButtonType buttonType) {
        String buttonString = "";

        switch (buttonType) {
            case BUY:
                buttonString = lm.getStr("getitnow");
                break;
            case RESTORE:
                buttonString = lm.getStr("removeads");
                break;
            default:
                break;
        }
        ITSTextButton buyButton = new ITSTextButton(buttonString, Assets.uiParentCenter);



        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                Gdx.app.log("BUYFULLVERSIONWINDOW", "Call buy full version process...");
                // Android starts the in-app purchase of the no-ads product through the platform
                // handle, iOS opens the store page in the browser, and desktop runs only the log
                // line.
                if (Gdx.app.getType() == Application.ApplicationType.Android){
                    BabyGame.getPlatformHandle().buyInAppProduct(BabyGame.PRODUCT_ID_NOADS);
                }
                if (Gdx.app.getType() == Application.ApplicationType.iOS){
                    Gdx.net.openURI("https://itunes.apple.com/us/app/baby-feed-animals/idAPP_STORE_ID?ls=1&mt=8");
                }
                super.clicked(event, x, y);
            }
        });


        return buyButton;
    }

    /**
     * Looks up the localized message and swaps every match of symbol for the number. replaceAll
     * treats symbol as a regular expression, so symbol "#" with 3 turns "Get # songs" into "Get 3
     * songs".
     */
    private String getStrReplaceSymbol(String textMsg, int number, String symbol) {
        String pcAsccessMsg = lm.getStr(textMsg);
        return pcAsccessMsg.replaceAll(symbol, String.valueOf(number));
    }

    //Clears and rebuilds the store content
    public void resetContent(boolean showDollInfo) {
        // Clearing first keeps the previous layout's table from staying beside the new one, since
        // each builder adds a fresh table.
        clear();
        createStore(showDollInfo);
    }

    /**
     * The buying and restoring flags are public fields that are also exposed through these
     * accessors; this class only stores them.
     */
    public boolean isRestoring() {
        return restoring;
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    public boolean isBuying() {
        return buying;
    }

    public void setBuying(boolean buying) {
        this.buying = buying;
    }
}
