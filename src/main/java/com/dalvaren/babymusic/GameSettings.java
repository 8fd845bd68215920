/*
 * Stores parent-center on/off settings as booleans in libGDX Preferences, keyed by the setting
 * enum's name in lowercase. The LITE iOS type uses a separate preferences file. getPrefs reads
 * BabyGame's static version type, so BabyGame.create must have set it first.
 */
package com.dalvaren.babymusic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dalvaren.babymusic.parentcenter.SettingsContent;

public class GameSettings {
    private static final String PREFS_NAME = "its.cpm.data";
    private static final String PREFS_NAME_LITE = "its.cpm.lite.data";

    protected static Preferences getPrefs() {
        String prefName = PREFS_NAME;

        if(BabyGame.getIosVersionType().equals(BabyGame.IOSVersionType.LITE)) {
            prefName = PREFS_NAME_LITE;
        }

        return Gdx.app.getPreferences(prefName);
    }

    public static boolean getPCSetting(SettingsContent.SettingType settingType) {
        // A setting that was never saved reads as enabled.
        boolean initialValue = true;

        return getPrefs().getBoolean(settingType.toString().toLowerCase(), initialValue);
    }

    public static void changePCSetting(SettingsContent.SettingType settingType, boolean enable) {
        getPrefs().putBoolean(settingType.toString().toLowerCase(), enable).flush();
    }
}
