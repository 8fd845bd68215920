/*
 * Builds and drives a full-screen parent area: a white backdrop, a top bar with a home button, and
 * four tabbed pad windows (about, store, settings, credits) stacked so only the focused one shows.
 * A modal validation window guards entry. Once update() sees the validation button checked and
 * passed, it fades that window out and calls showPCenter with the tab the button asked for.
 * update() also switches tabs when another tab reports focus. On iOS it turns store restore and
 * purchase flags, plus the responses set through setRestoreDone and setBuyResponse, into progress
 * and result messages in an info window.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.ui.ITSButton;
import com.dalvaren.babymusic.utils.LanguagesHandle;

public class ParentCenter extends Group {

	public static final String BROWN_LIGHT = "f19d00";
	public static final String DARK_GREEN = "78932a";
	public static final String LIGHT_GREEN = "b5cc5f";
	/**
	 * Hex colour strings read through Color.valueOf. LIGHT_GREEN marks the focused tab button and
	 * CONTENT_COLOR marks every other one.
	 */
	public static final String TITLE_COLOR = BROWN_LIGHT;
	public static final String CONTENT_COLOR = DARK_GREEN;
	public static final String LINK_PLAY4EDU_GOOGLE = "https://plus.google.com/b/000000000000000000000/000000000000000000000/about";
	public static final String LINK_PLAY4EDU_FACEBOOK = "https://www.facebook.com/exampleapps/";
	public static final String LINK_PLAY4EDU_TWITTER = "https://twitter.com/exampleapps";
	public static final String LINK_PLAY4EDU_MAIL = "mailto:edu@studio.example";
	public static final String LINK_PLAY4EDU_WEBSITE = "http://www.studio.example";
	public static final String LINK_PLAY4EDU_PRIVACY_POLICY = "http://studio.example/privacy-policy/";
	/**
	 * Horizontal margin taken off a content width, as the validation message label does to keep
	 * its wrapped text inside the window.
	 */
	public static final float BORDERS_SIZE = 100;
	/**
	 * Static, so every instance shares it, and each constructor call or setUserOwnFullVersion
	 * overwrites it.
	 */
	private static boolean userOwnFullVersion = false;
	/**
	 * Gap in pixels between the top bar and the tab area, used both to shrink each tab's height
	 * and to pad it down.
	 */
	private static int TAB_BETWEEN_TOP_CONTENT = 10;
	/**
	 * One PadTable per tab, keyed by tab name. STORE_ORDER never gets an entry, so it must be
	 * mapped to STORE before any lookup.
	 */
	private ObjectMap<TabNames, PadTable> padTables;
	private Stack mainTable;
	private StoreContent storeContent;
	private ParentValidationContent verificationContent;
	private PadWindow verificationWindow;
	private RestoreResponse restoreResponse;
	private BuyResponse buyResponse;
	private PCInfoWindow pcInfoWindow;
	/**
	 * Set when the store was opened through STORE_ORDER. While it is set, leaving the store tab or
	 * hiding the group resets the store content once and clears the flag.
	 */
	private boolean showDollOnStore;
	/**
	 * Tab whose window update() last recorded as shown. It starts as ABOUT and only update() moves
	 * it, so lookups with it never use the missing STORE_ORDER key.
	 */
	private TabNames focusOnTab;

	public ParentCenter(boolean userOwnFullVersion) {

		float previousButtonWidth;
		Pixmap pm1;

		ParentCenter.userOwnFullVersion = userOwnFullVersion;
		padTables = new ObjectMap<ParentCenter.TabNames, PadTable>();

		// Starts hidden, and showPCenter makes it visible.
		setVisible(false);
		mainTable = new Stack();
		mainTable.setSize(BabyGame.getScreenResolution().x, BabyGame.getScreenResolution().y);
		// A 1x1 white pixmap becomes the texture of an Image, which the Stack stretches over the
		// whole screen as an opaque backdrop beneath the bar and tabs.
		pm1 = new Pixmap(1, 1, Pixmap.Format.RGB565);
		pm1.setColor(Color.WHITE);
		pm1.fill();
		mainTable.add(new Image(new TextureRegionDrawable(new TextureRegion(new Texture(pm1)))));
		pm1.dispose();

		ObjectMap<TabNames, PadTabValues> padTabs;
		storeContent = new StoreContent();
		AboutContent infoContent = new AboutContent();
		CreditsContent creditsContent = new CreditsContent();
		SettingsContent settingsContent = new SettingsContent();

		padTabs = new ObjectMap<ParentCenter.TabNames, PadTabValues>();
		// These numbers give each tab's place in the button row. They must match the order of
		// TabNames.values() with STORE_ORDER skipped, because they index previousButtonWidthArray,
		// which the loop fills in that order.
		padTabs.put(TabNames.ABOUT, new PadTabValues(infoContent, LIGHT_GREEN, 0));
		padTabs.put(TabNames.STORE, new PadTabValues(storeContent, LIGHT_GREEN, 1));
		padTabs.put(TabNames.SETTINGS, new PadTabValues(settingsContent, LIGHT_GREEN, 2));
		padTabs.put(TabNames.CREDITS, new PadTabValues(creditsContent, LIGHT_GREEN, 3));

		Table topTable = topTable();
		mainTable.add(topTable);

		previousButtonWidth = 0;
		FloatArray previousButtonWidthArray = new FloatArray();
		PadTable padTable;
		PadWindow padWindow;
		float totalWidthButtons = 0;
		// Each tab table covers the whole stack and overlaps the others. Only the button offset
		// and which pad window is visible tell them apart.
		for (final TabNames tabname : TabNames.values()) {
			if (!tabname.equals(TabNames.STORE_ORDER)) {

				padWindow = new PadWindow(Assets.uiParentCenter, padTabs.get(tabname).color,
						padTabs.get(tabname).padContent);
				// previousButtonWidthArray holds running totals of button widths, so entry
				// tabNumber - 1 is the width of all earlier buttons and this button starts where
				// the last one ended. With widths 120, 150 and 130 the array becomes 120, 270,
				// 400, and the CREDITS button starts at 400.
				if (padTabs.get(tabname).tabNumber > 0)
					previousButtonWidth = previousButtonWidthArray.get(padTabs.get(tabname).tabNumber - 1);
				// Tab height is the screen height minus the packed top bar and the gap. The padTop
				// below pushes the content under the bar, because the Stack gives every child the
				// full stack area.
				padTable = new PadTable(padWindow, tabname.toString().toUpperCase(), BabyGame.getScreenResolution().x,
						BabyGame.getScreenResolution().y - topTable.getPrefHeight() - TAB_BETWEEN_TOP_CONTENT,
						previousButtonWidth);
				padTable.setTabName(tabname);
				padTable.getTextButton().setColor(Color.valueOf(CONTENT_COLOR));
				// ABOUT is the starting focus, which also seeds focusOnTab so update() has a tab
				// to compare against.
				if (tabname.equals(TabNames.ABOUT)) {
					padTable.setFocus(true);
					padTable.getTextButton().setColor(Color.valueOf(LIGHT_GREEN));
					padTable.getPadWindow().setVisible(true);
					focusOnTab = TabNames.ABOUT;
				}
				previousButtonWidthArray.add(padTable.getButtonWidth() + totalWidthButtons);
				totalWidthButtons += padTable.getButtonWidth();
				padTable.padTop(topTable.getPrefHeight() + TAB_BETWEEN_TOP_CONTENT);
				padTables.put(tabname, padTable);
				mainTable.add(padTable);
			}// if
		}// for

		addActor(mainTable);
		// Fixed 800x415 window centred on the screen.
		Vector2 windowSize = new Vector2(800, 415);
		verificationContent = new ParentValidationContent(windowSize.x, windowSize.y);
		verificationWindow = new PadWindow(Assets.uiParentCenter, DARK_GREEN, verificationContent);
		verificationWindow.setModal(true);
		verificationWindow.setSize(windowSize.x, windowSize.y);
		verificationWindow.setVisible(false);
		verificationWindow.setPosition((BabyGame.getScreenResolution().x / 2 - windowSize.x / 2),
				BabyGame.getScreenResolution().y / 2 - windowSize.y / 2);
		// Converts the touch to stage coordinates and hides the window when the touch falls
		// outside its rectangle. Returning false does not handle or stop the event, so touches
		// inside still reach the window's content.
		verificationWindow.addCaptureListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, final float x, final float y, int pointer, int button) {
				Rectangle windowBounds = new Rectangle(verificationWindow.getX(Align.bottomLeft),
						verificationWindow.getY(Align.bottomLeft), verificationWindow.getWidth(),
						verificationWindow.getHeight());

				Vector2 vectorTouch = new Vector2(x, y);
				verificationWindow.localToStageCoordinates(vectorTouch);

				Gdx.app.log("PARENTCENTER", "WINDOW PARENT CENTER VALIDATION TOUCHED " + "vectorTouch : "
						+ vectorTouch + "WINDOW PARENT CENTER VALIDATION TOUCHED " + "windowBounds : " + windowBounds);
				if (windowBounds.contains(vectorTouch)) {
					Gdx.app.log("PARENTCENTER", "WINDOW PARENT CENTER VALIDATION TOUCHED " + "INSIDE...");
				} else {
					Gdx.app.log("PARENTCENTER", "WINDOW PARENT CENTER VALIDATION TOUCHED " + "OUTSIDE...");
					hideValidationWindow();
				}

				return false;
			}
		});

		// Both response states start idle. setRestoreDone and setBuyResponse change them from
		// outside, and update() reads them.
		restoreResponse = RestoreResponse.NONE;
		buyResponse = BuyResponse.NONE;
		pcInfoWindow = new PCInfoWindow(Assets.uiParentCenter);
		addActor(pcInfoWindow);

		showDollOnStore = false;

	}

	/**
	 * Polls shared flags instead of reacting to events, so it must be called repeatedly for tab
	 * switches, validation results and store messages to take effect.
	 */
	public void update() {
		for (final PadTable entry : padTables.values()) {
			// A tab other than focusOnTab reporting focus means focus moved to it. The old tab is
			// unfocused, recoloured and hidden before the new one is shown and recorded.
			if (entry.isFocus() && focusOnTab != entry.getTabName()) {
				// Reset the store's doll view when leaving the store tab
				if (showDollOnStore && focusOnTab.equals(TabNames.STORE)) {
					storeContent.resetContent(false);
					showDollOnStore = false;
				}
				padTables.get(focusOnTab).getTextButton().setColor(Color.valueOf(CONTENT_COLOR));
				padTables.get(focusOnTab).getPadWindow().setVisible(false);
				padTables.get(focusOnTab).setFocus(false);
				entry.getTextButton().setColor(Color.valueOf(LIGHT_GREEN));
				entry.getPadWindow().setVisible(true);
				Gdx.app.log("PARENTCENTER", "WINDOW PARENT PAD FOCUS CURRENT: " + entry.getTabName());
				Gdx.app.log("PARENTCENTER", "WINDOW PARENT PAD FOCUS OLD: " + focusOnTab);
				focusOnTab = entry.getTabName();
				// For scrolling content, the scroll-first-time flag is raised after a one-second
				// delay. The check below then calls startScrollY on every call while that flag
				// stays set.
				if (entry.getPadWindow().getPadContent().isScrollPaneContent()) {
					addAction(Actions.sequence(Actions.delay(1.0f), Actions.run(new Runnable() {
						@Override
						public void run() {
							entry.getPadWindow().setScrollFirstTime(true);
						}
					})));
				}
			}
		}
		if (padTables.get(focusOnTab).getPadWindow().getPadContent().isScrollPaneContent()
				&& padTables.get(focusOnTab).getPadWindow().isScrollFirstTime()) {
			padTables.get(focusOnTab).getPadWindow().startScrollY();
		}

		// Both flags are cleared before the fade, so a passed check is handled only once. toBack
		// and hideAlphaImage run at once, while opening the parent area waits until the window has
		// faded out over half a second.
		if (verificationContent.getValidationButton().isValidationChecked()
				&& verificationContent.getValidationButton().isValidationPassed()) {
			Gdx.app.log("PARENTCENTER", "WINDOW PARENT VALIDATION WINDOW PASSED...");
			verificationContent.getValidationButton().setValidationPassed(false);
			verificationContent.getValidationButton().setValidationChecked(false);
			verificationWindow.toBack();
			hideAlphaImage();
			verificationWindow.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					verificationWindow.setVisible(false);
					showPCenter(verificationContent.getValidationButton().getOpenTabName());
					Gdx.app.log("PARENTCENTER", "WINDOW PARENT VALIDATION WINDOW PASSED..."
							+ "verificationContent.getValidationButton().getOpenTabName() : "
							+ verificationContent.getValidationButton().getOpenTabName());
					verificationContent.getValidationButton()
							.setValidationMsg(ITSValidationButton.ValidationMsgType.START);
				}
			})));
		}

		// A failed check is also consumed once and closes the window through the delayed fade in
		// hideValidationWindow.
		if (verificationContent.getValidationButton().isValidationChecked()
				&& !verificationContent.getValidationButton().isValidationPassed()) {
			verificationContent.getValidationButton().setValidationChecked(false);
			hideValidationWindow();
		}

		// Store feedback runs only on iOS. Each store flag is cleared as soon as it is seen, and
		// the response is set to RESTORING or BUYING with a progress message. A later result set
		// from outside either replaces the message or hides it on SUCCESS, then returns the
		// response to NONE so each result shows once.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			if (storeContent.isRestoring() && restoreResponse != RestoreResponse.RESTORING) {
				storeContent.setRestoring(false);
				restoreResponse = RestoreResponse.RESTORING;
				pcInfoWindow.showPCInfoWindow("pc_process_restore", false, false);
			}
			if (restoreResponse == RestoreResponse.FAIL && !storeContent.isRestoring()) {
				Gdx.app.log("PARENTCENTER", " RESTORE FAILED..........");
				restoreResponse = RestoreResponse.NONE;
				pcInfoWindow.showPCInfoWindow("pc_restore_fail", true, true);
			}
			if (restoreResponse == RestoreResponse.RESTORE_NOT_FOUND && !storeContent.isRestoring()) {
				Gdx.app.log("PARENTCENTER", " RESTORE FAILED..........");
				restoreResponse = RestoreResponse.NONE;
				pcInfoWindow.showPCInfoWindow("pc_restore_not_found", true, true);
			}
			if (restoreResponse == RestoreResponse.SUCCESS) {
				pcInfoWindow.hidePCInfoWindow();
				restoreResponse = RestoreResponse.NONE;
			}

			if (storeContent.isBuying() && buyResponse != BuyResponse.BUYING) {
				storeContent.setBuying(false);
				buyResponse = BuyResponse.BUYING;
				pcInfoWindow.showPCInfoWindow("pc_process_buy", false, false);
			}
			if (buyResponse == BuyResponse.FAIL && !storeContent.isBuying()) {
				Gdx.app.log("PARENTCENTER", " BUY FAILED..........");
				buyResponse = BuyResponse.NONE;
				pcInfoWindow.showPCInfoWindow("pc_buy_fail", true, true);
			}
			if (buyResponse == BuyResponse.CANCELED && !storeContent.isBuying()) {
				Gdx.app.log("PARENTCENTER", " BUY FAILED..........");
				buyResponse = BuyResponse.NONE;
				pcInfoWindow.showPCInfoWindow("pc_buy_canceled", true, true);
			}

			if (buyResponse == BuyResponse.SUCCESS) {
				pcInfoWindow.hidePCInfoWindow();
				buyResponse = BuyResponse.NONE;
			}

		}

	}

	/**
	 * STORE_ORDER opens the store tab after resetting its content with true and setting
	 * showDollOnStore. focusOnTab is left unchanged, so the next update() finds the new tab
	 * focused but not recorded and completes the switch, including the scroll start.
	 */
	public void showPCenter(TabNames tabname) {
		if (tabname.equals(TabNames.STORE_ORDER)) {
			tabname = TabNames.STORE;
			storeContent.resetContent(true);
			showDollOnStore = true;
		}
		toFront();
		// Alpha is forced to 0 before fadeIn so each opening starts fully transparent, even if an
		// earlier fade left it partly visible.
		addAction(Actions.alpha(0));
		setVisible(true);
		addAction(Actions.fadeIn(0.5f));
		// The old focus is cleared before the new one is set, so when tabname equals focusOnTab
		// the same tab still ends focused and visible.
		padTables.get(focusOnTab).getTextButton().setColor(Color.valueOf(CONTENT_COLOR));
		padTables.get(focusOnTab).getPadWindow().setVisible(false);
		padTables.get(focusOnTab).setFocus(false);
		padTables.get(tabname).getTextButton().setColor(Color.valueOf(LIGHT_GREEN));
		padTables.get(tabname).getPadWindow().setVisible(true);
		padTables.get(tabname).setFocus(true);
	}

	/**
	 * Visibility is cleared only after the half-second fade ends, so the group can still take
	 * touches while fading.
	 */
	public void hidePCenter() {
		if (showDollOnStore) {
			showDollOnStore = false;
			storeContent.resetContent(false);
		}
		addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				setVisible(false);
			}
		})));
	}

	/**
	 * Expects the verification window to be on a stage whose root holds an actor named
	 * "alphaImage". clearActions stops any running fade before the new half-second fade to 0,
	 * after which the image is sent back and hidden.
	 */
	private void hideAlphaImage() {
		final Image alphaImage = verificationWindow.getStage().getRoot().findActor("alphaImage");
		alphaImage.clearActions();
		alphaImage.addAction(Actions.sequence(Actions.alpha(0, 0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				alphaImage.toBack();
				alphaImage.setVisible(false);
			}
		})));
	}

	/**
	 * The validation button is disabled through the 0.5 s delay and 0.5 s fade. Then the window is
	 * hidden, its message reset to START, the tap count zeroed and the button re-enabled, so the
	 * next opening starts fresh.
	 */
	private void hideValidationWindow() {
		verificationContent.getValidationButton().setTouchable(Touchable.disabled);
		verificationWindow.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeOut(0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				hideAlphaImage();
				verificationWindow.setVisible(false);
				verificationContent.getValidationButton().setValidationMsg(ITSValidationButton.ValidationMsgType.START);
				verificationContent.getValidationButton().setTouchable(Touchable.enabled);
				verificationContent.getValidationButton().setNbrTapBtnTimes(0);
			}
		})));
	}

	/**
	 * Layers a nine-patch background, the header image with the title, and the home button padded
	 * 10 px from the left in one Stack as wide as the screen. pack() sizes the table, and the
	 * constructor uses its preferred height to place the tabs.
	 */
	private Table topTable() {

		Table topBar = new Table();

		Label titleLabel = new Label(LanguagesHandle.getInstance().getStr("parent_center"), Assets.uiSkin,
				"medium_font", Color.WHITE);
		titleLabel.setAlignment(Align.center);

		Image parentHeaderImage = new Image(Assets.uiParentCenter.getDrawable("parentheader"));

		final ITSButton closeButton = new ITSButton(Assets.uiParentCenter, "home");
		// On touchUp the home button fades the group out through hidePCenter, then passes on to
		// the ClickListener's own handling.
		closeButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("PARENTCENTER", "CLOSE BUTTON TOUCHED");
				hidePCenter();
				super.touchUp(event, x, y, pointer, button);
			};
		});
		Container<Actor> containerCloseButton = new Container<Actor>(closeButton);
		containerCloseButton.left().padLeft(10);

		Table topObjets = new Table();
		topObjets.add(parentHeaderImage).padRight(40).padTop(10).padBottom(10);
		topObjets.add(titleLabel);

		NinePatchDrawable ninePatch = new NinePatchDrawable(Assets.uiParentCenter.getAtlas().createPatch("topbgd"));
		Image topbgd = new Image(ninePatch);

		Stack topbgdStack = new Stack();
		topbgdStack.setWidth(BabyGame.getScreenResolution().x);
		topbgdStack.add(topbgd);
		topbgdStack.add(topObjets);
		topbgdStack.add(containerCloseButton);

		topBar.left().top();
		topBar.columnDefaults(0).width(BabyGame.getScreenResolution().x);
		topBar.add(topbgdStack);

		topBar.pack();
		return topBar;

	}

	/**
	 * update() sets RESTORING and NONE itself and reacts to FAIL, RESTORE_NOT_FOUND and SUCCESS
	 * set through setRestoreDone.
	 */
	public enum RestoreResponse {
		FAIL, SUCCESS, RESTORE_NOT_FOUND, NONE, RESTORING
	};

	/**
	 * update() sets BUYING and NONE itself and reacts to FAIL, CANCELED and SUCCESS set through
	 * setBuyResponse.
	 */
	public enum BuyResponse {
		FAIL, SUCCESS, ALREADY_DONE, NONE, BUYING, CANCELED
	};

	/**
	 * STORE_ORDER has no tab of its own: the constructor skips it, and showPCenter turns it into
	 * STORE with the store content reset.
	 */
	public enum TabNames {
		ABOUT, STORE, SETTINGS, CREDITS, STORE_ORDER
	}

	public enum GamesList {
		MATH, DRAW, ASSOCIATION, MAIN, SHAPES, PUZZLE, MUSIC, DROP
	}

	public PadWindow getVerificationWindow() {
		return verificationWindow;
	}

	public StoreContent getStoreContent() {
		return storeContent;
	}

	/**
	 * Replaces only the field that update() polls. The store tab keeps showing the content built
	 * in the constructor.
	 */
	public void setStoreContent(StoreContent storeContent) {
		this.storeContent = storeContent;
	}

	public static boolean isUserOwnFullVersion() {
		return userOwnFullVersion;
	}

	public static void setUserOwnFullVersion(boolean userOwnFullVersion) {
		ParentCenter.userOwnFullVersion = userOwnFullVersion;
	}

	public RestoreResponse getRestoreDone() {
		return restoreResponse;
	}

	/**
	 * Sets restoreResponse, which update() acts on only on iOS.
	 */
	public void setRestoreDone(RestoreResponse restoreDone) {
		this.restoreResponse = restoreDone;
	}

	public BuyResponse getBuyResponse() {
		return buyResponse;
	}

	public void setBuyResponse(BuyResponse buyResponse) {
		this.buyResponse = buyResponse;
	}

	/**
	 * Construction-time bundle of one tab's content, colour string and place in the button row.
	 */
	public static class PadTabValues {
		protected PadContent padContent;
		protected String color;
		protected int tabNumber;

		public PadTabValues(PadContent padContent, String color, int tabNumber) {
			this.padContent = padContent;
			this.color = color;
			this.tabNumber = tabNumber;
		}
	}

}
