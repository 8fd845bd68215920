/*
 * Loads the promotion skin and toy atlas, parses the bundled promotion data into a map of non-game
 * apps with clickable icon and banner images, and builds the side window and store content from
 * that map. Calls must run in order: loadAssets queues the assets, the AssetManager finishes
 * loading, setAssets fills the fonts, map, store content and toy images, and only then can
 * createContent build the window. Banner taps set callValidationWindow and callUrl for a caller to
 * read, and getNextBanner cycles through the banners.
 */
package com.dalvaren.babymusic.promotion;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.dalvaren.babymusic.BabyGame;

/**
 * Class wich focus on treating the promotion data and building the
 * promoted apps content from it.
 */
public class Promotion {

	/**
	 * Because this is false, icon taps open their link directly, and the constructor starts with
	 * no pending validation.
	 */
	private static final boolean ICON_CALL_VALIDATION_WINDOW = false;
	public static final String GREEN_LOGO_DARK = "78932a";

	/**
	 * Keyed by the data file's id, so a repeated id replaces the earlier app.
	 */
	private ObjectMap<String, AppPromo> appsPromoMap = new ObjectMap<String, AppPromo>(); 
	
	private boolean callValidationWindow;
	private String callUrl;
	
	/**
	 * Static, so every Promotion shares one map, which is replaced each time createToyImages runs.
	 */
	private static ObjectMap<String, Image> toyPromotionMap;
	/**
	 * Used by getNextBanner to walk the map one entry per call; it is set at the end of
	 * createAppsPromo.
	 */
	private ObjectMap.Entries<String,AppPromo> iterator;
	
	private enum PromotionImageType {
		ICON, BANNER
	}

	// Promotion Skin
	private Skin promotionSkin;
	
	// PROMOTION WINDOW
	MoreAppsWindow moreAppsWindow;

	private MoreAppsStoreContent moreAppsStoreContent;


	public Promotion() {
		
		setCallValidationWindow(ICON_CALL_VALIDATION_WINDOW);		
		setCallUrl("");

	}

	/**
	 * Update promotion Actors and Contents
	 */
	public void update() {		
		
		// The window is null until createContent runs. Resetting the closed flag keeps the logo
		// toggle in step, and clearing the outside flag stops the same touch from closing the
		// window again.
		if (moreAppsWindow != null && moreAppsWindow.isTouchOutsideBounds()) {
			moreAppsWindow.closeMoreApps();
			moreAppsWindow.setMoreAppsWindowClosed(true);
			moreAppsWindow.setTouchOutsideBounds(false);
		}
		
	}
	
	public MoreAppsWindow getMoreAppsWindow() {
		return moreAppsWindow;
	}

	/**
	 * Load all assets to be shown at MoreApps window
	 */
	public void loadAssets(AssetManager assetManager) {
		// The skin is loaded together with its atlas pack, so promotionSkin.getAtlas can later
		// find the app icons and banners.
		assetManager.load("promotion/promotion.json", Skin.class, new SkinLoader.SkinParameter("promotion/promotion.pack"));
		assetManager.load("promotion/toypromotion.pack", TextureAtlas.class);
	}

	/**
	 * Create the apps content for the MoreApps window.
	 */
	public void createContent() {

		MoreAppsContent moreAppsContent = new MoreAppsContent(appsPromoMap, promotionSkin);
		
		moreAppsWindow = new MoreAppsWindow(promotionSkin, "FFFFFF", moreAppsContent);
		
	}

	/**
	 * Create the apps content to be placed on the store view
	 */
	public void createStoreContent() {

		setMoreAppsStoreContent(new MoreAppsStoreContent(appsPromoMap, promotionSkin));
		
	}
	
	/**
	 * Create the assets and content to be shown at MoreApps window
	 */
	public void setAssets(AssetManager assetManager) {
		
		// Set promotion skin
		promotionSkin = assetManager.get("promotion/promotion.json");

		// Sizes 15 and 20 are registered under the style names the two content tables ask for.
		BitmapFont smallFont = BabyGame.getPlatformHandle().loadFont("fonts/Roboto-Regular.fnt",
				"fonts/RobotoCondensed-Regular.ttf", 15);
		BitmapFont mediumFont = BabyGame.getPlatformHandle().loadFont("fonts/Roboto-Regular.fnt",
				"fonts/RobotoCondensed-Regular.ttf", 20);
		
		
		promotionSkin.add("small_font", smallFont);
		promotionSkin.add("medium_font", mediumFont);

		
		// Create the Promo Content for a specific view
		createAppsPromo();		
		// Must follow createAppsPromo, because the store content reads the map that call fills.
		createStoreContent();
		createToyImages(assetManager);
		
	}

	private void createToyImages(AssetManager assetManager) {
			
		TextureAtlas toyPromotionAtlas = assetManager.get("promotion/toypromotion.pack");
		
		toyPromotionMap = new ObjectMap<String, Image>();
		
		
		for (TextureAtlas.AtlasRegion toyPromoReg :toyPromotionAtlas.getRegions()) {
			toyPromotionMap.put(toyPromoReg.name, new Image(toyPromoReg));
		}
		
	}

