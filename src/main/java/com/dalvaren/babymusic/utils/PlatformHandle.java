/*
 * Platform services that shared code reaches through BabyGame's handle, which may be null: fonts,
 * ads, device language and purchases.
 */
package com.dalvaren.babymusic.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public interface PlatformHandle {

	BitmapFont loadFont(String fontPath, String characters, int size);

	void setAdsVisibility(Boolean visible);

	void setAdmobAdsVisible(boolean visible);

	String getDefaultLanguage();

	void buyInAppProduct(String productId);
	
	void displayInterstitial();
	
	boolean isFailToReceiveAd();
}
