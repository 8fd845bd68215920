/*
 * Describes the promotion data file's shape, one entry per promoted app, as read by Promotion's
 * JSON parsing.
 */
package com.dalvaren.babymusic.promotion;

import com.badlogic.gdx.utils.Array;

public class AppsPromoPrototype {
	
	public Array<AppPromo> promotionData;
	
	public static class AppPromo {
		public String id;
		public String name;
		public String urlIOS;
		public String urlAndroid;
		public String icon;
		public String banner;
		public boolean isGame;
		
	}

}
