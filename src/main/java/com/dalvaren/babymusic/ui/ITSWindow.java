package com.dalvaren.babymusic.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * Window that uses its own title table, drawn only while drawTitleTable is true.
 */
public class ITSWindow extends Window {

    private boolean drawTitleTable;
    private Table titleTable;

    public ITSWindow(String title, Skin skin, String styleName) {
        super(title, skin, styleName);

        drawTitleTable = true;
        titleTable = new Table(){
            // Draw only title table if flag permits it!!! by default show it
            @Override
            public void draw(Batch batch, float parentAlpha) {
                if(drawTitleTable) super.draw(batch, parentAlpha);
            }
        };

        // getTitleTable returns this table, so subclasses lay it out.
        addActor(titleTable);
    }

    // The title table is drawn by drawBackground, so it is left out when the children are drawn.
    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        drawTitleTable = false;
        super.drawChildren(batch, parentAlpha);
        drawTitleTable = true;
    }

    @Override
    public Table getTitleTable() {
        return titleTable;
    }

    public void setTitleTable(Table titleTable) {
        // Only swaps the reference; the new table is not added as a child.
        this.titleTable = titleTable;
    }
}
