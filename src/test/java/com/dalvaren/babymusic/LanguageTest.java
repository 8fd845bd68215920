/*
 * Checks that texts follow the system language when it is supported, that English is used
 * otherwise, and that a missing key returns a marked string.
 */
package com.dalvaren.babymusic;

import com.badlogic.gdx.Application.ApplicationType;
import com.dalvaren.babymusic.desktop.DesktopPlatformHandle;
import com.dalvaren.babymusic.utils.LanguagesHandle;
import org.junit.Test;

import java.util.Locale;

import static com.dalvaren.babymusic.GameHarness.*;
import static org.junit.Assert.*;

/** Texts come in the system language when it is supported, else in English. */
public class LanguageTest {

    @Test
    public void portugueseSystemShowsEveryTextInPortuguese() {
        // The default locale stays set for every later test in the same JVM.
        Locale.setDefault(new Locale("pt", "BR"));
        GameHarness h = start(ApplicationType.Desktop);
        assertNotNull(textButton(h.game.getHud(), "Remover anúncios"));
        assertNotNull(label(h.gate(), "Somente para os pais"));
        assertTrue(h.gateButton().getValidationMsgLabel().getText().toString().startsWith("Toque no botão "));
        assertNotNull(textButton(h.parentCenter(), "CRÉDITOS"));
        assertNotNull(label(h.parentCenter(), "O jogo"));
    }

    /** Also with no platform handle registered: boot() leaves none. */
    @Test
    public void unsupportedLanguageFallsBackToEnglishAndAMissingKeyIsMarked() {
        boot(ApplicationType.Desktop);
        // Even without a handle the texts come out in English.
        assertEquals("Remove ads", new LanguagesHandle().getStr("removeads"));
        Locale.setDefault(Locale.FRANCE);
        BabyGame.setPlatformHandle(new DesktopPlatformHandle());
        LanguagesHandle texts = new LanguagesHandle();
        assertEquals("en", texts.getLanguageName());
        assertEquals("Remove ads", texts.getStr("removeads"));
        // A missing key comes back as the key followed by "- Lang error".
        assertEquals("nokey- Lang error", texts.getStr("nokey"));
    }
}