	/**
	 * Create icons and banners for the apps to be promoted, skipping games.
	 */
	public void createAppsPromo() {
		
		Json json = new Json();
		// Ignoring unknown fields lets the data file carry keys that the prototype does not
		// declare.
		json.setTypeName(null);
		json.setUsePrototypes(false);
		json.setIgnoreUnknownFields(true);
		json.setOutputType(JsonWriter.OutputType.json);
		
		AppsPromoPrototype appsPromo = json.fromJson(AppsPromoPrototype.class, Gdx.files.internal("promotion/data/promotiondata.json"));
				
		for (final AppsPromoPrototype.AppPromo entry : appsPromo.promotionData) {
			
			Gdx.app.log("PROMOTION", "Show entry.name : " + entry.name);
			Gdx.app.log("PROMOTION", "Show entry.isGame : " + entry.isGame);
			
			
			// Games get no images and never enter the map, so they appear in neither content table
			// nor the banner cycle.
			if (entry.isGame == false) {

				TextureAtlas.AtlasRegion promoAppIconAtlasRegion = promotionSkin.getAtlas().findRegion(entry.icon);
				
				Image promoAppIconImage = new Image(promoAppIconAtlasRegion);

				
				TextureAtlas.AtlasRegion promoAppBannerAtlasRegion = promotionSkin.getAtlas().findRegion(entry.banner);
				
				Image promoAppBannerImage = new Image(promoAppBannerAtlasRegion);

				AppPromo appPromo = new AppPromo(entry.name, entry.urlIOS, entry.urlAndroid, entry.isGame, promoAppIconImage, promoAppBannerImage);
				
				appsPromoMap.put(entry.id, appPromo);
				
				// Create the ClickListener for each promo
				ClickListener clickListenerURL = new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {

						// Uses the Android URL by default; the iOS URL replaces it only on iOS and
						// only when it is not empty.
						String callURLName = entry.urlAndroid;						
						
						if (Gdx.app.getType().equals(Application.ApplicationType.iOS) && !entry.urlIOS.isEmpty()) {
							callURLName = entry.urlIOS;
						}
						
						// Check what type of image have been pressed
						
						Gdx.app.log("PROMOTION", "event.getListenerActor() : " + event.getListenerActor().getUserObject());
						
						// Icon and banner share this listener, so the user object set below tells
						// which one was tapped.
						PromotionImageType promotionImageType = (PromotionImageType) event.getListenerActor().getUserObject();
						
						// With the constant false this block does nothing, and an icon tap falls
						// to the else branch below and opens the link.
						if(promotionImageType.equals(PromotionImageType.ICON)) {
							
							if (ICON_CALL_VALIDATION_WINDOW) {
								setCallValidationWindow(true);
								setCallUrl(callURLName);
								super.clicked(event, x, y);
							}
						} 
						
						// A banner tap only records the URL and raises callValidationWindow; it
						// does not open the link here.
						if(promotionImageType.equals(PromotionImageType.BANNER)) {
							setCallValidationWindow(true);
							setCallUrl(callURLName);
							super.clicked(event, x, y);
						} else {
							
							Gdx.net.openURI(callURLName);
						
							super.clicked(event, x, y);
						}

					}

				};

			
				promoAppBannerImage.addListener(clickListenerURL);
				promoAppBannerImage.setUserObject(PromotionImageType.BANNER);
				
				promoAppIconImage.addListener(clickListenerURL);
				promoAppIconImage.setUserObject(PromotionImageType.ICON);

				

			}

			
		}
		
					
		// Taken after the map is filled, so getNextBanner starts at the first entry.
		iterator = appsPromoMap.iterator();
				
	}

	public boolean isCallValidationWindow() {
		return callValidationWindow;
	}

	public void setCallValidationWindow(boolean callValidationWindow) {
		this.callValidationWindow = callValidationWindow;
	}

	public String getCallUrl() {
		return callUrl;
	}

	public void setCallUrl(String callUrl) {
		this.callUrl = callUrl;
	}

	public Image getNextBanner() {
		
		// When the walk runs out, the iterator is reset and starts over, so the map needs at least
		// one app. Example: with apps A and B, successive calls return A, B, A, B in map order.
		if(iterator.hasNext()) {
			return iterator.next().value.getBanner();
		} else {
			// Start again from the first promo
			iterator.reset();
			return iterator.next().value.getBanner();
		}		
	}

	public static ObjectMap<String, Image> getToyPromotionMap() {
		return toyPromotionMap;
	}

	public static void setToyPromotionMap(ObjectMap<String, Image> toyPromotionMap) {
		Promotion.toyPromotionMap = toyPromotionMap;
	}

	public MoreAppsStoreContent getMoreAppsStoreContent() {
		return moreAppsStoreContent;
	}

	public void setMoreAppsStoreContent(MoreAppsStoreContent moreAppsStoreContent) {
		this.moreAppsStoreContent = moreAppsStoreContent;
	} 
	
}
