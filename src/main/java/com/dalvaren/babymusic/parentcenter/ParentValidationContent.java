/*
 * Lays out the parent-check window's content in one column: a wrapped title, the validation
 * button's message label and the button itself. ParentCenter reads the button through
 * getValidationButton to act on its checked and passed flags.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dalvaren.babymusic.Assets;

public class ParentValidationContent extends PadContent {

    public ParentValidationContent(float width, float height) {
        // The size is set first because buildContent uses getWidth for the message label.
        // validationButton, a field from PadContent, must exist before buildContent adds it and
        // its label.
        setSize(width, height);
        validationButton = new ITSValidationButton(Assets.uiSkin, "info");
        add(buildContent());
    }

    private Table buildContent() {

        Table layer = new Table();

        Label titleLabel = new Label(lm.getStr("pc_title_access"), Assets.uiSkin, "medium_font",
                Color.valueOf(ParentCenter.TITLE_COLOR));
        titleLabel.setName("block_text");
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);
        layer.add(titleLabel).padTop(10);
        layer.row().padTop(10);

        layer.add(validationButton.getValidationMsgLabel()).width(getWidth() - ParentCenter.BORDERS_SIZE);
        layer.row().padTop(10);
        layer.add(validationButton).padBottom(10);
        return layer;

    }

    /**
     * @return the validationButton
     */
    @Override
    public ITSValidationButton getValidationButton() {
        return validationButton;
    }

}
