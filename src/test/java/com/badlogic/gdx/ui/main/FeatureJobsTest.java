package com.badlogic.gdx.ui.main;

import app.audio.AdPayManager;
import app.audio.LevelManager;
import app.audio.LifeManager;
import app.bootstrap.ServiceEvents;
import app.input.LayerManager;
import app.layer.MainLayer;
import app.model.Level;
import app.texture.TextureCache;

import callback.ResultCallback;

import app.bootstrap.GameEvents;
import app.ui.mask.MaskedWidget;
import app.audio.GameManager;
import app.drarezo.PurchaseIdStore;
import app.treasure2.TreasureChestTimer;
import com.badlogic.gdx.service.leaderboard.LeaderboardService;
import com.badlogic.gdx.service.treasurechest.TreasureChestRewardRecordService;
import app.persistence.ClockInPreferences;
import app.persistence.LoginPreferences;
import app.platform2.PrefFiles;
import app.persistence.PassServicePreferences;
import app.persistence.TurntablePreferences;
import app.prefs3.BalloonPrefs;
import completion.CompletionImpl;
import com.badlogic.gdx.data.i_2;
import com.badlogic.gdx.service.clockin.ClockInService;
import com.badlogic.gdx.service.luckyturntable.LuckyTurntableConfigsService;
import com.badlogic.gdx.service.pass.PassService;
import telmelor.TelmeLorPanel;
import java.util.concurrent.TimeUnit;
import app.drarezo.TreasureTimeStore;
import app.prefs2.FenviNiaPrefs;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.b_2;
import com.badlogic.gdx.ui.main.drarezo.DrareZoView;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.maininterfacegift.MainInterfaceGiftService;
import com.badlogic.gdx.service.vip.VipService;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.ui.common.CoinShopDialog;
import com.badlogic.gdx.ui.common.LifePurchaseDialog;
import com.badlogic.gdx.ui.common.RemoveAdsDialog;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import galratra.GalraTraManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import servertime.ServerTime;
import shooter.ShooterSkinCell;
import shooter.ShooterSkinDialog;
import testsupport.Headless;
import testsupport.LevelPlay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** Jobs 34-57: what is bought, earned or claimed from the main screen, driven through the program's own dialogs. */
public class FeatureJobsTest {
    static Headless app;
    /** The store answers unpaid; only a test sets this to have it answer paid. */
    static boolean storePays;
    MainLayer main;

    @BeforeClass
    public static void startToMainScreen() throws Exception {
        DesktopLauncher.setUp();
        app = Headless.start(new t_2(new DesktopPlatform() {
            @Override
            public void i(String sku, ResultCallback<String, String> onSuccess, String eventName) {
                if (storePays) onSuccess.onResult("test-order", sku);
            }
        })).frames(1);
        LevelPlay.app = app;
        for (int i = 1; i <= 30; i++) pass(i);
        app.frames(1);
        syncServerTime(System.currentTimeMillis());
    }

    @AfterClass
    public static void unsync() throws Exception {
        java.lang.reflect.Field offset = ServerTime.class.getDeclaredField("offset");
        offset.setAccessible(true);
        offset.setLong(null, 0L);
        TextureCache.disposeInstance();
    }

