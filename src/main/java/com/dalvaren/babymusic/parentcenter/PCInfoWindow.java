/*
 * Shows a modal, centered message window with one label. It fades in, and can fade out by itself
 * six seconds later or on the first touch. showPCInfoWindow sets the text from a language key,
 * then resizes and recenters the window. hidePCInfoWindow fades it out over half a second before
 * making it invisible. The window starts hidden and fully transparent.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.utils.LanguagesHandle;

public class PCInfoWindow extends Window {

	private Label titleLabel;

	/**
	 * The number of seconds before the auto-hide fade-out begins.
	 */
	private final float CLOSE_WINDOW_DELAY = 6.0f;

	private boolean hideOnTouch;

	public PCInfoWindow(Skin skin) {
		super("", skin, "info");
		setMovable(false);
		setModal(true);
		hideOnTouch = true;

		setVisible(false);
		// Starting at zero alpha makes the first fade-in begin from transparent.
		addAction(Actions.alpha(0));

		// As a capture listener, this sees touches before the window's children; returning false
		// leaves the touch unclaimed, so it still reaches its target.
		addCaptureListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (hideOnTouch) {
					hidePCInfoWindow();
				}

				return false;

			}
		});

		Table content = buildContent();

		add(content);

		pack();

	}

	public void hidePCInfoWindow() {
		addAction(Actions.sequence(Actions.fadeOut(1 / 2f), Actions.run(new Runnable() {
			public void run() {
				setVisible(false);
			}
		})));
		Gdx.app.log("PCINFOWINDOW", "Hide function : " + titleLabel.getWidth());

	}

	private Table buildContent() {
		Table layer = new Table();
		titleLabel = new Label(LanguagesHandle.getInstance().getStr("pc_title_access"), Assets.uiSkin, "small_font", Color.WHITE);
		titleLabel.setAlignment(Align.center);
		Gdx.app.log("PCINFOWINDOW", "Title Label width : " + titleLabel.getWidth());
		layer.add(titleLabel).fill().expandX();
		layer.pack();

		return layer;
	}

	public void showPCInfoWindow(String text, boolean hide, boolean hideOnTouch) {
		// Drops any earlier auto-hide timer or fade-out, so it cannot hide this message.
		clearActions();
		// The auto-hide sequence is queued together with the later fade-in, so the six-second
		// delay counts from the start of the fade-in.
		if (hide) {
			SequenceAction hideActions = Actions.sequence(Actions.delay(CLOSE_WINDOW_DELAY), Actions.run(new Runnable() {

				public void run() {
					hidePCInfoWindow();

				}
			}));

			addAction(hideActions);
			Gdx.app.log("PCINFOWINDOW", "Hide : " + titleLabel.getWidth());
		}

		// Hiding the window and zeroing its alpha first makes each call restart the fade-in from
		// transparent, even if the window is already showing.
		setVisible(false);
		addAction(Actions.alpha(0));
		this.hideOnTouch = hideOnTouch;

		// The text argument is a language key, not literal display text.
		titleLabel.setText(LanguagesHandle.getInstance().getStr(text));
		pack();

		// Centering uses the preferred size after pack; for example, a 1280x800 screen and a
		// 400x100 window give the position (440, 350).
		setPosition((BabyGame.getScreenResolution().x / 2) - (getPrefWidth() / 2), (BabyGame.getScreenResolution().y / 2) - (getPrefHeight() / 2));

		setVisible(true);
		addAction(Actions.fadeIn(1 / 2f));
	}

}
