/*
 * Base table for the parent-center pages. It gives each page a solid white background, the shared
 * language handle and a scale-derived padding unit. scaleValue is how far the game scale exceeds
 * 1, clamped at zero and multiplied by 50 in the constructor.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.utils.LanguagesHandle;

public class PadContent extends Table {

	private boolean scrollPaneContent;
	protected ITSValidationButton validationButton;
	protected LanguagesHandle lm = LanguagesHandle.getInstance();

	/**
	 * The initializer runs before the constructor body, so the clamp happens here and the
	 * multiplication by 50 afterwards; for example, a scale of 1.4 gives 0.4 and then 20.
	 */
	protected float scaleValue = (BabyGame.getScale() - 1 > 0) ? BabyGame.getScale() - 1 : 0;

	public ITSValidationButton getValidationButton() {
		return validationButton;
	}

	public PadContent() {
		scaleValue *= 50;
		// A 1x1 white pixmap is stretched as the background; the pixmap is disposed after its
		// pixels have been uploaded into the Texture.
		Pixmap pm1 = new Pixmap(1, 1, Pixmap.Format.RGB565);
		pm1.setColor(Color.WHITE);
		pm1.fill();
		setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pm1))));
		pm1.dispose();
	}

	public boolean isScrollPaneContent() {
		return scrollPaneContent;
	}

	public void setScrollPaneContent(boolean scrollPaneContent) {
		this.scrollPaneContent = scrollPaneContent;
	}
}
