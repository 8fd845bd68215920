/*
 * Covers the platform-dependent paths by starting the game as Android or iOS with a recording
 * platform handle. It checks interstitial timing on Wi-Fi, turns taken between the admob ads and
 * the game's own banner, the buy request, a purchase reported by the platform, and the iOS restore
 * and buy messages. Calls on the handle are logged as strings so that their order can be compared.
 */
package com.dalvaren.babymusic;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalvaren.babymusic.desktop.DesktopPlatformHandle;
import com.dalvaren.babymusic.parentcenter.PCInfoWindow;
import com.dalvaren.babymusic.parentcenter.ParentCenter;
import com.dalvaren.babymusic.parentcenter.StoreContent;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalvaren.babymusic.GameHarness.*;
import static org.junit.Assert.*;

/** The Android and iOS branches, and a purchase reported by the platform. */
public class PlatformBranchesTest {

    /** A platform with ads and billing, as the Android and iOS launchers would hand in. */
    static class AdsPlatform extends DesktopPlatformHandle {
        /**
         * Ad and billing calls are recorded as text in the order they happen.
         */
        final List<String> calls = new ArrayList<String>();

        @Override
        public void setAdmobAdsVisible(boolean visible) {
            calls.add("admob " + visible);
        }

        @Override
        public void displayInterstitial() {
            calls.add("interstitial");
        }

        @Override
        public void buyInAppProduct(String productId) {
            calls.add("buy " + productId);
        }
    }

    /**
     * A removed banner has no stage, so both a missing banner and a detached one count as not
     * shown.
     */
    static boolean bannerShown(GameHarness h) {
        return GameJobsTest.banner(h) != null && GameJobsTest.banner(h).getStage() != null;
    }

    @Test
    public void androidShowsAnInterstitialOnTheThirdInstrumentTouchAndEverySecondAfterOnWifi() {
        AdsPlatform platform = new AdsPlatform();
        GameHarness h = start(ApplicationType.Android, platform, true);
        // Only with Wi-Fi set do instrument touches lead to interstitials.
        h.game.setWifiConnected(true);
        List<Integer> shownAfter = new ArrayList<Integer>();
        // Six touches on the same instrument give interstitials after touches 3 and 5; the only
        // other call is a single admob false.
        for (int touch = 1; touch <= 6; touch++) {
            int before = platform.calls.size();
            h.tap(h.stage.getRoot().findActor("flute"));
            h.until(() -> h.touchable(h.gameArea()));
            if (platform.calls.size() > before)
                shownAfter.add(touch);
        }
        assertEquals(Arrays.asList(3, 5), shownAfter);
        assertEquals(Arrays.asList("admob false", "interstitial", "interstitial"), platform.calls);
    }

    @Test
    public void androidNeverShowsAnInterstitialOffWifi() {
        AdsPlatform platform = new AdsPlatform();
        GameHarness h = start(ApplicationType.Android, platform, true);
        // Without setWifiConnected, three touches, which would reach the first interstitial on
        // Wi-Fi, show none.
        for (int touch = 1; touch <= 3; touch++) {
            h.tap(h.stage.getRoot().findActor("flute"));
            h.until(() -> h.touchable(h.gameArea()));
        }
        assertFalse(platform.calls.contains("interstitial"));
    }

    @Test
    public void androidAdmobAndOwnBannerTakeTurnsAndAdmobHidesForTheParentCenter() {
        AdsPlatform platform = new AdsPlatform();
        GameHarness h = start(ApplicationType.Android, platform, true);
        h.game.setWifiConnected(true);
        // The game's own banner is shown first; 16 s later admob is turned on and the own banner
        // is gone.
        assertTrue(bannerShown(h));
        h.runReal(16000);
        assertEquals(Arrays.asList("admob false", "admob true"), platform.calls);
        assertFalse(bannerShown(h));

        h.tapInfo();
        h.passGate();
        // Opening the parent center turns admob off again.
        assertEquals("admob false", platform.calls.get(platform.calls.size() - 1));
    }

