/*
 * Shows the promoted-apps table as a panel parked off the right screen edge, with a 120-pixel
 * strip and the logo button left visible, and slides it fully in or back out when the logo is
 * tapped. The open or closed state lives in isMoreAppsWindowClosed, which the logo toggles and
 * Promotion.update forces to closed. A capture listener records whether each touch landed outside
 * the window, and Promotion.update polls that flag to close the panel.
 */
package com.dalvaren.babymusic.promotion;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.ui.ITSButton;
import com.dalvaren.babymusic.ui.ITSWindow;

/**
 * Class wich displays a list of other apps lateral to the main screen 
 */
public class MoreAppsWindow extends ITSWindow {

	private boolean isMoreAppsWindowClosed;

	private static final float WINDOW_SHOW_WIDTH = 120.f;

	private static final int PAD_WINDOW_BACKGROUND = 0;
	
	private static final float WINDOW_SHADOW_WIDTH = 30.f;

	private ScrollPane scrollPane;

	private String hexValueOfColor;
	private MoreAppsContent windowContent;

	private boolean touchOutsideBounds;

	private boolean callValidationPCWindow;

	public MoreAppsWindow(Skin skin, String hexValOfColor, MoreAppsContent padCnt) {
		super("", skin, "default");

		setModal(false);
		setMovable(false);
		setKeepWithinStage(false);
		setCallValidationPCWindow(false);

		isMoreAppsWindowClosed = true;
		setTouchOutsideBounds(false);

		// The capture phase sees the touch before the logo button or content, and returning false
		// lets the event carry on to them.
		addCaptureListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				setTouchOutsideBounds(checkTouchOutsideBounds(x, y));
				return false;
			}
		});
		
		
		ITSButton logoButton = new ITSButton(skin, "logo");
		logoButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				// The flag flips after the slide starts, so it names the state the window is
				// heading to.
				if (isMoreAppsWindowClosed) {
					openMoreApps();
				} else {
					closeMoreApps();
				}
				isMoreAppsWindowClosed = !isMoreAppsWindowClosed;

				super.touchUp(event, x, y, pointer, button);
			}
		});

		// Example: a 100 by 100 logo gives padLeft 100 + 50 + 30 = 180 and padBottom 100 + 100 /
		// 1.2, about 183.3.
		float padLeft = logoButton.getWidth() + (logoButton.getWidth() / 2) + WINDOW_SHADOW_WIDTH;
		float padBottom = logoButton.getHeight() + (logoButton.getHeight() / 1.2f);
		getTitleTable().add(logoButton).padBottom(padBottom).padLeft(padLeft);

		hexValueOfColor = hexValOfColor;

		windowContent = padCnt;
		setColor(Color.valueOf(hexValueOfColor));

		// The content's flag must be set before this constructor runs; otherwise the table is
		// added unscrolled at its packed size.
		if (windowContent.isScrollPaneContent()) {			
			scrollPane = getScrollPane(windowContent);
			add(scrollPane).size(BabyGame.getScreenResolution().x, BabyGame.getScreenResolution().y - 150.f);
		} else {
			add(windowContent);
		}

		// Packing fixes the preferred width that openMoreApps uses to slide the whole window in.
		pack();

		setPosition(BabyGame.getScreenResolution().x - WINDOW_SHOW_WIDTH, 0.0f);

	}

	private ScrollPane getScrollPane(MoreAppsContent padCnt) {
				
		windowContent.padTop(60).padBottom(60);
		
		ScrollPane scrollPane = new ScrollPane(windowContent);
		// Horizontal scrolling is off and vertical is on; the pane is as wide as the screen and
		// 150 pixels shorter.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setSize(BabyGame.getScreenResolution().x, BabyGame.getScreenResolution().y - 150.f);

		scrollPane.setSmoothScrolling(true);
		scrollPane.setFadeScrollBars(false);

		scrollPane.invalidate();

		return scrollPane;

	}

	public String getHexValueOfColor() {
		return hexValueOfColor;
	}

	public void setHexValueOfColor(String hexValueOfColor) {
		this.hexValueOfColor = hexValueOfColor;
	}

	public MoreAppsContent getContent() {
		return windowContent;
	}

	// ---------------- Util methods

	/**
	 * Slide the window back so only its edge stays visible
	 */
	public void closeMoreApps() {

		MoveToAction moveToAction = new MoveToAction();
		moveToAction.setPosition(BabyGame.getScreenResolution().x - WINDOW_SHOW_WIDTH, 0);
		moveToAction.setDuration(0.5f);
		addAction(moveToAction);

		setModal(false);

	}

	/**
	 * Slide the whole window into the screen
	 */
	public void openMoreApps() {

		MoveToAction moveToAction = new MoveToAction();
		// Example: a screen 1280 wide and a preferred width of 600 give an open x of 680, against
		// a closed x of 1280 - 120 = 1160.
		moveToAction.setPosition(BabyGame.getScreenResolution().x - getPrefWidth(), 0);
		moveToAction.setDuration(0.5f);
		addAction(moveToAction);

		// While the window is modal, libGDX routes touches outside it to the window, which lets
		// the capture listener see and flag them.
		setModal(true);

	}

	@Override
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		// Copies the window alpha onto the title table so the logo fades with the background; the
		// title table is then drawn here, over the tinted background.
		getTitleTable().getColor().a = getColor().a;
		final Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// With PAD_WINDOW_BACKGROUND at 0, the background covers the full window.
		getBackground().draw(batch, x + PAD_WINDOW_BACKGROUND, y + PAD_WINDOW_BACKGROUND, getWidth() - PAD_WINDOW_BACKGROUND, getHeight() - PAD_WINDOW_BACKGROUND);
		getTitleTable().draw(batch, parentAlpha);
	}

	
	
	public boolean isMoreAppsWindowClosed() {
		return isMoreAppsWindowClosed;
	}

	public void setMoreAppsWindowClosed(boolean isMoreAppsWindowClosed) {
		this.isMoreAppsWindowClosed = isMoreAppsWindowClosed;
	}
	
	
	private boolean checkTouchOutsideBounds(float x, float y) {
		// The listener's x and y are in the window's local space, so the touch is converted to
		// stage coordinates before it is tested against the window's position and size.
		final Rectangle windowBounds = new Rectangle(getX(Align.bottomLeft), getY(Align.bottomLeft), getWidth(), getHeight());
		final Vector2 vectorTouch = new Vector2(x,y);
		localToStageCoordinates(vectorTouch);
		return !windowBounds.contains(vectorTouch);
	}

	public boolean isTouchOutsideBounds() {
		return touchOutsideBounds;
	}

	public void setTouchOutsideBounds(boolean touchOutsideBounds) {
		this.touchOutsideBounds = touchOutsideBounds;
	}

	public boolean isCallValidationPCWindow() {
		return callValidationPCWindow;
	}

	public void setCallValidationPCWindow(boolean callValidationPCWindow) {
		this.callValidationPCWindow = callValidationPCWindow;
	}
	
	

}
