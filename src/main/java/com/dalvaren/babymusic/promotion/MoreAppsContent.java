/*
 * Lays out promoted apps in one horizontal row, each cell a small table with the app icon above
 * its name, for the side window that Promotion.createContent builds. The scroll flag stays false
 * unless it is set before the window is built, and the window reads it to decide whether to wrap
 * this table in a scroll pane.
 */
package com.dalvaren.babymusic.promotion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dalvaren.babymusic.utils.LanguagesHandle;

/**
 * Class wich contains icons of more apps, used at MoreAppsWindow
 */
public class MoreAppsContent extends Table {
	
	protected LanguagesHandle lm;

	private boolean scrollPaneContent;
	
	public MoreAppsContent(ObjectMap<String, AppPromo> appsPromoMap, Skin promotionSkin) {

		// spacing of horizontal icons
		add().padLeft(50);

		// Cells follow the map's hash order rather than the order of the data file, since
		// ObjectMap keeps no insertion order.
		for (AppPromo appPromo : appsPromoMap.values()) {
			Gdx.app.log("MOREAPPSCONTENT", "Show icons for apps on more apps window : " + appPromo.getName());
			// Create image and text for each promo in promotion pack
			Table iconWithNameTable = new Table();
			// The small_font style exists only after Promotion.setAssets has added it to the skin.
			Label imageTitle = new Label(appPromo.getName(), promotionSkin, "small_font", Color.valueOf(Promotion.GREEN_LOGO_DARK));
			imageTitle.setAlignment(Align.center);
			// Add image
			
			iconWithNameTable.add(appPromo.getIcon());
			iconWithNameTable.row();
			iconWithNameTable.add(imageTitle).padTop(10.0f);
			add(iconWithNameTable).pad(10);

		}

	}

	
	public boolean isScrollPaneContent() {
		return scrollPaneContent;
	}

	public void setScrollPaneContent(boolean scrollPaneContent) {
		this.scrollPaneContent = scrollPaneContent;
	}
	

}