    @Test
    public void androidStoreBuysNoAds() {
        AdsPlatform platform = new AdsPlatform();
        GameHarness h = start(ApplicationType.Android, platform, true);
        StoreContent store = h.game.getParentCenter().getStoreContent();
        // The store is opened directly, without the gate, and the buy button requests the product
        // "noads".
        h.game.getParentCenter().showPCenter(ParentCenter.TabNames.STORE);
        h.run(1f);
        h.tap(textButton(store, "Remove ads"));
        assertEquals("buy noads", platform.calls.get(platform.calls.size() - 1));
    }

    @Test
    public void purchaseReportedByThePlatformRemovesBannerAndRemoveAdsAndShowsTheFullVersionStore() {
        GameHarness h = start(ApplicationType.Desktop);
        h.game.getParentCenter().showPCenter(ParentCenter.TabNames.STORE);
        h.run(1f);
        StoreContent store = h.game.getParentCenter().getStoreContent();
        assertNotNull(textButton(store, "Remove ads"));

        // These three calls act as the platform reporting a completed purchase; within a second
        // the parent center closes and the banner and Remove ads button go away.
        h.game.setOwnFullVersion(true);
        ParentCenter.setUserOwnFullVersion(true);
        h.game.setChangeBuyFullVersionState(true);
        h.run(1f);
        assertFalse(h.parentCenter().isVisible());
        assertFalse(bannerShown(h));
        assertNull(textButton(h.game.getHud(), "Remove ads"));
        h.game.getParentCenter().showPCenter(ParentCenter.TabNames.STORE);
        h.run(1f);
        // The reopened store offers no purchase but still shows the logo button.
        assertNull(textButton(store, "Remove ads"));
        assertNotNull(button(store, Assets.uiSkin.get("itslogo", Button.ButtonStyle.class)));
    }

    @Test
    public void iosStoreShowsProgressThenEachResponseMessageAndHidesOnSuccess() {
        GameHarness h = start(ApplicationType.iOS);
        ParentCenter pc = h.game.getParentCenter();
        PCInfoWindow info = all(pc, PCInfoWindow.class).first();
        // The message is the last label inside the info window.
        Label message = all(info, Label.class).peek();

        // Restoring shows a progress message, and each restore response then replaces it on the
        // next frame.
        pc.getStoreContent().setRestoring(true);
        h.run(1f);
        assertTrue(info.isVisible());
        assertEquals("Restoring your purchase...", message.getText().toString());
        pc.setRestoreDone(ParentCenter.RestoreResponse.FAIL);
        h.step();
        assertEquals("The purchase could not be restored.", message.getText().toString());
        pc.setRestoreDone(ParentCenter.RestoreResponse.RESTORE_NOT_FOUND);
        h.step();
        assertEquals("No purchase was found to restore.", message.getText().toString());

        // Buying works the same way, and a successful purchase hides the info window within a
        // second.
        pc.getStoreContent().setBuying(true);
        h.step();
        assertEquals("Processing your purchase...", message.getText().toString());
        pc.setBuyResponse(ParentCenter.BuyResponse.FAIL);
        h.step();
        assertEquals("The purchase failed.", message.getText().toString());
        pc.setBuyResponse(ParentCenter.BuyResponse.CANCELED);
        h.step();
        assertEquals("The purchase was cancelled.", message.getText().toString());
        pc.setBuyResponse(ParentCenter.BuyResponse.SUCCESS);
        h.run(1f);
        assertFalse(info.isVisible());
    }

    @Test
    public void iosHasNoExitOrRemoveAdsButton() {
        GameHarness h = start(ApplicationType.iOS);
        // On iOS the HUD has no exit or Remove ads button, while the info button stays.
        assertNull(button(h.game.getHud(), Assets.uiSkin.get("exit", Button.ButtonStyle.class)));
        assertNull(textButton(h.game.getHud(), "Remove ads"));
        assertNotNull(button(h.game.getHud(), Assets.uiSkin.get("info", Button.ButtonStyle.class)));
    }
}
