/*
 * Builds the store view's row of promoted apps from the same map as the side window, each cell an
 * icon above its name. Unlike the side-window table, it uses the larger medium_font label, fixes
 * every icon at 200 by 200, pads each cell by 50 and adds no leading spacer. All cells share one
 * row because row() is never called on this table.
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

public class MoreAppsStoreContent extends Table {
	
	protected LanguagesHandle lm;

	private boolean scrollPaneContent;
	
	public MoreAppsStoreContent(ObjectMap<String, AppPromo> appsPromoMap, Skin promotionSkin) {

		for (AppPromo appPromo : appsPromoMap.values()) {
			Gdx.app.log("MOREAPPSCONTENT", "Show icons for apps on more apps window : " + appPromo.getName());
			// Create image and text for each promo in promotion pack
			Table iconWithNameTable = new Table();
			Label imageTitle = new Label(appPromo.getName(), promotionSkin, "medium_font", Color.valueOf(Promotion.GREEN_LOGO_DARK));
			imageTitle.setAlignment(Align.center);
			// Add image

			iconWithNameTable.add(appPromo.getIcon()).height(200).width(200);
			iconWithNameTable.row();

			iconWithNameTable.add(imageTitle).padTop(10.0f);
			add(iconWithNameTable).pad(50);
		}

	}

	
	public boolean isScrollPaneContent() {
		return scrollPaneContent;
	}

	public void setScrollPaneContent(boolean scrollPaneContent) {
		this.scrollPaneContent = scrollPaneContent;
	}
	

}
