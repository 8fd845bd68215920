/*
 * Reads one language's UI strings from an XML file into a key-to-text map and returns them by key.
 * A lazily created single instance takes the language from the platform handle. It falls back to
 * "en" when there is no handle, the code is not among the four supported ones, or the file has no
 * matching entry.
 */
package com.dalvaren.babymusic.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dalvaren.babymusic.BabyGame;

import java.util.HashMap;

public class LanguagesHandle {
	private final static String translationFile = "data/translations.xml";
	private final static String defaultLanguage = "en";
	private String languageName;
	// List of available translations
	private Array<String> availableLanguages;
	private HashMap<String, String> language = null;

	private static LanguagesHandle instance = null;

	public LanguagesHandle() {
		language = new HashMap<String, String>();
		availableLanguages = new Array<String>();
		availableLanguages.addAll(new String[] { "en", "pt", "de", "es" });
		PlatformHandle pf = BabyGame.getPlatformHandle();
		languageName = (pf != null) ? pf.getDefaultLanguage() : defaultLanguage;
		Gdx.app.log("LANGUAGEHANDLE", "Language name BEFORE** :" + languageName);
		// An empty code from the platform gets one more query before the support check.
		if (pf != null && languageName.isEmpty())
			languageName = pf.getDefaultLanguage();
		// A false identity flag makes this compare by equals, so "fr" becomes "en".
		if (!availableLanguages.contains(languageName, false)) {
			languageName = defaultLanguage;
		}

		if (!loadLanguage(languageName)) {
			languageName = defaultLanguage;
			// The result of this second load is ignored, so the map can stay empty and every
			// getStr then returns the error text.
			loadLanguage(languageName);
		}
		Gdx.app.log("LANGUAGEHANDLE", "Language name AFTER** :" + languageName);
	}

	/**
	 * Builds the handle on the first call and returns that same object afterwards.
	 */
	public static LanguagesHandle getInstance() {
		if (instance == null) {
			instance = new LanguagesHandle();
			return instance;
		} else
			return instance;
	}

	/**
	 * Parses the whole file on each call and returns true only for a language element whose name
	 * attribute matches. The map is cleared only on a match, so a failed lookup keeps the previous
	 * strings.
	 */
	public boolean loadLanguage(String languageName) {
		try {
			XmlReader xmlDocument = new XmlReader();
			XmlReader.Element element = xmlDocument
					.parse(Gdx.files.internal(translationFile).read());
			Array<XmlReader.Element> languages = element
					.getChildrenByName("language");

			for (int i = 0; i < languages.size; i++) {
				// Looking for the language match in translation file.
				XmlReader.Element currentLanguage = languages.get(i);
				if (!currentLanguage.getAttribute("name")
						.equals(languageName)) {
					continue;
				}
				language.clear();
				Array<XmlReader.Element> strings = currentLanguage
						.getChildrenByName("string");
				for (int j = 0; j < strings.size; j++) {
					// Loading up individual string values
					XmlReader.Element string = strings.get(j);
					String key = string.getAttribute("key");
					String value = string.getAttribute("value");
					// The literal "/n" marks a line break, so "Hi/nthere" becomes two lines.
					value = value.replace("/n", "\n");

					language.put(key, value);
				}

				return true;
			}
		} catch (Exception e) {
			// Any exception while reading or parsing counts as not loaded.
			return false;
		}

		return false;
	}

	/**
	 * Method to return the desired string value
	 * 
	 * @param key
	 * @return - The translated string if present. The key followed by "- Lang error" if not.
	 */
	public String getStr(String key) {
		if (language != null) {
			String value = language.get(key);
			if (value != null)
				return value;
		}
		return key + "- Lang error";
	}

	public void setLanguageName(String languageName) {
		// Only the stored name changes; the strings are not reloaded.
		this.languageName = languageName;
	}

	public String getLanguageName() {
		return this.languageName;
	}

}
