/*
 * Runs the main play screen of a music toy: a row of six instrument buttons picks which sampled
 * instrument is active, and a row of seven note buttons plays that instrument's note as a finger
 * slides onto it. show builds the level data, queues the chosen instrument's sounds and lays out
 * the game box and top HUD. update then drives each frame: it binds sounds once the asset manager
 * finishes, rebuilds layout on a resolution change, plays an idle melody, rotates ads and handles
 * the buy-full-version flow. Touch on the game group stays off from each loadInstrument call until
 * update binds the sounds.
 */
package com.dalvaren.babymusic.screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.BabyGame.IOSVersionType;
import com.dalvaren.babymusic.parentcenter.ITSValidationButton;
import com.dalvaren.babymusic.parentcenter.ParentCenter.TabNames;
import com.dalvaren.babymusic.ui.BuyFullVersionWindow;
import com.dalvaren.babymusic.ui.ITSButton;
import com.dalvaren.babymusic.ui.ITSTextButton;
import com.dalvaren.babymusic.utils.LanguagesHandle;

public class GameScreen extends MyScreen {

	public enum ValidationCategory {
		NONE, BUY, URL, ORDER
	}

	/**
	 * Holds the fixed content for one session; its fields are empty until initData runs, which
	 * show calls before anything reads them.
	 */
	private class LevelData {

		protected Array<String>				blockedInstruments;
		protected Array<String>				instruments;
		protected ObjectMap<Integer, Array<String>>	melodies;
		protected Array<String>				notes;
		protected String					rndInstrument;

		protected void initData() {
			instruments = new Array<String>();
			instruments.addAll("eleguitar", "flute", "xylophone", "harp", "violin", "piano");

			blockedInstruments = new Array<String>();
			// Only consulted when the iOS version type is LITE, where these four get a lock
			// overlay.
			blockedInstruments.addAll("eleguitar", "xylophone", "harp", "violin");

			// Uniform pick over all six names, blocked ones included; MathUtils.random includes
			// both ends, so size - 1 is the last index.
			rndInstrument = instruments.get(MathUtils.random(0, instruments.size - 1));
			notes = new Array<String>();
			notes.addAll("C", "D", "E", "F", "G", "A", "B");

			Array<String> melody1 = new Array<String>();
			melody1.addAll("D", "E", "F", "D", "C");

			Array<String> melody2 = new Array<String>();
			melody2.addAll("C", "D", "E", "F", "G", "G", "G", "G");

			// Keys 0 and 1 match the values melodyToPlay cycles through in playMelody.
			melodies = new ObjectMap<Integer, Array<String>>();
			melodies.put(0, melody1);
			melodies.put(1, melody2);
		}

	}

	private static final long		CHANGE_AD_TIME		= 15000L;		// 15
																	// Segundos...
	private static final long		INACTIVE_TIME		= 6000L;		// 6
																	// Segundos

	protected BuyFullVersionWindow	buyFVWindow;
	/**
	 * True while the platform ad is meant to be shown; while false, or without Wi-Fi, a
	 * non-full-version HUD shows a promotion banner instead.
	 */
	private boolean				admobVisible;
	/**
	 * False from each loadInstrument call until update binds the loaded sounds into soundsTable;
	 * the idle melody waits on it.
	 */
	private boolean				allSoundsSet;
	protected Image				bgdImage;
	private Texture				blankTexture;
	private String				currentInstrument;
	private Table				gameBoxTable;
	private Table				gameGroup;
	protected InputMultiplexer		inputMP;
	private Array<String>			loadedSounds;
	private long					lastAdsTime;
	private long					lastActiveTime;
	private LevelData				levelData;
	private int					melodyToPlay;
	/**
	 * Set by showBuyWindow and cleared when updateBuyWindow handles the close; while true, the
	 * idle melody and ad rotation stop.
	 */
	private boolean				pause;
	private String				playLiteDemoInstrument;
	private String				playMelodyInstrument;
	/**
	 * Counts instrument touches between interstitial ads; see the instrument listener in
	 * createSymbolsBox.
	 */
	private int					showInterstitialCount;
	private Stack					stackHud;
	/**
	 * Maps keys like "piano-c" (instrument, dash, lower-case note) to loaded sounds; filled by
	 * setIntrument, read by the note buttons and playMelody.
	 */
	private ObjectMap<String, Sound>	soundsTable;
	private int					topHudPad;		// Espaco reservado para o HUD
												// no topo da tela
	
