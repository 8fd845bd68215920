package com.dalvaren.babymusic.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Button drawn with a named Button style of the given skin.
 */
public class ITSButton extends Button {

    public ITSButton(Skin skin, String styleName) {
        super(skin, styleName);
    }
}
