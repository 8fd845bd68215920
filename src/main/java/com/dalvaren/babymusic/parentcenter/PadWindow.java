/*
 * Shows pad content in a fixed, non-modal window tinted with a hex colour. Content flagged as
 * scroll-pane content is wrapped in a vertical-only scroll pane; other content is added directly
 * at full screen size. While scrollFirstTime is true, each update() call moves the scroll pane
 * down 0.5 until it reaches the bottom. scrollFirstTime starts false and must be set true to start
 * this. This depends on the scroll pane existing, which happens only for scroll-pane content.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.ui.ITSWindow;

public class PadWindow extends ITSWindow {

	private boolean scrollFirstTime;

	private String hexValueOfColor;
	private PadContent padContent;
	private ScrollPane scrollPane;

	public PadWindow(Skin skin, String hexValOfColor, PadContent padCnt) {
		super("", skin, "default");

		this.hexValueOfColor = hexValOfColor;
		this.padContent = padCnt;

		this.setModal(false);
		this.setMovable(false);
		this.setColor(Color.valueOf(this.hexValueOfColor));
		
		if (this.padContent.isScrollPaneContent()) {
			this.scrollPane = getScrollPane(this.padContent);
			// The scroll pane is 150 shorter than the screen; unscrolled content gets the full
			// height.
			this.add(this.scrollPane).size(BabyGame.getScreenResolution().x, BabyGame.getScreenResolution().y - 150f);
		} else {
			this.add(this.padContent).size(BabyGame.getScreenResolution().x, BabyGame.getScreenResolution().y);
		}

	}

	private ScrollPane getScrollPane(PadContent padContent) {
		// Adds 60 above and below so the first and last items aren't flush with the scroll edges.
		padContent.padTop(60f).padBottom(60f);
		ScrollPane scrollPane = new ScrollPane(padContent);
		// Disables horizontal scrolling only; vertical scrolling stays on.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setSize(BabyGame.getScreenResolution().x,
				BabyGame.getScreenResolution().y - 150f);
		scrollPane.setSmoothScrolling(true);
		// Keeps the scroll bars visible at all times.
		scrollPane.setFadeScrollBars(false);
		scrollPane.invalidate();
		return scrollPane;
	}

	public String getHexValueOfColor() {
		return this.hexValueOfColor;
	}

	public void setHexValueOfColor(String hexValueOfColor) {
		this.hexValueOfColor = hexValueOfColor;
	}
	
	/**
	 * Meant to be called repeatedly; it does nothing once the first-time scroll has ended.
	 */
	public void update() {
		if (this.scrollFirstTime) {
			this.startScrollY();
		}
	}

	// Scrolls down a little each call until the bottom is reached, then stops the first-time scroll.
	public void startScrollY() {
		// Each call advances by 0.5, so with maxY 100 it takes 200 calls to reach the bottom.
		float addScrollY = (this.scrollPane.getScrollY() + 0.5f);
		if (addScrollY >= this.scrollPane.getMaxY()) {
			this.scrollFirstTime = false;
		}
		this.scrollPane.setScrollY(addScrollY);
	}

	public PadContent getPadContent() {
		return this.padContent;
	}

	public void setPadContent(PadContent padContent) {
		this.padContent = padContent;
	}

	public boolean isScrollFirstTime() {
		return this.scrollFirstTime;
	}

	public void setScrollFirstTime(boolean scrollFirstTime) {
		this.scrollFirstTime = scrollFirstTime;
	}

}
