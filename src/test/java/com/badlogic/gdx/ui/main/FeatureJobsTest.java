package com.badlogic.gdx.ui.main;

import app.audio.AdPayManager;
import app.audio.GameManager;
import app.audio.LifeManager;
import app.audio.SharedData;
import app.boost.DialogPreparation;
import app.bootstrap.ServiceEvents;
import app.callback.Callback;
import app.dialog.BaseGame;
import app.drarezo.PurchaseIdStore;
import app.drarezo.TreasureTimeStore;
import app.input.LayerManager;
import app.layer.MainLayer;
import app.persistence.ClockInPreferences;
import app.persistence.LoginPreferences;
import app.persistence.PassServicePreferences;
import app.persistence.TelmeLorPreferences;
import app.persistence.TurntablePreferences;
import app.platform2.PrefCache;
import app.platform2.PrefFiles;
import app.prefs2.FenviNiaPrefs;
import app.prefs3.BalloonPrefs;
import app.texture.TextureCache;
import app.ui.mask.MaskedWidget;
import app.ui.widget.ProgressBarWidget;
import app.widget.CaptionedImage;
import app.windmill.WindmillGiftDialog;
import callback.ResultCallback;
import com.badlogic.gdx.Billing;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.TelmeLorService;
import com.badlogic.gdx.service.fenvinia.FenviNiaService;
import com.badlogic.gdx.service.luckyturntable.LuckyTurntableConfigsService;
import com.badlogic.gdx.service.luckyturntable.LuckyTurntableService;
import com.badlogic.gdx.service.maininterfacegift.MainInterfaceGiftService;
import com.badlogic.gdx.service.shop.ShopService;
import com.badlogic.gdx.service.vip.VipService;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.ui.common.CoinShopDialog;
import com.badlogic.gdx.ui.common.LifePurchaseDialog;
import com.badlogic.gdx.ui.common.RemoveAdsDialog;
import com.badlogic.gdx.ui.common.RewardPanel;
import com.badlogic.gdx.ui.main.drarezo.DrareZoView;
import com.badlogic.gdx.ui.main.hotAirBalloon.HotAirBalloon;
import desktop.DesktopLauncher;
import desktop.DesktopPlatform;
import galratra.GalraTraManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import pass.MarblePassPanel;
import servertime.ServerTime;
import settle.SettleWinPanel;
import shooter.ShooterSkinCell;
import shooter.ShooterSkinDialog;
import telmelor.TelmeLorPanel;
import testsupport.Headless;
import testsupport.LevelPlay;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/**
 * Jobs 34-57: what is bought, earned or claimed from the main screen, each opened from the main screen's own button
 * by a returning player who has won levels 1-30, touches through the stage's hit test.
 */
public class FeatureJobsTest {
    static Headless app;
    /** The store answers unpaid; only a test sets this to have it answer paid. */
    static boolean storePays;
    /** No ad is ready; only the interstitial test has the platform report one, and records each shown. */
    static boolean interstitialReady;
    static final List<String> interstitials = new ArrayList<>();
    MainLayer main;
    MainModuleMenu menu;

    @BeforeClass
    public static void startToMainScreen() throws Exception {
        DesktopLauncher.setUp();
        app = Headless.start(new t_2(new DesktopPlatform() {
            @Override
            public void i(String sku, ResultCallback<String, String> onSuccess, String eventName) {
                if (storePays) onSuccess.onResult("test-order", sku);
            }

            @Override
            public boolean m() {
                return interstitialReady;
            }

            @Override
            public void f(String name, Callback<Boolean> callback) {
                interstitials.add(name);
                callback.call(true);
            }
        })).frames(1);
        LevelPlay.app = app;
        for (int i = 1; i <= 30; i++) pass(i);
        syncServerTime(System.currentTimeMillis());
        BalloonPrefs.setDisappearTimestamp(System.currentTimeMillis()); // a balloon just flew by (job 56 brings one)
        // The main screen comes up; its first frame starts what waits for it (the collection event).
        app.frames(3);
    }

    @AfterClass
    public static void unsync() throws Exception {
        java.lang.reflect.Field offset = ServerTime.class.getDeclaredField("offset");
        offset.setAccessible(true);
        offset.setLong(null, 0L);
        TextureCache.disposeInstance();
    }