	public GameScreen(BabyGame game) {
		super(game);
		Gdx.app.log("Class Call *** ", "GAMESCREEN");
		soundsTable = new ObjectMap<String, Sound>();
		gameGroup = new Table();
		gameGroup.setFillParent(false);

		// With 0, the game box rows in createGameBox split the whole screen height.
		topHudPad = 0;
		gameGroup.padTop(topHudPad);

		levelData = new LevelData();
		loadedSounds = new Array<String>();
		melodyToPlay = 0;
		// Both timers start at construction, so the first idle melody comes 6 s and the first ad
		// switch 15 s later unless touches or a pause delay them.
		lastActiveTime = TimeUtils.millis();// Inactive Time record
		lastAdsTime = TimeUtils.millis();// Ads change time record
		playLiteDemoInstrument = "";
		buyFVWindow = new BuyFullVersionWindow("", Assets.uiSkin);
		admobVisible = false;
		showInterstitialCount = 0;
	}

	/**
	 * Drops this screen's actors and sound references; clearing soundsTable only empties the map,
	 * and no asset is unloaded from the asset manager here.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (bgdImage != null) {
			bgdImage.clear();
		}

		if (blankTexture != null) {
			blankTexture.dispose();
		}

		if (buyFVWindow != null) {
			buyFVWindow = null;
		}


		gameGroup.clear();
		loadedSounds.clear();
		soundsTable.clear();
		Gdx.app.log("DISPOSE *** ", "GAMESCREEN");

	}

	/**
	 * Hiding runs the full dispose, so the game group, the loaded-sound list and the sound map are
	 * emptied whenever the screen is hidden.
	 */
	@Override
	public void hide() {
		dispose();
		Gdx.app.log("HIDE *** ", "GAMESCREEN");
	}

	@Override
	public void pause() {
		super.pause();
		Gdx.app.log("GAMESCREEN", "Pause...");
	}

	@Override
	public void render(float delta) {
		super.render(delta);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		Gdx.app.log("GAMESCREEN", "Resize...");		
	}

	@Override
	public void resume() {
		super.resume();
		Gdx.app.log("GAMESCREEN", "Resume...");
		
	}

	/**
	 * levelData must be initialised before its random instrument is read and queued, and the game
	 * box can be packed and centred only after its rows exist.
	 */
	@Override
	public void show() {
		Gdx.input.setInputProcessor(gs);
		super.show();
		levelData.initData();
		currentInstrument = levelData.rndInstrument;
		loadInstrument(currentInstrument);

		stackHud = createTopHud();
		stackHud.setName("stack_hud");

		gameBoxTable = createGameBox();
		gameBoxTable.pack();
		gameGroup.addActor(gameBoxTable);
		// Centres the box: the instrument row is 6×200 + 5×10 = 1250 wide and the note row 7×160 +
		// 8×20 = 1280, so on a 1280-wide world with no wider row, x comes out as 0.
		gameGroup.setPosition(worldDimension.x / 2f - gameBoxTable.getPrefWidth() / 2f, 0);
		scene.addActor(gameGroup);
		hud.addActor(Assets.musicParticleFX);		
		hud.addActor(stackHud);
		hud.addActor(parentCenterControl);
		hud.addActor(alphaImage);
		if (buyFVWindow != null) {
			hud.addActor(buyFVWindow);
		}


	}

	/**
	 * Puts the buy window one layer above the dimming image, and sets pause so update holds the
	 * idle melody and ad rotation until updateBuyWindow sees the close.
	 */
	protected void showBuyWindow() {
		showAlphaBgd();
		buyFVWindow.setZIndex(alphaImage.getZIndex() + 1);
		buyFVWindow.show();
		pause = true;
	}

	/**
	 * Called from update when the game reports a changed purchase state: closes the parent center,
	 * rebuilds the HUD, which for a full version drops the banner and remove-ads button and adds
	 * the header logo, then resets the store content.
	 */
	private void fullVersionBuyed() {					
		Gdx.app.log("MENU", "*** fullVersionBuyed *** ");
		parentCenterControl.hidePCenter();
		refreshHudStack();
		parentCenterControl.getStoreContent().resetContent(true);
	}

