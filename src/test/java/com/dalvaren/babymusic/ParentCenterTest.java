/*
 * Walks the parental gate and the parent center on desktop: tap counting and timing, closing by a
 * touch outside, the tabbed pages, the URLs their buttons open, and the external links setting
 * kept in preferences across starts.
 */
package com.dalvaren.babymusic;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.dalvaren.babymusic.desktop.DesktopPlatformHandle;
import com.dalvaren.babymusic.parentcenter.AboutContent;
import com.dalvaren.babymusic.parentcenter.CreditsContent;
import com.dalvaren.babymusic.parentcenter.PadContent;
import com.dalvaren.babymusic.parentcenter.SettingsContent;
import com.dalvaren.babymusic.parentcenter.StoreContent;
import com.dalvaren.babymusic.ui.ITSTextButton;
import org.junit.Test;

import java.util.Arrays;

import static com.dalvaren.babymusic.GameHarness.*;
import static org.junit.Assert.*;

/** The parental gate and the parent center pages, on desktop. */
public class ParentCenterTest {

    /**
     * Starts the game and opens the gate through the info button, asserting that it shows.
     */
    static GameHarness openGate() {
        GameHarness h = start(ApplicationType.Desktop);
        h.tapInfo();
        assertTrue(h.gate().isVisible());
        return h;
    }

    @Test
    public void gateOpensTheParentCenterOnAboutOneSecondAfterExactlyTheAskedTaps() {
        GameHarness h = openGate();
        int count = h.gateCount();
        h.tapGate(count);
        // After the asked taps the center is still closed at 0.9 s and open by 1.9 s, starting on
        // the About page.
        h.run(0.9f);
        assertFalse(h.parentCenter().isVisible());
        h.run(1f);
        assertTrue(h.parentCenter().isVisible());
        assertFalse(h.gate().isVisible());
        assertTrue(h.openPage() instanceof AboutContent);
    }

    @Test
    public void gateFailsOnOneTapTooManyAndCountsAgainFromZero() {
        GameHarness h = openGate();
        int count = h.gateCount();
        // One tap short opens nothing even after 1.5 s. Two more taps make the count one too many,
        // which shows the error message and closes the gate.
        h.tapGate(count - 1);
        h.run(1.5f);
        assertFalse(h.parentCenter().isVisible());
        h.tapGate(2);
        assertEquals("Wrong number of taps. Try again.", h.gateButton().getValidationMsgLabel().getText().toString());
        h.run(2f);
        assertFalse(h.gate().isVisible());
        assertFalse(h.parentCenter().isVisible());

        h.tapInfo();
        // A fresh opening accepts exactly the asked count, so the earlier taps were not carried
        // over.
        h.passGate();
    }

    @Test
    public void touchOutsideTheGateClosesIt() {
        GameHarness h = openGate();
        // The point (50, 50) lies outside the gate window.
        h.tapAt(50, 50);
        h.run(1.5f);
        assertFalse(h.gate().isVisible());
        assertFalse(h.parentCenter().isVisible());
    }

    @Test
    public void removeAdsAsksTheGateWithTheStoreMessageAndOpensTheStore() {
        GameHarness h = start(ApplicationType.Desktop);
        // The HUD's Remove ads button leads to the gate with the store message, and passing the
        // gate lands on the store page.
        h.tap(textButton(h.game.getHud(), "Remove ads"));
        h.step();
        assertTrue(h.gateButton().getValidationMsgLabel().getText().toString().endsWith("to remove the ads."));
        h.passGate();
        assertTrue(h.openPage() instanceof StoreContent);
    }

    @Test
    public void tabsSwitchPagesAndHomeClosesTheParentCenter() {
        GameHarness h = openGate();
        h.passGate();
        PadContent about = h.openPage();
        assertNotNull(label(about, "The game"));
        assertNotNull(label(about, "For parents"));

        // Each pair is a tab caption and a label that only its page shows; the last tab returns to
        // About.
        for (String[] tab : new String[][] { { "STORE", "Enjoy the game without ads." }, { "CREDITS", "libGDX (Apache License 2.0)" },
                { "ABOUT", "The game" } }) {
            h.tap(textButton(h.parentCenter(), tab[0]));
            h.step();
            assertNotNull(tab[0], label(h.openPage(), tab[1]));
        }
        assertTrue(h.openPage() instanceof AboutContent);
        // The credits page stays in the tree while another page is shown, since label() ignores
        // visibility.
        assertNotNull(label(all(h.parentCenter(), CreditsContent.class).first(), "Made by"));

        // The home button closes the whole parent center within a second.
        h.tap(button(h.parentCenter(), Assets.uiParentCenter.get("home", Button.ButtonStyle.class)));
        h.run(1f);
        assertFalse(h.parentCenter().isVisible());
    }

    @Test
    public void aboutButtonsOpenTheirUrls() {
        GameHarness h = openGate();
        h.passGate();
        // The five social and contact buttons and then the privacy policy button are tapped, and
        // the opened URIs must come in that same order.
        for (String name : new String[] { "facebook", "google", "twitter", "email", "website" })
            h.tap(button(h.openPage(), Assets.uiParentCenter.get(name, Button.ButtonStyle.class)));
        h.tap(textButton(h.openPage(), "Privacy policy"));
        assertEquals(Arrays.asList("https://www.facebook.com/kidsappsteam/",
                "https://plus.google.com/b/000000000000000000000/000000000000000000000/about", "https://twitter.com/kidsappsteam",
                "mailto:info@kidsappsco.example", "http://www.kidsapps.example", "http://kidsapps.example/privacy-policy/"), openedUris);
    }

    @Test
    public void storeOffersRemoveAdsAndTheLogoOpensTheAppsPage() {
        GameHarness h = openGate();
        h.passGate();
        h.tap(textButton(h.parentCenter(), "STORE"));
        StoreContent store = (StoreContent) h.openPage();
        // On desktop, buying opens no URI and leaves the parent center open.
        TextButton buy = textButton(store, "Remove ads");
        assertTrue(buy instanceof ITSTextButton);
        h.tap(buy);
        assertTrue(openedUris.isEmpty());
        assertTrue(h.parentCenter().isVisible());
        h.tap(button(store, Assets.uiSkin.get("itslogo", Button.ButtonStyle.class)));
        assertEquals(Arrays.asList("http://apps.example/category/app/"), openedUris);
    }

    @Test
    public void externalLinksCheckBoxIsStoredAndReadBackAtTheNextStart() {
        GameHarness h = openGate();
        h.passGate();
        h.tap(textButton(h.parentCenter(), "SETTINGS"));
        // The first check box on the settings page is the external links one, and it starts
        // checked after a cleared start.
        CheckBox links = all(h.openPage(), CheckBox.class).first();
        assertEquals("Show external links", links.getText().toString());
        assertTrue(links.isChecked());
        h.tap(links);
        assertFalse(links.isChecked());

        // A second game started without clearing preferences must read the unchecked value back.
        GameHarness next = GameHarness.start(ApplicationType.Desktop, new DesktopPlatformHandle(), false);
        SettingsContent settings = all(next.parentCenter(), SettingsContent.class).first();
        assertFalse(all(settings, CheckBox.class).first().isChecked());
    }
}
