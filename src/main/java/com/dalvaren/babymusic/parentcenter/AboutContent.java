/*
 * Builds the About page of the parent area as a two-column table. The left column holds title and
 * body pairs, read from a per-language XML file, followed by a privacy-policy button. The right
 * column stacks one link button per option. The constructor fills the option names and their URLs
 * before calling buildContent, because each button's listener looks up its URL by option name when
 * clicked. Bottom padding is computed from the packed height so the content ends a fixed distance
 * above the screen bottom.
 */
package com.dalvaren.babymusic.parentcenter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.dalvaren.babymusic.Assets;
import com.dalvaren.babymusic.BabyGame;
import com.dalvaren.babymusic.ui.ITSButton;
import com.dalvaren.babymusic.ui.ITSTextButton;
import com.dalvaren.babymusic.utils.LanguagesHandle;

import java.io.IOException;
import java.util.ArrayList;

public class AboutContent extends PadContent {

	/**
	 * The order of this list sets the top-to-bottom order of the link buttons and supplies the
	 * keys used in optionsButtonsURLs.
	 */
	private ArrayList<String> optionsList = new ArrayList<String>();
	private ObjectMap<String, String> optionsButtonsURLs;

	public AboutContent() {
		super();
		optionsList.add("facebook");
		optionsList.add("google");
		optionsList.add("twitter");
		optionsList.add("email");
		optionsList.add("website");

		// Keys are taken from optionsList by index, so reordering the list above changes which
		// name each fixed URL is attached to.
		optionsButtonsURLs = new ObjectMap<String, String>();
		optionsButtonsURLs.put(optionsList.get(0), "https://www.facebook.com/kidsappsteam/");
		optionsButtonsURLs.put(optionsList.get(1), "https://plus.google.com/b/000000000000000000000/000000000000000000000/about");
		optionsButtonsURLs.put(optionsList.get(2), "https://twitter.com/kidsappsteam");
		optionsButtonsURLs.put(optionsList.get(3), "mailto:info@kidsappsco.example");
		optionsButtonsURLs.put(optionsList.get(4), "http://www.kidsapps.example");

		// This call must come last, because buildButtons iterates optionsList and the click
		// listeners read optionsButtonsURLs.
		buildContent();

	}

	private void buildContent() {
		int buttonColumnSize = 100;
		Table layer = new Table(); // Create content for scroll pane.
		Table textLayer = new Table();
		// The text column is the screen width minus a 100 margin minus the button column; for
		// example, a 1280-wide screen gives 1280 - 100 - 100 = 1080.
		textLayer.columnDefaults(0).width(BabyGame.getScreenResolution().x - 100 - buttonColumnSize);

		// Keys are section titles and values are their body text, kept in document order by
		// OrderedMap; a repeated title overwrites the earlier body but keeps its first position.
		OrderedMap<String, String> readXmlAbout = readXmlAbout();
		for (String title : readXmlAbout.keys()) {
			Label titleLabel = new Label(title, Assets.uiSkin, "small_font", Color.valueOf(ParentCenter.TITLE_COLOR));
			titleLabel.setWrap(true);
			textLayer.row();
			textLayer.add(titleLabel);
			Label contentLabel = new Label(readXmlAbout.get(title), Assets.uiSkin, "small_font", Color.valueOf(ParentCenter.CONTENT_COLOR));
			contentLabel.setWrap(true);
			contentLabel.setAlignment(Align.left, Align.left);
			// The gap below each body grows with scaleValue, so larger scales get more space
			// between sections.
			textLayer.row().padBottom(scaleValue + 5);
			textLayer.add(contentLabel);
		}
		ITSTextButton policyButton = new ITSTextButton(lm.getStr("privacy_policy"), Assets.uiParentCenter);
		policyButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.log("BUYFULLVERSIONWINDOW", "Goto privacy policy on website...");
				Gdx.net.openURI("http://kidsapps.example/privacy-policy/");
				super.clicked(event, x, y);
			}
		});

		textLayer.row();
		// The negative left padding shifts the button 20 units left of the column edge.
		textLayer.add(policyButton).size(policyButton.getWidth(), policyButton.getHeight()).left().padLeft(-20).bottom();
		textLayer.left().padRight(buttonColumnSize);

		layer.columnDefaults(0).width(BabyGame.getScreenResolution().x - 100 - buttonColumnSize);
		layer.columnDefaults(1).width(buttonColumnSize);
		layer.add(textLayer);
		// The button stack sits in column 1 beside the whole text column, so the row is as tall as
		// the taller of the two.
		layer.add(buildButtons().center()).padBottom(20 + scaleValue);
		layer.pack();

		Gdx.app.log("ABOUTCONTENT", "layer.getPrefHeight() :::::" + layer.getPrefHeight());
		// For example, a screen height of 800 and a preferred height of 350 give 800 - 350 - 300 =
		// 150 of bottom padding; content taller than height - 300 yields a negative value.
		int spaceBottom = (int) (BabyGame.getScreenResolution().y - layer.getPrefHeight() - 300);
		Gdx.app.log("ABOUTCONTENT", "spaceBottom :::::" + spaceBottom);
		layer.padBottom(spaceBottom);

		add(layer);
	}

	private Table buildButtons() {
		ObjectMap<String, ITSButton> optionsButtons = new ObjectMap<String, ITSButton>();
		final Table layer = new Table();
		layer.center().top();

		// optionName is final, so each listener captures its own name and resolves the URL only at
		// click time.
		for (final String optionName : optionsList) {
			ITSButton controlButton = new ITSButton(Assets.uiParentCenter, optionName);
			optionsButtons.put(optionName, controlButton);
			controlButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {

					Gdx.net.openURI(optionsButtonsURLs.get(optionName));
					super.clicked(event, x, y);
				}
			});
			// Each button gets a top gap of at least 25, or scaleValue if that is larger.
			layer.row().padTop(Math.max(scaleValue, 25));
			layer.add(optionsButtons.get(optionName));
		}

		return layer;
	}

	private OrderedMap<String, String> readXmlAbout() {
		try {
			XmlReader reader = new XmlReader();
			Element root = reader.parse(Gdx.files.internal("data/about.xml"));

			OrderedMap<String, String> map = new OrderedMap<String, String>();
			// Picks the child element named after the current language; each of its children gives
			// a title in its "value" attribute and the body as its text.
			Element aboutElement = root.getChildByName(LanguagesHandle.getInstance().getLanguageName());
			for (int i = 0; i < aboutElement.getChildCount(); i++) {
				String rootElementName = aboutElement.getChild(i).getAttribute("value");
				String childElementName = aboutElement.getChild(i).getText();
				map.put(rootElementName, childElementName);
			}

			return map;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when parsing throws an IOException.
		return null;
	}

}