    static void syncServerTime(long at) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        ServerTime.sync(f.format(new Date(at)));
    }

    @Before
    public void freshMainScreen() {
        storePays = false;
        AdPayManager.isAdPayEnabled = false;
        main = LayerManager.displayLayer(MainLayer.class);
        ServiceEvents.dataEvent.clear();
        app.frames(1);
    }

    /** A second tap on a button waits out its click cooldown, which runs on the wall clock. */
    static void tapAgain(Actor actor) throws InterruptedException {
        Thread.sleep(600);
        tap(actor);
    }

    @Test
    public void job34CoinShopBuysThreeItemsWithCoins() {
        b_2.COIN.setCount(2000);
        int tnt = b_2.TNT.getCount();
        CoinShopDialog shop = new CoinShopDialog(b_2.TNT);
        tap(withText(shop, "Buy"));
        assertEquals(500, b_2.COIN.getCount());
        assertEquals(tnt + 3, b_2.TNT.getCount());
        // Short of coins: nothing is taken and the coin shop opens.
        tap(withText(shop, "Buy"));
        assertEquals(500, b_2.COIN.getCount());
        assertNotNull(find(main, ShopDialog.class));
    }

    @Test
    public void job35ShooterSkinIsUnlockedWithCoinsAndUsed() {
        b_2.COIN.setCount(2500);
        // Skin 2 locked, as on a new start (the flag's key is its prefix and the skin id).
        PrefFiles.getModule().remove("ShootUnlock_%s" + 2);
        try {
            java.lang.reflect.Field f = GalraTraManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        tap(main.getMainUi().getCurrent().touchDetector);
        ShooterSkinDialog dialog = find(main, ShooterSkinDialog.class);
        ShooterSkinCell cell = find(dialog, ShooterSkinCell.class);
        cell = (ShooterSkinCell) cell.getParent().getChildren().select(a -> a instanceof ShooterSkinCell && ((ShooterSkinCell) a).item.id == 2).iterator().next();
        assertFalse(GalraTraManager.isSkinUnlockedStatic(2));
        tap(cell.findActor("btnAd"));
        assertFalse(GalraTraManager.isSkinAdFree(2));
        tap(cell.findActor("btnBuy"));
        assertEquals(500, b_2.COIN.getCount());
        assertTrue(GalraTraManager.isSkinUnlockedStatic(2));
        tap(cell.findActor("btnUse"));
        assertEquals(2, GalraTraManager.getCurrentSkinIdStatic());
    }


    @Test
    public void job37PayByAdWithNoAdReadyOrByUnpaidPurchaseCompletesNothing() {
        int[] done = {0};
        AdPayManager.isAdPayEnabled = true;
        AdPayManager.payWithAd("test", "test_sku", "test", 199, () -> done[0]++, () -> done[0]++, null);
        assertEquals(0, AdPayManager.getAdCountStatic("test_sku"));
        AdPayManager.isAdPayEnabled = false;
        AdPayManager.payWithAd("test", "test_sku", "test", 199, () -> done[0]++, () -> done[0]++, null);
        assertEquals(0, done[0]);
        storePays = true;
        AdPayManager.payWithAd("test", "test_sku", "test", 199, () -> done[0]++, () -> done[0]++, null);
        // The store's path calls only onComplete.
        assertEquals(1, done[0]);
    }

    @Test
    public void job38ShopPackIsGrantedOnlyWhenPaid() throws Exception {
        b_2.COIN.setCount(0);
        int bombs = b_2.GP_2_BOMB.getCount();
        ShopDialog shop = new ShopDialog();
        tap(withText(shop, "$ 14.99"));
        assertEquals(0, b_2.COIN.getCount());
        storePays = true;
        tapAgain(withText(shop, "$ 14.99"));
        assertEquals(10000, b_2.COIN.getCount());
        assertEquals(bombs + 2, b_2.GP_2_BOMB.getCount());
    }

    @Test
    public void job39LivesAreRefilledWithCoinsNotByAnUnreadyAd() {
        LifeManager.clearTimeBuff(b_2.TIME_LIFE_UNLIMITED);
        b_2.LIFE.setCount(LifeManager.getMaxLife());
        while (b_2.LIFE.getCount() > 2) LifeManager.consumeLife();
        b_2.COIN.setCount(1000);
        LifePurchaseDialog dialog = new LifePurchaseDialog();
        tap(withText(dialog, GameStrings.free));
        assertEquals(2, LifeManager.getLifeCount());
        tap(withText(dialog, GameStrings.full));
        assertEquals(LifeManager.getMaxLife(), LifeManager.getLifeCount());
        assertEquals(100, b_2.COIN.getCount());
        assertNull(dialog.getParent());
    }

    @Test
    public void job40RemoveAdsUnpaidKeepsTheAds() {
        blankImagePathIsMissing();
        RemoveAdsDialog dialog = new RemoveAdsDialog();
        int coins = b_2.COIN.getCount();
        tap(withText(dialog, "$ 3.99"));
        assertFalse(AdService.isRemoveAdPurchased());
        assertEquals(coins, b_2.COIN.getCount());
        assertSame(main, dialog.getParent());
    }

    /** The dialog names two images by an empty path; the headless backend finds the class path root for it, the program none. */
    static void blankImagePathIsMissing() {
        try {
            java.lang.reflect.Field f = TextureCache.class.getDeclaredField("textures");
            f.setAccessible(true);
            ((java.util.Map<String, Object>) f.get(TextureCache.getInstance())).put("", TextureCache.getInstance().getWhiteTexture());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void job41GiftPackIsBoughtOnceWhenPaid() throws Exception {
        MainInterfaceGiftService.clear();
        b_2.COIN.setCount(0);
        GiftDialog gift = new GiftDialog();
        tap(withText(gift, "$ 9.99"));
        assertFalse(MainInterfaceGiftService.isMainInterfaceGiftPurchase());
        storePays = true;
        tapAgain(withText(gift, "$ 9.99"));
        assertEquals(2000, b_2.COIN.getCount());
        assertTrue(MainInterfaceGiftService.isMainInterfaceGiftPurchase());
        assertNull(gift.getParent());
    }

    @Test
    public void job42VipBoughtGivesItsDailyRewardOncePerDay() {
        LoginPreferences.clearLoginPrefs();
        VipPage page = new VipPage();
        tap(withText(page, "$7.99"));
        assertFalse(VipService.isVip());
        storePays = true;
        tap(withText(page, "$7.99"));
        assertTrue(VipService.isVip());
        b_2.COIN.setCount(0);
        VipService.tryClaimReward();
        VipService.tryClaimReward();
        assertEquals(1000, b_2.COIN.getCount());
        assertTrue(VipService.tryVipSkipAd());
    }

    @Test
    public void job43ChainSaleFreeStepIsClaimedAndPaidStepWaitsForPayment() {
        TreasureTimeStore.setEndTimeStamp(System.currentTimeMillis() + TreasureTimeStore.THREE_DAYS_MILLIS);
        PurchaseIdStore.setNextPurchaseId(1);
        b_2.COIN.setCount(0);
        DrareZoView view = new DrareZoView();
        app.frames(20);
        tap(withText(view, "Free"));
        app.frames(120);
        assertEquals(100, b_2.COIN.getCount());
        assertEquals(2, PurchaseIdStore.getNextPurchaseId());
        PurchaseIdStore.setNextPurchaseId(3);
        tap(withText(view, "$3.99"));
        assertEquals(3, PurchaseIdStore.getNextPurchaseId());
    }

    @Test
    public void job44WatchAdsForCoinsWithNoAdReadyGivesNothing() {
        int next = FenviNiaPrefs.getNextConfigsId();
        int coins = b_2.COIN.getCount();
        FenviNiaPage page = new FenviNiaPage();
        tap(withText(page, "Free"));
        assertEquals(next, FenviNiaPrefs.getNextConfigsId());
        assertEquals(coins, b_2.COIN.getCount());
        assertFalse(main.isBlocked());
    }

    /** The first actor under the group whose class has that simple name (for private widget classes). */
    static Actor named(Group group, String simpleName) {
        for (Actor child : group.getChildren()) {
            if (child.getClass().getSimpleName().equals(simpleName)) return child;
            Actor found = child instanceof Group ? named((Group) child, simpleName) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void job45ClockInDayIsClaimedOncePerDay() {
        ClockInPreferences.clockDayPref.setValue(1);
        ClockInPreferences.setClaimState(ClockInPreferences.ClaimState.NO_CLAIM);
        ClockInPreferences.clockDatePref.setValue(System.currentTimeMillis());
        int total = ClockInPreferences.accumulateCountPref.getValue();
        b_2.COIN.setCount(0);
        ClockInDialog dialog = new ClockInDialog();
        Actor claim = withText(dialog, GameStrings.claim);
        tap(claim);
        app.frames(120);
        assertEquals(50, b_2.COIN.getCount());
        assertEquals(ClockInPreferences.ClaimState.COMMON, ClockInPreferences.getClaimState());
        assertEquals(total + 1, ClockInPreferences.accumulateCountPref.getValue());
        assertFalse(claim.getParent().isVisible());
        ClockInService.tryResetDay();
        assertEquals(1, ClockInPreferences.getClockDay());
        // The next day moves on to day 2, unclaimed.
        ClockInPreferences.clockDatePref.setValue(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        ClockInService.tryResetDay();
        assertEquals(2, ClockInPreferences.getClockDay());
        assertEquals(ClockInPreferences.ClaimState.NO_CLAIM, ClockInPreferences.getClaimState());
    }

    @Test
    public void job46TurntableSpinNeedsAnAdAndTheProgressGiftIsClaimed() {
        TurntablePreferences.resetTurntable();
        TurntablePreferences.setDaySpinCount(2);
        TurntablePreferences.setSpinCount(5);
        b_2.COIN.setCount(0);
        LuckyTurntablePage page = new LuckyTurntablePage();
        app.frames(20);
        tap(withText(page, GameStrings.spin));
        assertEquals(2, TurntablePreferences.getDaySpinCount());
        assertFalse(main.isBlocked());
        tap(named(page, "GiftSlot"));
        app.frames(120);
        assertEquals(200, b_2.COIN.getCount());
        assertTrue(TurntablePreferences.isPackReceived(LuckyTurntableConfigsService.getGiftConfigsById(1)));
    }

    @Test
    public void job48MarblePassCountsKeysFromAWin() {
        PassServicePreferences.clearPassService();
        passdata.TimeSource.setPassEndTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        GameManager.enterLevel(LevelManager.createLevel(1));
        GameEvents.configSignal.invoke(new i_2(1, 1, true, false, false));
        assertEquals(1, PassServicePreferences.currentKeyCountPref.getValue());
        // Buying the premium track waits for payment.
        PassService.buyPass();
        assertFalse(PassServicePreferences.isPassPurchasedPref.getValue());
        storePays = true;
        PassService.buyPass();
        assertTrue(PassServicePreferences.isPassPurchasedPref.getValue());
    }

    @Test
    public void job56BalloonRewardIsClaimedAndTheDoubleWaitsForAnAd() {
        BalloonPrefs.setClaimCount(0);
        HotAirBalloonDialog dialog = new HotAirBalloonDialog();
        app.frames(60);
        tap(withText(dialog, "Claim x2"));
        assertEquals(0, BalloonPrefs.getClaimCount());
        assertSame(main, dialog.getParent());
        tap(withText(dialog, "Claim"));
        assertEquals(1, BalloonPrefs.getClaimCount());
        assertNull(dialog.getParent());
    }

    @Test
    public void job57OfferPanelClaimNeedsAnAdAndCloseEndsItsTurn() {
        int[] done = {0};
        CompletionImpl turn = new CompletionImpl();
        turn.getDisposeSignal().add(() -> done[0]++);
        TelmeLorPanel.open(turn, new TelmeLorPanel.PanelContext(TelmeLorPanel.Placement.PRE_GAMEPLAY, null));
        TelmeLorPanel panel = find(main, TelmeLorPanel.class);
        tap(withText(panel, "Claim"));
        assertEquals(0, done[0]);
        assertSame(main, panel.getParent());
        tap(find(panel, MaskedWidget.class));
        assertEquals(1, done[0]);
    }

    @Test
    public void job47ChestOnAWonChestLevelIsOpenedAndClaimedOnce() {
        TreasureChestTimer.setEndTimeStamp(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        TreasureChestRewardRecordService.clear();
        // The cycle began two levels before level 1, so the first chest (3 levels on) sits on level 1.
        TreasureChestRewardRecordService.setStartLevel(-2);
        GameManager.enterLevel(LevelManager.createLevel(1));
        b_2.COIN.setCount(0);
        winLevel1();
        assertEquals(java.util.Collections.singletonList(1), TreasureChestRewardRecordService.getClaimedRewardIds());
        assertEquals(100, b_2.COIN.getCount());
        winLevel1();
        assertEquals(100, b_2.COIN.getCount());
    }

    /** The win's signal; of what it queues on the main screen only the chest (popup 6) runs here: no next level is at hand. */
    void winLevel1() {
        GameEvents.configSignal.invoke(new i_2(1, 1, true, false, false));
        new java.util.ArrayList<>(ServiceEvents.dataEvent.getItems()).stream().filter(e -> e.getType() != 6).forEach(ServiceEvents.dataEvent::remove);
        app.frames(400);
    }

    @Test
    public void job49LeaderboardOpensFromItsButtonAndFailsOfflineToItsCallback() throws Exception {
        tap(main.getMainUi().getCurrent().emptyPanel);
        assertNotNull(find(main, LeaderboardScreen.class));
        boolean[] failed = {false};
        LeaderboardService.readRandData(() -> fail("no server here"), () -> failed[0] = true);
        for (int i = 0; i < 100 && !failed[0]; i++) {
            Thread.sleep(50);
            app.frames(1);
        }
        assertTrue(failed[0]);
    }
}
