/*
 * Implements a parental gate as a button: a message asks the adult to tap it three, four or five
 * times, and a touch listener counts the taps. Reaching exactly the required count, with no
 * further tap during the next second, sets the checked and passed flags. One tap too many shows
 * the fail message and marks the check as failed. setValidationMsg both picks the prompt text and
 * records which parent-center tab should open afterwards, which callers read through
 * getOpenTabName. Callers poll isValidationChecked and isValidationPassed instead of receiving a
 * callback.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.ui.ITSButton;
import com.dalvaren.babymusic.utils.LanguagesHandle;

public class ITSValidationButton extends ITSButton {

	/**
	 * START, STORE, ORDER and REMOVE_ADS draw a new random count; URLDISABLED, MOREAPPS and
	 * NOTIFICATIONS reuse the current rndBtnTimes.
	 */
	public enum ValidationMsgType {
		START, PASSED, FAIL, STORE, URLDISABLED, MOREAPPS, ORDER, REMOVE_ADS, NOTIFICATIONS
	};

	private boolean validationPassed;
	private boolean validationChecked;

	private Label validationMsgLabel;

	private ParentCenter.TabNames openTabName;

	private int nbrTapBtnTimes;
	// Random offset 0-2; the required number of taps is rndBtnTimes + 3 (3, 4 or 5)
	private int rndBtnTimes;

	/**
	 * This field is static and rebuilt by every constructor; it holds language keys for the number
	 * words, indexed by rndBtnTimes.
	 */
	public static Array<String> strNumbers;

	private String validationMsg;

	public void setValidationMsg(ValidationMsgType validationMsgType) {
		setVisible(true);
		switch (validationMsgType) {
		case START:
			// MathUtils.random(0, 2) is inclusive, so the required taps are 3, 4 or 5; a draw of 1
			// shows "pc_number_four" and needs four taps.
			rndBtnTimes = MathUtils.random(0, 2);
			validationMsg = getPCAccessStr("pc_normal_access_msg", strNumbers.get(rndBtnTimes));
			// Only the START prompt resets the font color; the other cases keep whatever color the
			// label already has.
			validationMsgLabel.getStyle().fontColor = Color.valueOf(ParentCenter.DARK_GREEN);
			setOpenTabName(ParentCenter.TabNames.ABOUT);
			break;
		case PASSED:
			validationMsg = LanguagesHandle.getInstance().getStr("opening_pc");
			break;
		case FAIL:
			validationMsg = LanguagesHandle.getInstance().getStr("pc_check_fail");
			break;
		case STORE:
			rndBtnTimes = MathUtils.random(0, 2);
			validationMsg = getPCAccessStr("pc_store_access_msg", strNumbers.get(rndBtnTimes));
			setOpenTabName(ParentCenter.TabNames.STORE);
			break;
		case URLDISABLED:
			validationMsg = getPCAccessStr("pc_external_links_access_msg", strNumbers.get(rndBtnTimes));
			setOpenTabName(ParentCenter.TabNames.SETTINGS);
			break;
		case MOREAPPS:
			validationMsg = getPCAccessStr("pc_more_apps_access_msg", strNumbers.get(rndBtnTimes));
			setOpenTabName(ParentCenter.TabNames.SETTINGS);
			break;
		case ORDER:
			rndBtnTimes = MathUtils.random(0, 2);
			validationMsg = getPCAccessStr("pc_store_order_msg", strNumbers.get(rndBtnTimes));
			setOpenTabName(ParentCenter.TabNames.STORE_ORDER);
			break;
		case REMOVE_ADS:
			rndBtnTimes = MathUtils.random(0, 2);
			validationMsg = getPCAccessStr("pc_store_remove_ads_msg", strNumbers.get(rndBtnTimes));
			setOpenTabName(ParentCenter.TabNames.STORE);
			break;
		case NOTIFICATIONS:
			validationMsg = getPCAccessStr("pc_settings_notifications_msg", strNumbers.get(rndBtnTimes));
			setOpenTabName(ParentCenter.TabNames.SETTINGS);
			break;
		}
		// The text is set after any new count is drawn, so the number shown matches rndBtnTimes.
		validationMsgLabel.setText(validationMsg);
	}

	public ITSValidationButton(Skin skin, String styleName) {
		super(skin, styleName);

		setValidationPassed(false);
		setValidationChecked(false);

		// strNumbers must be filled before initValidation, because the START message indexes it.
		strNumbers = new Array<String>();
		strNumbers.addAll(new String[] { "pc_number_three", "pc_number_four", "pc_number_five" });

		nbrTapBtnTimes = 0;
		rndBtnTimes = 0;
		validationMsg = "";

		initValidation();

	}

	/******************
	 * VALIDATION
	 ******************/
	private void initValidation() {
		// The label must exist before setValidationMsg(START), which writes its text and color.
		validationMsgLabel = new Label("", Assets.uiSkin, "small_font", Color.valueOf(ParentCenter.DARK_GREEN));
		setValidationMsg(ValidationMsgType.START);
		validationMsgLabel.setAlignment(Align.center);
		validationMsgLabel.setWrap(true);

		this.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				nbrTapBtnTimes++;
				Gdx.app.log("PARENTVALIDATION", "Button validation touched... nbrTapBtnTimes :" + nbrTapBtnTimes);
				Gdx.app.log("PARENTVALIDATION", "Button validation touched..." + (rndBtnTimes + 3));
				// When the count is reached, the pass is deferred by one second; the check inside
				// the runnable fails if another tap arrived in the meantime.
				if (nbrTapBtnTimes == rndBtnTimes + 3) {
					ITSValidationButton.this.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {

						public void run() {
							if (nbrTapBtnTimes == rndBtnTimes + 3) {
								// Can enter on PC
								Gdx.app.log("PARENTVALIDATION", "Can enter on Parent Center...");
								nbrTapBtnTimes = 0;
								setValidationMsg(ValidationMsgType.PASSED);
								setValidationChecked(true);
								setValidationPassed(true);
							}

						}
					})
							));
				}

				// An extra tap during that second lands here, and clearActions cancels the pending
				// pass. For example, with a count of 3, taps one to three schedule the pass, and a
				// fourth tap within the second turns it into a fail.
				if (nbrTapBtnTimes > rndBtnTimes + 3) {
					// Number of times is higher than we wanted, lets show a warning message
					ITSValidationButton.this.clearActions();
					nbrTapBtnTimes = 0;
					setValidationMsg(ValidationMsgType.FAIL);
					setValidationChecked(true);
					setValidationPassed(false);

				}
				// Both super calls run so that ClickListener's own click and touch tracking still
				// take place.
				super.clicked(event, x, y);
				super.touchUp(event, x, y, pointer, button);

			}

		});

	}

	public boolean isValidationPassed() {
		return validationPassed;
	}

	public void setValidationPassed(boolean validationPassed) {
		this.validationPassed = validationPassed;
	}

	public boolean isValidationChecked() {
		return validationChecked;
	}

	public void setValidationChecked(boolean validationChecked) {
		this.validationChecked = validationChecked;
	}

	public Label getValidationMsgLabel() {
		return validationMsgLabel;
	}

	public ParentCenter.TabNames getOpenTabName() {
		return openTabName;
	}

	public void setOpenTabName(ParentCenter.TabNames openTabName) {
		this.openTabName = openTabName;
	}

	/*******************
	 * UTILS
	 *******************/
	private String getPCAccessStr(String textMsg, String touchNbrTimes) {
		String pcAsccessMsg = LanguagesHandle.getInstance().getStr(textMsg);
		// Every "#" in the localized message is replaced with the localized number word.
		return pcAsccessMsg.replaceAll("#", LanguagesHandle.getInstance().getStr(touchNbrTimes));
	}

	/**
	 * Lets callers reset the tap counter from outside the listener.
	 */
	public void setNbrTapBtnTimes(int nbrTapBtnTimes) {
		this.nbrTapBtnTimes = nbrTapBtnTimes;
	}

}