    /** The server clock as the server's reply sets it. */
    public static void syncServerTime(long at) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        ServerTime.sync(f.format(new Date(at)));
    }

    /** The main screen on top with nothing over it; no VIP and no purchase running. */
    @Before
    public void freshMainScreen() {
        storePays = false;
        interstitialReady = false;
        interstitials.clear();
        AdPayManager.isAdPayEnabled = false;
        // No VIP bought (a purchase also hides the No-AD button for good).
        LoginPreferences.clearLoginPrefs();
        SharedData.getResource().setBuyRemoveAutomaticAd(false);
        SharedData.getResource().setRemoveAutomaticAd(false);
        // The day's ad-for-a-life record of an earlier test forgotten (its cooldown hides that button).
        PrefCache.getPrefs("buyLife", false).clear();
        // The offer after a win was just closed (job 57 brings it back).
        TelmeLorService.setLastCloseTimestamp(System.currentTimeMillis());
        main = LayerManager.displayLayer(MainLayer.class);
        menu = main.getMainUi().getCurrent();
        ServiceEvents.dataEvent.clear();
        for (Actor child : main.getChildren().toArray(Actor.class)) if (child != (Object) main.getMainPanel().getCurrent() && child != (Object) menu) child.remove();
        main.setBlocked(false);
        app.frames(15);
    }

    /** The main screen the game came back to after a level, with the popups it queued closed one by one. */
    void backOnMainScreen() {
        assertTrue(LayerManager.top() instanceof MainLayer);
        main = (MainLayer) LayerManager.top();
        menu = main.getMainUi().getCurrent();
        closePopups(main);
    }

    /**
     * For a tap that should change nothing: the control is on the screen where a player's touch lands (the stage's hit
     * test finds it, or for a label the button it sits on), so the tap did reach it.
     */
    static void tapReachable(Actor control) {
        Actor target = control.getTouchable() == Touchable.disabled ? control.getParent() : control;
        Vector2 at = control.localToStageCoordinates(new Vector2(control.getWidth() / 2, control.getHeight() / 2));
        assertTrue(control + " is off the screen at " + at, at.x >= 0 && at.y >= 0 && at.x <= 720 && at.y <= 1280);
        Actor hit = BaseGame.getStage().hit(at.x, at.y, true);
        assertTrue(control + " is covered by " + hit, hit != null && hit.isDescendantOf(target));
        tap(control);
    }

    /** A second tap on a button waits out its click cooldown, which runs on the wall clock. */
    static void tapAgain(Actor actor) throws InterruptedException {
        Thread.sleep(600);
        tap(actor);
    }

    /** Taps the main screen's button and hands back the screen it opened. */
    <T> T open(Actor button, Class<T> screen) {
        tap(button);
        T opened = find(main, screen);
        assertNotNull(screen.getSimpleName() + " did not open", opened);
        return opened;
    }

    @Test
    public void job34CoinShopBuysThreeItemsWithCoins() {
        ItemType.COIN.setCount(2000);
        ItemType.TNT.setCount(0);
        // The preparation of a level tapped on the map; its TNT slot, with none left, offers the coin shop.
        tap(main.getMainPanel().getCurrent().getProgressLevelButton()); // the one the map shows at its middle
        DialogPreparation preparation = DialogPreparation.getInstance();
        assertNotNull(preparation);
        app.frames(60);
        // The windmill's tip comes up with it; its Play button puts it away.
        WindmillGiftDialog windmill = find(WindmillGiftDialog.class);
        if (windmill != null) tap(withText(windmill, "Play"));
        Actor slot = null;
        for (DialogPreparation.PropSlot s : all(preparation, DialogPreparation.PropSlot.class)) if (s.itemType == ItemType.TNT) slot = s;
        tap(slot);
        CoinShopDialog shop = find(CoinShopDialog.class);
        assertNotNull(shop);
        tap(withText(shop, "Buy"));
        assertEquals(500, ItemType.COIN.getCount());
        assertEquals(3, ItemType.TNT.getCount());
        closeRewards();
        // Short of coins: nothing is taken and the coin shop opens.
        tap(withText(shop, "Buy"));
        assertEquals(500, ItemType.COIN.getCount());
        assertNotNull(find(ShopDialog.class));
    }

    @Test
    public void job35ShooterSkinIsUnlockedWithCoinsAndUsed() {
        ItemType.COIN.setCount(2500);
        // Skin 2 locked, as on a new start (the flag's key is its prefix and the skin id).
        PrefFiles.getModule().remove("ShootUnlock_%s" + 2);
        try {
            java.lang.reflect.Field f = GalraTraManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShooterSkinDialog dialog = open(menu.touchDetector, ShooterSkinDialog.class);
        ShooterSkinCell cell = find(dialog, ShooterSkinCell.class);
        cell = (ShooterSkinCell) cell.getParent().getChildren().select(a -> a instanceof ShooterSkinCell && ((ShooterSkinCell) a).item.id == 2).iterator().next();
        assertFalse(GalraTraManager.isSkinUnlockedStatic(2));
        tap(cell.findActor("btnAd"));
        assertFalse(GalraTraManager.isSkinAdFree(2));
        tap(cell.findActor("btnBuy"));
        assertEquals(500, ItemType.COIN.getCount());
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
    public void job38ShopPackIsGrantedOnlyWhenPaidAndTheOneTimeBundleMakesWayForGoods2() throws Exception {
        ShopService.setShopGoodsPurchase(1, false);
        ItemType.COIN.setCount(0);
        int bombs = ItemType.GP_2_BOMB.getCount();
        ShopDialog shop = open(find(menu, CoinAddButton.class), ShopDialog.class);
        assertNull(withText(shop, "$ 7.99"));
        tap(withText(shop, "$ 14.99"));
        assertEquals(0, ItemType.COIN.getCount());
        storePays = true;
        tapAgain(withText(shop, "$ 14.99"));
        assertEquals(10000, ItemType.COIN.getCount());
        assertEquals(bombs + 2, ItemType.GP_2_BOMB.getCount());
        closeRewards();
        // The one-time bundle (goods 1) is bought once, then goods 2 is listed in its place.
        tapAgain(withText(shop, "$ 1.99"));
        closeRewards();
        assertEquals(11000, ItemType.COIN.getCount());
        assertTrue(ShopService.isShopGoodsPurchase(1));
        assertNull(withText(shop, "$ 1.99"));
        assertNotNull(withText(shop, "$ 7.99"));
        // The main screen's coin counter follows.
        assertNotNull(withText(find(menu, CoinAddButton.class), "11000"));
    }

    /** Full lives, then that many levels left unfinished, as the game spends a life on leaving one. */
    static void spendLives(int n) {
        LifeManager.clearTimeBuff(ItemType.TIME_LIFE_UNLIMITED);
        ItemType.LIFE.setCount(LifeManager.getMaxLife());
        for (int i = 0; i < n; i++) {
            GameManager.levelLoaded = false;
            LifeManager.consumeLife();
        }
    }

    /** Taps away the panel that shows what was just granted. */
    static void closeRewards() {
        app.frames(60);
        tap(find(RewardPanel.class));
    }

    @Test
    public void job39LivesCountDownOnTheMainScreenAndAreRefilledWithCoinsNotByAnUnreadyAd() {
        spendLives(2);
        ItemType.COIN.setCount(1000);
        LifeWidget widget = find(menu, LifeWidget.class);
        Label text = find(find(widget, CaptionedImage.class), Label.class);
        app.frames(5);
        assertTrue(text.getText().toString(), text.getText().toString().matches("00:(29:5\\d|30:00)"));
        // A minute goes by, then 30 more: a life comes back and the next one counts down.
        minutesPass(1);
        assertTrue(text.getText().toString().startsWith("00:28:"));
        minutesPass(30);
        assertEquals(LifeManager.getMaxLife() - 1, LifeManager.getLifeCount());
        assertTrue(text.getText().toString().startsWith("00:28:"));

        LifePurchaseDialog dialog = open(widget, LifePurchaseDialog.class);
        tapReachable(withText(dialog, GameStrings.free));
        assertEquals(LifeManager.getMaxLife() - 1, LifeManager.getLifeCount());
        tap(withText(dialog, GameStrings.full));
        assertEquals(LifeManager.getMaxLife(), LifeManager.getLifeCount());
        assertEquals(100, ItemType.COIN.getCount());
        assertNull(dialog.getParent());
        app.frames(5);
        assertEquals(GameStrings.full, text.getText().toString());
    }

    /** Minutes go by on the device clock (the stored refill start moves back instead), and a few frames. */
    static void minutesPass(int minutes) {
        PrefFiles.getPack().putLong("LFLUT", PrefFiles.getPack().getLong("LFLUT") - TimeUnit.MINUTES.toMillis(minutes)).flush();
        app.frames(5);
    }

    @Test
    public void job40RemoveAdsBoughtEndsTheInterstitialAfterAWinTheNoAdButtonAndTheBanner() throws Exception {
        Billing.instance.getStore().setNoAdPurchased(false);
        Billing.instance.getStore().setNoAdConfirmed(false);
        interstitialReady = true;
        winLevel2AndGoHome();
        assertEquals(1, interstitials.size());
        backOnMainScreen();
        RemoveAdsDialog dialog = open(menu.noAdButton, RemoveAdsDialog.class);
        tap(withText(dialog, "$ 3.99"));
        assertFalse(AdService.isRemoveAdPurchased());
        storePays = true;
        tapAgain(withText(dialog, "$ 3.99"));
        assertTrue(AdService.isRemoveAdPurchased());
        // The main screen's No-AD button goes, and the banner with it.
        app.frames(5);
        assertFalse(menu.noAdButton.isVisible());
        assertFalse(AdService.isBannerAdAvailable());

        winLevel2AndGoHome();
        assertEquals(1, interstitials.size());
    }

    @Test
    public void backOnTheRemoveAdsDialogClosesItAndOnlyThenAsksToQuit() {
        open(menu.noAdButton, RemoveAdsDialog.class);
        back();
        assertNull(find(main, RemoveAdsDialog.class));
        assertNull(find(main, QuitDialog.class));
        back();
        assertNotNull(find(main, QuitDialog.class));
    }

    @Test
    public void job41GiftPackIsBoughtOnceWhenPaid() throws Exception {
        MainInterfaceGiftService.clear();
        ItemType.COIN.setCount(0);
        GiftDialog gift = open(menu.giftButton, GiftDialog.class);
        tap(withText(gift, "$ 9.99"));
        assertFalse(MainInterfaceGiftService.isMainInterfaceGiftPurchase());
        storePays = true;
        tapAgain(withText(gift, "$ 9.99"));
        assertEquals(2000, ItemType.COIN.getCount());
        assertTrue(MainInterfaceGiftService.isMainInterfaceGiftPurchase());
        assertNull(gift.getParent());
        app.frames(5);
        assertFalse(menu.giftButton.isVisible());
    }

    @Test
    public void job42VipBoughtGivesItsDailyRewardSkipsRewardedAdsAndInterstitials() throws Exception {
        VipPage page = open(menu.vipButton, VipPage.class);
        tap(withText(page, "$7.99"));
        assertFalse(VipService.isVip());
        ItemType.COIN.setCount(0);
        storePays = true;
        tapAgain(withText(page, "$7.99"));
        assertTrue(VipService.isVip());
        // The day's reward comes with the purchase, and once a day only.
        app.frames(90);
        assertEquals(1000, ItemType.COIN.getCount());
        closeRewards();
        tap(badge(page));
        open(menu.vipButton, VipPage.class);
        app.frames(90);
        assertEquals(1000, ItemType.COIN.getCount());
        tap(badge(find(main, VipPage.class)));
        // A rewarded-ad button gives its reward without an ad while the day's skips last.
        spendLives(2);
        LifePurchaseDialog lives = open(find(menu, LifeWidget.class), LifePurchaseDialog.class);
        tap(withText(lives, GameStrings.free));
        assertEquals(LifeManager.getMaxLife() - 1, LifeManager.getLifeCount());
        assertEquals(4, LoginPreferences.getSkipCount());
        // No interstitial after a win.
        interstitialReady = true;
        winLevel2AndGoHome();
        assertTrue(interstitials.isEmpty());
    }

    @Test
    public void job43ChainSaleFreeStepIsClaimedAndPaidStepWaitsForPayment() {
        TreasureTimeStore.setEndTimeStamp(System.currentTimeMillis() + TreasureTimeStore.THREE_DAYS_MILLIS);
        PurchaseIdStore.setNextPurchaseId(1);
        ItemType.COIN.setCount(0);
        app.frames(15);
        DrareZoView view = open(menu.saleButton, DrareZoView.class);
        app.frames(20);
        tap(withText(view, "Free"));
        app.frames(120);
        assertEquals(100, ItemType.COIN.getCount());
        assertEquals(2, PurchaseIdStore.getNextPurchaseId());
        PurchaseIdStore.setNextPurchaseId(3);
        tapReachable(withText(view, "$3.99"));
        assertEquals(3, PurchaseIdStore.getNextPurchaseId());
    }

    @Test
    public void job44CoinChainShowsItsFiveRowsAndWithNoAdReadyGivesNothing() {
        FenviNiaPrefs.setNextConfigsId(1);
        int coins = ItemType.COIN.getCount();
        FenviNiaPage page = open(menu.coinButton, FenviNiaPage.class);
        // One tile for each claim the service counts.
        assertEquals(FenviNiaService.MAX_CLAIM_ID, count(page, "ChainCoinItem"));
        tapReachable(withText(page, "Free"));
        assertEquals(1, FenviNiaPrefs.getNextConfigsId());
        assertEquals(coins, ItemType.COIN.getCount());
        assertFalse(main.isBlocked());
    }

    static int count(Group group, String simpleName) {
        int n = 0;
        for (Actor child : group.getChildren()) {
            if (child.getClass().getSimpleName().equals(simpleName)) n++;
            if (child instanceof Group) n += count((Group) child, simpleName);
        }
        return n;
    }

    static <T> List<T> all(Group group, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Group) found.addAll(all((Group) child, type));
        }
        return found;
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
        ItemType.COIN.setCount(0);
        ClockInDialog dialog = open(menu.clockInButton, ClockInDialog.class);
        Actor claim = withText(dialog, GameStrings.claim);
        tap(claim);
        app.frames(120);
        assertEquals(50, ItemType.COIN.getCount());
        assertEquals(ClockInPreferences.ClaimState.COMMON, ClockInPreferences.getClaimState());
        assertEquals(total + 1, ClockInPreferences.accumulateCountPref.getValue());
        assertFalse(claim.getParent().isVisible());
        // the days clocked in fill their share of the 30-day bar
        Actor fill = find(dialog, ProgressBarWidget.class).getChildren().first();
        assertTrue(fill.isVisible());
        assertEquals(477f * Math.min(1f, (total + 1) / 30f), fill.getWidth(), 1f);
    }

    @Test
    public void job46TurntableSpinNeedsAnAdAndTheProgressGiftIsClaimed() {
        TurntablePreferences.resetTurntable();
        TurntablePreferences.setDaySpinCount(2);
        TurntablePreferences.setSpinCount(5);
        ItemType.COIN.setCount(0);
        int claimListeners = LuckyTurntableService.afterClaimRewards.size(), giftListeners = LuckyTurntableService.afterClaimGift.size();
        LuckyTurntablePage page = open(menu.luckySpinButton, LuckyTurntablePage.class);
        app.frames(20);
        tapReachable(withText(page, GameStrings.spin));
        assertEquals(2, TurntablePreferences.getDaySpinCount());
        assertFalse(main.isBlocked());
        tap(named(page, "GiftSlot"));
        app.frames(120);
        assertEquals(200, ItemType.COIN.getCount());
        assertTrue(TurntablePreferences.isPackReceived(LuckyTurntableConfigsService.getGiftConfigsById(1)));
        tap(badge(page));
        app.frames(30);
        assertNull(page.getParent());
        assertEquals(claimListeners, LuckyTurntableService.afterClaimRewards.size()); // the closed page no longer listens
        assertEquals(giftListeners, LuckyTurntableService.afterClaimGift.size());
    }

    @Test
    public void job48MarblePassBuysItsPremiumTrackOnlyWhenPaid() throws Exception {
        PassServicePreferences.clearPassService();
        passdata.TimeSource.setPassEndTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        app.frames(15);
        MarblePassPanel panel = open(menu.passButton, MarblePassPanel.class);
        tapReachable(withText(panel, "Activate"));
        Actor price = withText(main, "$ 9.99");
        tap(price);
        assertFalse(PassServicePreferences.isPassPurchasedPref.getValue());
        storePays = true;
        tapAgain(price);
        assertTrue(PassServicePreferences.isPassPurchasedPref.getValue());
    }

    @Test
    public void job49LeaderboardOpensFromItsButton() {
        open(menu.emptyPanel, LeaderboardScreen.class);
    }

    @Test
    public void job56BalloonOverTheMainScreenGivesItsRewardOnlyAfterAnAd() {
        BalloonPrefs.setClaimCount(0);
        BalloonPrefs.setClaimTimestamp(0);
        BalloonPrefs.setDisappearTimestamp(0);
        HotAirBalloon balloon = null;
        for (int i = 0; i < 300 && (balloon = find(main, HotAirBalloon.class)) == null; i++) app.frames(1);
        assertNotNull(balloon);
        app.frames(120);
        tapReachable(find(balloon, Group.class));
        assertNull(find(main, HotAirBalloonDialog.class));
        assertTrue(main.isInputEnabled());
        assertSame(main, balloon.getParent());
    }

    @Test
    public void job57OfferAfterAWinWaitsForAnAdAndCloseEndsItsTurn() {
        TelmeLorService.setLastCloseTimestamp(0);
        TelmeLorPreferences.lastClaimTimestampPref.setValue(0L);
        SettleWinPanel settle = winLevel2();
        TelmeLorPanel offer = find(TelmeLorPanel.class);
        assertNotNull(offer);
        tapReachable(withText(offer, "Claim"));
        assertNotNull(offer.getParent());
        tap(find(offer, MaskedWidget.class));
        assertNull(offer.getParent());
        tap(badge(settle));
        app.frames(60);
        assertTrue(LayerManager.top() instanceof MainLayer);
    }
}
