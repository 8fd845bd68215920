package com.dalvaren.babymusic.promotion;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A promoted app as Promotion builds it from one promotiondata.json entry, with its icon and
 * banner images.
 */
public class AppPromo {

	private String name;
	private String urlIOS;
	private String urlAndroid;
	private boolean isGame;
	private Image icon;
	private Image banner;

	public AppPromo(String name, String urlIOS, String urlAndroid, boolean isGame, Image icon, Image banner) {
		this.name = name;
		this.urlIOS = urlIOS;
		this.urlAndroid = urlAndroid;
		this.isGame = isGame;
		this.icon = icon;
		this.banner = banner;
	}

	public String getName() {
		return name;
	}

	public Image getIcon() {
		return icon;
	}

	public Image getBanner() {
		return banner;
	}
}
