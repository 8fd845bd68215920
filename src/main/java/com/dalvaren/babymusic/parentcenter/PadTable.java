/*
 * Builds one tab of a tabbed panel: a row with a localized, colour-matched text button above a
 * PadWindow that is hidden at construction. Tabs are laid out side by side by shifting each button
 * right by the widths of the buttons before it; getButtonWidth returns this button's width for
 * that purpose. Touching the button brings the whole table to the front of its parent and sets the
 * focus flag, which other code can read through isFocus.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.utils.LanguagesHandle;

/**
 * Focus starts false and only a tab touch sets it true here.
 */
public class PadTable extends Table {
	
	private boolean focus;
	private PadWindow padWindow;
	private TextButton textButton;
	private ParentCenter.TabNames tabName;
	private float buttonWidth;

	public PadTable(final PadWindow padWdw, String title, float width, float height, float previousButtonWidth) {

		this.padWindow = padWdw;
		this.padWindow.setVisible(false);
		this.setFocus(false);

		// The title becomes a lowercase lookup key and the translation is uppercased, so "Music"
		// looks up "pc_music".
		title = LanguagesHandle.getInstance().getStr("pc_" + title.toLowerCase()).toUpperCase();
		this.textButton = new TextButton(title, Assets.uiParentCenter, "tabbutton");
		// Tints the button with the window's own hex colour so tab and window match.
		this.textButton.setColor(Color.valueOf(this.padWindow.getHexValueOfColor()));
		this.textButton.left();

		this.textButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log("PADWINDOW", "PAD WINDOW TAB TOUCHED...");
				// Raising the whole table, not just the window, puts this tab's window over the
				// other tabs.
				PadTable.this.toFront();
				PadTable.this.setFocus(true);
				Assets.sfxClick.play(1.0f);
				super.touchUp(event, x, y, pointer, button);
			}

		});

		Table textButtonTable = new Table();
		textButtonTable.left();
		// Offsets this button past the earlier tabs' buttons so the tabs don't overlap.
		textButtonTable.padLeft(previousButtonWidth);
		textButtonTable.add(this.textButton);

		this.buttonWidth = this.textButton.getPrefWidth();

		// The first row's column spans the full screen width.
		this.columnDefaults(0).width(BabyGame.getScreenResolution().x);
		this.add(textButtonTable);

		this.row();

		// Column defaults apply to cells added after this call, so only the window gets this size.
		// Its height is reduced by the button's height so the table fits the given height, e.g.
		// 800 - 50 = 750.
		this.columnDefaults(0).size(width, height - this.textButton.getPrefHeight());
		this.add(this.padWindow);
	}

	public float getButtonWidth() {
		return this.buttonWidth;
	}

	public boolean isFocus() {
		return this.focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public PadWindow getPadWindow() {
		return this.padWindow;
	}

	public void setPadWindow(PadWindow padWindow) {
		this.padWindow = padWindow;
	}

	public ParentCenter.TabNames getTabName() {
		return this.tabName;
	}

	public void setTabName(ParentCenter.TabNames tabName) {
		this.tabName = tabName;
	}

	public TextButton getTextButton() {
		return this.textButton;
	}

	public void setTextButton(TextButton textButton) {
		this.textButton = textButton;
	}

}
