package com.dalvaren.babymusic.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Text button drawn with the default TextButton style of the given skin.
 */
public class ITSTextButton extends TextButton {

    public ITSTextButton(String text, Skin skin) {
        super(text, skin);
    }
}