	/**
	 * Swaps in a freshly built HUD stack and sends it behind the other HUD actors, so the particle
	 * effect, parent-center control, dimming image and buy window added in show stay above it.
	 */
	protected void refreshHudStack() {
		hud.removeActor(stackHud);
		stackHud = null;
		stackHud = createTopHud();
		hud.addActor(stackHud);
		stackHud.toBack();
	}

	/**
	 * Builds a stack covering the screen with promotion banner, remove-ads button and top buttons
	 * as the version and ad state allow. It also edits the background group directly, adding or
	 * removing the top strip and header logo, so each call reshapes both layers.
	 */
	public Stack createTopHud() {

		Stack layer = new Stack();

		layer.setBounds(0, 0, BabyGame.getScreenResolution().x, BabyGame.getScreenResolution().y);

		/* Table para o banner promocional. */
		Table tableItsBanner = new Table();
		// Placed on every rebuild, so the strip follows the top edge when the world size changes.
		topBgdImage.setPosition(0, BabyGame.getScreenResolution().y -  topBgdImage.getHeight());
		// Equals: not full version and (platform ad hidden or no Wi-Fi); e.g. not full version, ad
		// visible, Wi-Fi off still shows the banner.
		if ((!game.isOwnFullVersion() && !admobVisible) || (!game.isOwnFullVersion() && !game.isWifiConnected())) {

			// Called on every HUD rebuild, including the timed ones from update.
			Image itsBanner = BabyGame.getPromotion().getNextBanner();
			tableItsBanner.add(itsBanner).expandX();
			tableItsBanner.top();
			
			// Guards against adding the strip twice, since this runs on every rebuild.
			if (!background.getChildren().contains(topBgdImage, false)) {
				background.addActor(topBgdImage);				
			}
		}

		ITSButton buttonInfo = new ITSButton(Assets.uiSkin, "info");
		ITSButton buttonExit = new ITSButton(Assets.uiSkin, "exit");
		// Adds nothing beyond default click handling; it is attached to the banner table further
		// down.
		final ClickListener urlBannerAds = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
			}
		};

		buttonInfo.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				Gdx.app.log("GAMESCREEN", "show info....");
				// Queued on gameGroup, so it runs when the group next acts, then shows the
				// verification window above the dimming image with a half-second fade.
				gameGroup.addAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						Gdx.app.log("MENU", "Button information touched...");
						showAlphaBgd();
						verificationPCWindow.setZIndex(alphaImage.getZIndex() + 1);
						verificationPCWindow.addAction(Actions.fadeIn(0.5f));
						verificationPCWindow.setVisible(true);
					}
				}));

				return true;
			}
		});

		buttonExit.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				// Fades the game group for half a second before exiting; touchDown returns true so
				// this button keeps the touch.
				gameGroup.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
					@Override
					public void run() {
						Gdx.app.exit();
					}
				})));

				return true;
			}
		});

		Table tableRemoveAdsButton = null;
		// Only built for non-full versions off iOS; the clicked handler repeats the iOS check.
		if (!game.isOwnFullVersion() && Gdx.app.getType() != ApplicationType.iOS) {
			Button removeAdsButton = new ITSTextButton(LanguagesHandle.getInstance().getStr("removeads"), Assets.uiSkin);

			removeAdsButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					if (Gdx.app.getType() != ApplicationType.iOS) {
						Gdx.app.log("GAMESCREEN", "Call Parent Center Store...");						
						showVerificationPCWindow(ITSValidationButton.ValidationMsgType.REMOVE_ADS);
					}

					super.clicked(event, x, y);
				}
			});
			
			// Transform must be on for the scale to affect drawing; the net scale is 0.7 while the
			// cell keeps the unscaled preferred size.
			removeAdsButton.setTransform(true);
			removeAdsButton.scaleBy(-0.3f);

			tableRemoveAdsButton = new Table();

			tableRemoveAdsButton.columnDefaults(0).size(removeAdsButton.getPrefWidth(), removeAdsButton.getPrefHeight());
			
			
			tableRemoveAdsButton.add(removeAdsButton);

			tableRemoveAdsButton.top().left().padLeft(5);

		}

		Table tableTopButtons = new Table();
		int buttonTableSize = 60;
		int padButtonsLeft = 10;
		// iOS gets 80 px cells, no exit button and a left pad scaled by world width over virtual
		// width; with a world twice the virtual width, 10 becomes 20.
		if (Gdx.app.getType() == ApplicationType.iOS) {
			buttonTableSize = 80;
			padButtonsLeft = (int) (padButtonsLeft * worldDimension.x / BabyGame.VIRTUAL_WIDTH);
		} 
		
		tableTopButtons.columnDefaults(0).size(buttonTableSize, buttonTableSize);
		tableTopButtons.columnDefaults(1).size(buttonTableSize, buttonTableSize);
		tableTopButtons.add(buttonInfo).right();
		if (Gdx.app.getType() != ApplicationType.iOS) {
			tableTopButtons.add(buttonExit).right().padLeft(padButtonsLeft);
		}		
		tableTopButtons.top().right().padTop(10).padRight(padButtonsLeft);

		tableTopButtons.pack();

		Image headerLogo = new Image(Assets.uiSkin.getDrawable("logo"));		
		headerLogo.setOrigin(headerLogo.getWidth()/2.0f, headerLogo.getHeight()/2.5f);		
		headerLogo.scaleBy(-0.5f);
		// The top strip is drawn at half opacity behind the header.
		topBgdImage.getColor().a = 0.5f;
		Table tableHeaderLogo = new Table();
		tableHeaderLogo.setName("header_logo");
		tableHeaderLogo.setTransform(true);
		tableHeaderLogo.setSize(worldDimension.x, headerLogo.getHeight()/2.0f);
		
		// Half the gap between strip height and header table height, used as the distance from the
		// screen top to the table's top-left corner; e.g. a 100 px strip and 60 px table give 20.
		int padHeaderlogoTop = (int) (topBgdImage.getHeight()-tableHeaderLogo.getHeight())/2;
		
		tableHeaderLogo.setPosition(padButtonsLeft,  BabyGame.getScreenResolution().y - padHeaderlogoTop, Align.topLeft);
		Label gameNameLabel = new Label(LanguagesHandle.getInstance().getStr("gametitle"), Assets.uiSkin, "large_font", Color.valueOf("ffffffff"));
		
		tableHeaderLogo.add(headerLogo).size(headerLogo.getWidth()*0.7f, headerLogo.getHeight()*0.7f);
		tableHeaderLogo.add(gameNameLabel).padLeft(25);
		
		{
			// Same banner condition as above; only here does the banner table enter the stack,
			// with the empty click listener.
			if ((!game.isOwnFullVersion() && !admobVisible) || (!game.isOwnFullVersion() && !game.isWifiConnected())) {
				tableItsBanner.addListener(urlBannerAds);
				layer.add(tableItsBanner);
			}

			// With the platform ad showing over Wi-Fi, the top strip is taken off the background.
			if (!game.isOwnFullVersion() && admobVisible && game.isWifiConnected()) {
				background.removeActor(topBgdImage);
			}

			if(game.isOwnFullVersion()) {
				Gdx.app.log("GameScreen", "Player own the full version of the game ...");
				if (!background.getChildren().contains(topBgdImage, false)) {
					background.addActor(topBgdImage);
					Gdx.app.log("GameScreen", " Add topBgdImage to background....");
				}				
				
				// The header is made anew on every rebuild, so the one placed before gives way to it.
				background.removeActor(background.findActor("header_logo"));
				if (!background.getChildren().contains(tableHeaderLogo, false)) {
					background.addActor(tableHeaderLogo);
				}
			}
			
			if (tableRemoveAdsButton != null) {
				layer.add(tableRemoveAdsButton);
			}
						
			// Added last, so in the stack the top buttons lie above the banner and remove-ads
			// button.
			layer.add(tableTopButtons);
			
		}
		
		return layer;
	}
	

	/**
	 * One row of seven note buttons in C to B order, each 160×280 with 20 px between them and at
	 * both ends.
	 */
	private Table createNotesBox() {
		int noteWidth = 160;
		int noteheight = 280;
		int notePad = 20;

		Table tblNotes = new Table();

		int cntCol = 0;

		for (final String entry : levelData.notes) {

			final Button noteButton = new Button(Assets.uiMusicSkin, entry.toLowerCase().concat("note"));
			noteButton.addListener(new ClickListener() {

				// Playing on enter rather than on click means a finger sliding along the row plays
				// every note it crosses. The key is built as setIntrument stores it, e.g. piano
				// and D give "piano-d"; touch on the game group stays off until those sounds are
				// bound.
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {

					Gdx.app.log("", "Enter note : " + entry);
					String intrumentNoteName = currentInstrument.concat("-").concat(entry).toLowerCase();
					Gdx.app.log("", "intrumentNoteName : " + intrumentNoteName);
					soundsTable.get(intrumentNoteName).play();
					// Centres the particle effect on the current instrument's button: its
					// stage-space bottom-left corner plus half its size.
					Vector2 instrumentPos = getStageLocation(gameGroup.findActor(currentInstrument));
					
						Assets.musicParticleFX.setPosition(instrumentPos.x + gameGroup.findActor(currentInstrument).getWidth()/2.0f, instrumentPos.y + gameGroup.findActor(currentInstrument).getHeight()/2.0f);					
						Assets.musicParticleFX.start();					
					
					// Checked gives the pressed look; exit clears it.
					noteButton.setChecked(true);

					super.enter(event, x, y, pointer, fromActor);
				}

				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
					noteButton.setChecked(false);
					super.exit(event, x, y, pointer, toActor);
				}
			});

			noteButton.setName(entry);

			// Only the first column gets left padding, so the row has 20 px at both outer edges.
			if (cntCol == 0) {
				tblNotes.columnDefaults(cntCol).size(noteWidth, noteheight).padRight(notePad).padLeft(notePad);
			} else {
				tblNotes.columnDefaults(cntCol).size(noteWidth, noteheight).padRight(notePad);
			}
			tblNotes.add(noteButton);

			cntCol++;
		}
		return tblNotes;
	}

	/**
	 * Builds one row of instrument buttons from index 0 to 5 inclusive, which needs at least six
	 * entries in levelData.instruments; each is 200×200 with 10 px gaps and none after the last.
	 */
	private Table createSymbolsBox() {
		final int startPos = 0;
		final int endPos = 5;

		int instrumentWidth = 200;
		int instrumentHeight = 200;
		Table tableGame = new Table();

		int padRight = 10;
		for (int i = startPos; i <= endPos; i++) {
			if (i == endPos) {
				padRight = 0;
			}
			tableGame.columnDefaults(i).size(instrumentWidth, instrumentHeight).padRight(padRight);
		}

		for (int i = startPos; i <= endPos; i++) {

			final String strInstrument = levelData.instruments.get(i);
			Stack finalInstrument = new Stack();
			final Button intrumentBtn = new Button(Assets.uiMusicSkin, strInstrument);

			Table lockTable = new Table();

			// In the LITE iOS version, blocked instruments are disabled and overlaid with a lock
			// that ignores touch, so touches reach the button beneath it.
			if (BabyGame.getIosVersionType() == IOSVersionType.LITE && levelData.blockedInstruments.contains(strInstrument, false)) {
				intrumentBtn.setDisabled(true);
				Image lockImage = new Image(Assets.uiSkin.getDrawable("block"));
				lockTable.add(lockImage);
				lockTable.setTouchable(Touchable.disabled);
			}

			// The name lets the note buttons find this button through
			// gameGroup.findActor(currentInstrument).
			intrumentBtn.setName(strInstrument);

			intrumentBtn.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

					Gdx.app.log("", "Load Instrument : " + strInstrument);
					// A disabled button still loads its sounds and records the demo instrument,
					// but currentInstrument keeps its value, so setIntrument binds the previous
					// instrument again once loading ends.
					if (!intrumentBtn.isDisabled()) {
						currentInstrument = strInstrument;
						loadInstrument(currentInstrument);
					}else {
						loadInstrument(strInstrument);
						playLiteDemoInstrument = strInstrument;
					}
					
					// With the other conditions met, the ad shows when the counter is 2 at touch
					// time: from 0 that is the third touch, then, after the reset and the
					// increment below, every second touch.
					if ((Gdx.app.getType().equals(ApplicationType.Android) || Gdx.app.getType().equals(ApplicationType.iOS)) && !game.isOwnFullVersion()
						   && game.isWifiConnected() && showInterstitialCount == 2) {
						BabyGame.getPlatformHandle().displayInterstitial();
						showInterstitialCount = 0;
					} 
					showInterstitialCount++;
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			finalInstrument.add(intrumentBtn);
			// Only locked buttons get the overlay layer.
			if (intrumentBtn.isDisabled()) {
				finalInstrument.add(lockTable);
			}
			tableGame.add(finalInstrument);
		}
		tableGame.row();
		return tableGame;
	}

	@SuppressWarnings("unused")
	private Table createRecordBox() {
		Table tblRecord = new Table();

		Button buttonRecord = new Button(Assets.uiRecordSkin, "record");
		Button buttonPlay = new Button(Assets.uiRecordSkin, "play");
		Button buttonPause = new Button(Assets.uiRecordSkin, "pause");
		Button buttonStop = new Button(Assets.uiRecordSkin, "stop");

		tblRecord.add(buttonRecord).padLeft(10);
		tblRecord.add(buttonPlay).padLeft(10);
		tblRecord.add(buttonPause).padLeft(10);
		tblRecord.add(buttonStop).padLeft(10);

		return tblRecord;

	}

	/**
	 * Stacks the instrument row, the background image and the notes row, with the buy button
	 * before the notes in LITE. Each button row gets a third of the screen height less topHudPad,
	 * e.g. 720 / 3 = 240; in LITE the notes' top pad drops from 50 to 25.
	 */
	private Table createGameBox() {

		Table tblGame = new Table();
		tblGame.setTransform(true);

		Table tblInstrumentsTop = createSymbolsBox();

		Table tblNotes = createNotesBox();
		
		Table tblBFV = buildButtonBuyFullVersion();		

		// Clean bgd table
		Table tblbgdImage = new Table();
		// Replaced on each build, so the idle pulse in update acts on the image of the latest
		// layout.
		bgdImage = new Image(Assets.bgdGame);
		bgdImage.setOrigin(Align.center);
		tblbgdImage.add(bgdImage);

		int padTblNotes = 50;

		int gameElementHeight = (int) ((BabyGame.getScreenResolution().y - topHudPad) / 3.0f);

		tblGame.add(tblInstrumentsTop).height(gameElementHeight);
		tblGame.row();
		tblGame.add(tblbgdImage).height(bgdImage.getHeight());
		tblGame.row();
		
		if (BabyGame.getIosVersionType() == IOSVersionType.LITE) {

			tblGame.add(tblBFV);
			tblGame.row();
			padTblNotes = 25;

		}

		tblGame.add(tblNotes).height(gameElementHeight).padTop(padTblNotes).padBottom(10);

		return tblGame;
	}

	/**
	 * A single centred button whose click opens the buy window through showBuyWindow.
	 */
	private Table buildButtonBuyFullVersion() {
		Table layer = new Table();
		layer.center().bottom();

		ClickListener clickListenerBFV = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.log("BUYFULLVERSIONWINDOW", "Call URL for IOS full version process...");
				showBuyWindow();
				super.clicked(event, x, y);
			}
		};

		ITSTextButton textButtonBFV = new ITSTextButton(LanguagesHandle.getInstance().getStr("fullversion"), Assets.uiSkin);

		textButtonBFV.addListener(clickListenerBFV);

		layer.add(textButtonBFV);

		return layer;
	}

	/**
	 * Converts the actor's local origin, its bottom-left corner, into stage coordinates.
	 */
	protected static Vector2 getStageLocation(Actor actor) {
	    return actor.localToStageCoordinates(new Vector2(0, 0));
	}
	
	/**
	 * Pulses the scale. The steps -0.4, +0.6 and -0.2 net to zero, so from
	 * 1.0 it goes 0.6 → 1.2 → 1.0 over one second and ends where it began.
	 */
	public void addPulseAnimation(Actor actor) {
		SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.scaleBy(-0.4f, -0.4f, 0.4f, Interpolation.sineOut));
        sequenceAction.addAction(Actions.scaleBy(0.6f, 0.6f, 0.4f, Interpolation.sineIn));
        sequenceAction.addAction(Actions.scaleBy(-0.2f, -0.2f, 0.2f, Interpolation.sineOut));
        actor.addAction(sequenceAction);
	}

	/**
	 * Queues the seven note files only the first time an instrument is named, e.g.
	 * sounds/flute/cnote.mp3, but always disables touch and clears allSoundsSet. update then
	 * rebinds sounds and re-enables touch once the asset manager reports its queue done, which for
	 * a cached instrument happens on the next update.
	 */
	private void loadInstrument(String instrumentName) {
		gameGroup.setTouchable(Touchable.disabled);
		allSoundsSet = false;
		if (!loadedSounds.contains(instrumentName, false)) {
			loadedSounds.add(instrumentName);
			for (String note : levelData.notes) {
				am.load("sounds/" + instrumentName + "/" + note.toLowerCase().concat("note") + ".mp3", Sound.class);
			}
		}
	}
	
	/**
	 * Needs every file loadInstrument queued for this instrument to be loaded, since
	 * AssetManager.get fails on an unloaded path; keys come out like "harp-g".
	 */
	private void setIntrument(String instrumentName) {
		for (String note : levelData.notes) {
			Sound sound = am.get("sounds/" + instrumentName + "/" + note.toLowerCase().concat("note") + ".mp3");
			soundsTable.put(instrumentName + "-" + note.toLowerCase(), sound);
		}
		allSoundsSet = true;
	}

	/**
	 * Schedules each note of the current melody on the background group at 0.2 s steps, so the
	 * eight-note second melody ends 1.6 s later. The runnables read playMelodyInstrument when they
	 * fire, not when scheduled.
	 */
	private void playMelody(String instrumentName) {

		playMelodyInstrument = instrumentName;
		
		float playTime = 0;
		for (final String note : levelData.melodies.get(melodyToPlay)) {
			playTime += 0.2f;
			background.addAction(Actions.sequence(Actions.delay(playTime), Actions.run(new Runnable() {

				@Override
				public void run() {
					soundsTable.get(playMelodyInstrument + "-" + note.toLowerCase()).play();
				}
			})));
		}

		// Advances and wraps, giving 0, 1, 0, and so on.
		melodyToPlay++;

		if (melodyToPlay > levelData.melodies.size - 1)
			melodyToPlay = 0;

	}
	@Override
	public void update(float delta) {
		super.update(delta);

		
		// On a resolution change the HUD and game box are rebuilt for the new size and recentred;
		// removing and re-adding the group moves it to the end of the scene's children, so it
		// draws last.
		if (!worldDimension.equals(new Vector2(BabyGame.getScreenResolution().x, BabyGame.getScreenResolution().y))) {
			Gdx.app.log("GAMESCREEN", "Refresh hud Before...worldDimension : " + worldDimension);
			worldDimension = new Vector2(BabyGame.getScreenResolution().x, BabyGame.getScreenResolution().y);
			Gdx.app.log("GAMESCREEN", "Refresh hud After...worldDimension : " + worldDimension);
			refreshHudStack();
			gameBoxTable.pack();
			
			Gdx.app.log("GAMESCREEN", "gameBoxTable.getPrefWidth() Before: " + gameBoxTable.getPrefWidth());
			gameGroup.removeActor(gameBoxTable);
			gameBoxTable = null;
			gameBoxTable = createGameBox();
			gameBoxTable.pack();
			gameGroup.addActor(gameBoxTable);
			Gdx.app.log("GAMESCREEN", "gameBoxTable.getPrefWidth() After: " + gameBoxTable.getPrefWidth());
			
			Gdx.app.log("GAMESCREEN", "Start Position: " + (worldDimension.x / 2f - gameBoxTable.getPrefWidth() / 2f));
			
			gameGroup.setPosition(worldDimension.x / 2f - gameBoxTable.getPrefWidth() / 2f, 0);
			gameGroup.remove();
			scene.addActor(gameGroup);

		}

		// Any touch resets the idle timer.
		if (Gdx.input.isTouched()) {
			lastActiveTime = TimeUtils.millis();
		}

		// After 6 s with no touch and no pause, the background pulses and, once sounds are bound,
		// the next melody plays; resetting the timer repeats this every 6 idle seconds.
		if (TimeUtils.timeSinceMillis(lastActiveTime) > INACTIVE_TIME && !pause) {
			lastActiveTime = TimeUtils.millis();
			addPulseAnimation(bgdImage);
			if(allSoundsSet) {
				playMelody(currentInstrument);
			}
		}

		// On mobile non-full versions, opening the parent center hides the platform ad.
		if (game.isOwnFullVersion() == false && (Gdx.app.getType().equals(ApplicationType.Android) || Gdx.app.getType().equals(ApplicationType.iOS))) {
			if (admobVisible && parentCenterControl.isVisible()) {
				admobVisible = false;
				BabyGame.getPlatformHandle().setAdmobAdsVisible(admobVisible);
				
				// An absolute time this small makes timeSinceMillis far exceed CHANGE_AD_TIME, so
				// the switch below runs as soon as its other conditions hold.
				lastAdsTime = CHANGE_AD_TIME+1;
			}
		}

		// Every 15 s while not paused and with the parent center closed: on Android the platform
		// ad toggles, and on any platform the HUD is rebuilt to match the new state.
		if (!game.isOwnFullVersion() && TimeUtils.timeSinceMillis(lastAdsTime) > CHANGE_AD_TIME && !pause) {
			if (!game.isOwnFullVersion() && !parentCenterControl.isVisible()) {
				lastAdsTime = TimeUtils.millis();
				Gdx.app.log("GAMESCREEN", "Change ads type (admob, ours)...");
				Gdx.app.log("GAMESCREEN", "before admobVisible :" + admobVisible);
				if (Gdx.app.getType().equals(ApplicationType.Android)) {
					if (admobVisible) {
						admobVisible = false;
					} else {
						admobVisible = true;
					}

					Gdx.app.log("GAMESCREEN", "after admobVisible :" + admobVisible);
					BabyGame.getPlatformHandle().setAdmobAdsVisible(admobVisible);

				}
				
				refreshHudStack();
			}
		}

		if (BabyGame.getIosVersionType() == IOSVersionType.LITE) {
			updateBuyWindow();
		}

		// The flag is cleared after handling, so each purchase change is processed once.
		if (game.isBuyFullVersionStateChanged()) {
			fullVersionBuyed();
			Gdx.app.log("MENU", "The full version is just buyed...");
			game.setChangeBuyFullVersionState(false);
		}

		parentCenterControl.update();

		// The buy window can ask for the parent center's store tab; the flag is reset first so
		// each request is honoured once.
		if (!game.isOwnFullVersion() && buyFVWindow.isCallParentCenter()) {
			buyFVWindow.setCallParentCenter(false);
			parentCenterControl.showPCenter(TabNames.STORE);
			Gdx.app.log("MENU", "CALL PARENT CENTER AFTER WINDOW BUY FULL VERSION ORDER THAT.................");
		}
		
		// am.update returns true once every queued asset is loaded; allSoundsSet limits the
		// binding to once per loadInstrument call.
		if(am.update()) {
			if(!allSoundsSet) {
				Gdx.app.log("MUSICGAME", "All sounds set...");
				setIntrument(currentInstrument);
				gameGroup.setTouchable(Touchable.enabled);
			}			
			
		}
		
	}

	/**
	 * Works only while the buy window is visible. A non-empty URI name is cleared and treated as a
	 * close; on close the dimming is removed and pause lifted, so update's idle and ad steps run
	 * again.
	 */
	private void updateBuyWindow() {
		if (buyFVWindow.isVisible()) {
			if (!buyFVWindow.getOpenURIName().isEmpty()) {
				buyFVWindow.setOpenURIName("");
				buyFVWindow.setCloseButtonClicked(true);
				Gdx.app.log("MENU", "**********  INFO MENU OPEN URL ****************");
			}

			buyFVWindow.update();

			if (buyFVWindow.isCloseButtonClicked()) {
				buyFVWindow.setCloseButtonClicked(false);
				hideAlphaBgd();
				pause = false;

			}
		}
	}
}
