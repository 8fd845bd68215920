/*
 * Builds the credits page as one centered column. For each top-level group in the credits XML, it
 * adds a localized heading and then one label per entry element. The constructor marks this
 * content as not scroll-pane content before adding the table. Bottom padding is derived from the
 * packed height so the list ends a fixed distance above the screen bottom.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;

import java.io.IOException;

public class CreditsContent extends PadContent {

	public CreditsContent() {
		super();
		setScrollPaneContent(false);
		add(buildContent());
	}

	private Table buildContent() {
		Table layer = new Table(); // Create content for scroll pane.
		layer.columnDefaults(0).width(BabyGame.getScreenResolution().x - 100);

		OrderedMap<String, Array<Element>> readXmlCredits = readXmlCredits();
		for (String title : readXmlCredits.keys()) {
			// The group's element name serves as a language key, so the heading shows the
			// translated string rather than the tag name.
			Label titleLabel = new Label(lm.getStr(title), Assets.uiSkin, "small_font", Color.valueOf(ParentCenter.DARK_GREEN));
			titleLabel.setWrap(true);
			titleLabel.setAlignment(Align.center);
			layer.row().padTop(scaleValue + 10);
			layer.add(titleLabel);
			for(Element entry : readXmlCredits.get(title)){
				Label contentLabel = new Label(entry.getText(), Assets.uiSkin, "small_font", Color.valueOf(ParentCenter.BROWN_LIGHT));
				contentLabel.setAlignment(Align.center);
				layer.row();
				layer.add(contentLabel);
			}
		}
		
		

		Gdx.app.log("ABOUTCONTENT", "layer.getPrefHeight() :::::" + layer.getPrefHeight());
		// The About page uses a 300 reserve; this page uses 250. For example, a height of 800 and
		// a preferred height of 400 give 800 - 400 - 250 = 150.
		int spaceBottom = (int) (BabyGame.getScreenResolution().y - layer.getPrefHeight() - 250);
		Gdx.app.log("ABOUTCONTENT", "spaceBottom :::::" + spaceBottom);
		layer.padBottom(spaceBottom);

		return layer;
	}

	private OrderedMap<String, Array<Element>> readXmlCredits() {
		try {
			XmlReader reader = new XmlReader();
			Element root = reader.parse(Gdx.files.internal("data/credits.xml"));

			OrderedMap<String, Array<Element>> map = new OrderedMap<String, Array<Element>>();
			for (int i = 0; i < root.getChildCount(); i++) {
				String rootElementName = root.getChild(i).getName();
				// The tag name of a group's first child is treated as the entry tag for the whole
				// group.
				String childElementName = root.getChild(i).getChild(0).getName();
				// The search runs on root, so it collects every element with that tag anywhere in
				// the file; each group needs its own entry tag name to show only its own entries.
				map.put(rootElementName, root.getChildrenByNameRecursively(childElementName));
			}

			return map;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
