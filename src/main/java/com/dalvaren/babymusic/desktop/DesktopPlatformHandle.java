package com.dalvaren.babymusic.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.dalvaren.babymusic.utils.PlatformHandle;

import java.util.Locale;

/**
 * Desktop platform services. Fonts and the default language are real. Stand-ins: there is no ad
 * service on desktop, so the ad methods show nothing, and there is no billing service, so
 * buyInAppProduct buys nothing and the game stays unpaid.
 */
public class DesktopPlatformHandle implements PlatformHandle {

	/**
	 * The game passes the TrueType file as the second argument; the font is generated from it at
	 * the given size.
	 */
	@Override
	public BitmapFont loadFont(String fontPath, String characters, int size) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(characters));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}

	@Override
	public String getDefaultLanguage() {
		return Locale.getDefault().getLanguage();
	}

	// Stand-in: no ads on desktop.
	@Override
	public void setAdsVisibility(Boolean visible) {
	}

	// Stand-in: no ads on desktop.
	@Override
	public void setAdmobAdsVisible(boolean visible) {
	}

	// Stand-in: no ads on desktop.
	@Override
	public void displayInterstitial() {
	}

	// Stand-in: no ad is ever received on desktop.
	@Override
	public boolean isFailToReceiveAd() {
		return true;
	}

	// Stand-in: no billing on desktop; nothing is bought and the game stays unpaid.
	@Override
	public void buyInAppProduct(String productId) {
	}
}
