/*
 * Builds the parent-center settings panel. The constructor registers each setting with its
 * localization key. buildContent then turns every registered entry into a checkbox row: its
 * initial state comes from GameSettings.getPCSetting, and user changes are written back through
 * GameSettings.changePCSetting. The finished table gets bottom padding so it roughly fills the
 * screen height.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.GameSettings;

public class SettingsContent extends PadContent {
    /**
     * Only settings placed in this map get a checkbox, and the value is the localization key for
     * the checkbox text, so adding an option means adding one put in the constructor.
     */
    private ObjectMap<SettingType, String> optionsSettingsMap = new ObjectMap<SettingType, String>();



    public SettingsContent() {
        // This must run before buildContent, which iterates this map to create the rows.
        optionsSettingsMap.put(SettingType.EXTERNALLINKS, "pc_settings_show_external_links");
        add(buildContent());
    }
    private Table buildContent() {
        Table layer = new Table();
        Table allOptionsTable = new Table();
        // ObjectMap does not keep insertion order, so with several entries the rows may not appear
        // in the order they were put.
        for (final SettingType entry : optionsSettingsMap.keys()) {

            CheckBox.CheckBoxStyle checkBoxStyle = Assets.uiParentCenter.get(CheckBox.CheckBoxStyle.class);
            checkBoxStyle.font = Assets.uiSkin.getFont("small_font");
            checkBoxStyle.fontColor = Color.valueOf(ParentCenter.CONTENT_COLOR);
            String checkBoxText = lm.getStr(optionsSettingsMap.get(entry));
            final CheckBox checkBox = new CheckBox(checkBoxText, checkBoxStyle);
            checkBox.getImageCell().size(50.0f).padRight(10.0f);
            checkBox.getImage().setOrigin(0, 0);
            // Scaling by -0.5 from origin 0,0 halves the box image, so it draws at 25 units inside
            // the 50-unit cell, anchored to the cell's bottom-left corner.
            checkBox.getImage().scaleBy(-0.5f);


            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed (ChangeEvent event, Actor actor) {
                    if (checkBox.isChecked()) {
                        Gdx.app.log("SETTINGSCONTENT","THIS IS CHECKED...");
                        GameSettings.changePCSetting(entry, true);
                    } else {
                        Gdx.app.log("SETTINGSCONTENT","THIS IS NOT CHECKED...");
                        GameSettings.changePCSetting(entry, false);
                    }
                }
            });
            checkBox.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The click sound plays on press, before the change listener runs; returning
                    // super's result keeps this listener receiving the matching touch-up.
                    Assets.sfxClick.play(1.0f);
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            // This runs after the change listener is attached, so when the stored value is true
            // the state flip fires that listener, which writes the same value back.
            checkBox.setChecked(GameSettings.getPCSetting(entry));



            // Notification entries are wrapped in a sub-table with a trailing asterisk label;
            // every other entry goes straight into the options table.
            if (entry.equals(SettingType.NOTIFICATIONS)){
                Table giftNotificationTable = new Table();
                giftNotificationTable.left();
                Label asteriskGiftNotificationsLabel = new Label("*", Assets.uiSkin, "small_font", Color.valueOf(ParentCenter.BROWN_LIGHT));
                giftNotificationTable.add(checkBox).left();
                giftNotificationTable.add(asteriskGiftNotificationsLabel);
                allOptionsTable.add(giftNotificationTable).left();
            } else {
                allOptionsTable.add(checkBox).left();
            }


            allOptionsTable.row().padTop(scaleValue + 20);
        }

        layer.row().padTop(scaleValue + 10);
        layer.add(allOptionsTable).center();

        layer.row().padTop(scaleValue + 30);
        layer.pack();

        Gdx.app.log("ABOUTCONTENT", "layer.getPrefHeight() :::::" + layer.getPrefHeight());
        // Bottom padding is the leftover height: for a 1080-unit screen and 400-unit content, 1080
        // - 400 - 250 = 430; content taller than the screen minus 250 yields a negative pad.
        int spaceBottom = (int) (BabyGame.getScreenResolution().y - layer.getPrefHeight() - 250);
        Gdx.app.log("ABOUTCONTENT", "spaceBottom :::::" + spaceBottom);

        layer.padBottom(spaceBottom);

        return layer;
    }

    public enum SettingType {
        NOTIFICATIONS, MOREAPPS, EXTERNALLINKS, DIFFICULTY
    }

}
