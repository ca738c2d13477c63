/*
 * Renders one shooter-skin tile and lets the player use the skin, buy it with coins, or unlock it
 * for a limited time through a rewarded ad. The constructor loads the tile layout, looks up its
 * parts, wires the three buttons, and swaps in the skin picture, which triggers the first
 * refreshView. Each refreshView rebuilds the tile from GalraTraManager's current state: locked,
 * selected, or unlocked, plus an ad-time countdown. refreshCountdown keeps that countdown updated
 * and calls refreshView again once it runs out. The static currentPage links the cells, so
 * selecting one can clear the highlight on another.
 */
package shooter;

import app.actions.TimedAction;
import app.audio.ResourceManager;
import app.callback.Callback;
import app.json.AdManager;
import app.json.ButtonGroupLayout;
import app.json.SceneUtils;
import app.json.TimeUtil;
import app.json.TimeUtil2;
import app.loader.UiLoader;
import app.touch.TapColorListener;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.ui.main.ShopDialog;
import com.badlogic.gdx.utils.Align;
import galratra.GalraTraManager;
import shooter.skin.ShooterSkinConfig;

/**
 * 炮台皮肤页 offerstedId:shooterSkin_AD
 */
public class ShooterSkinCell extends Group {

    /**
     * The last cell that refreshView drew as the selected skin; this field is shared by all cells.
     */
    static ShooterSkinCell currentPage;

    final Image boxBgLocked;
    final Image boxBgSelected;
    final Image boxBgUnlocked;

    Image picShooter;

    final Group groupUse;
    final Group btnUse;


    final Group groupBuy;
    final Group btnBuy;
    final OutlinedLabel lbBtnCost;

    final Group btnAd;
    final OutlinedLabel lbBtnAdTime;
    final Image signLockIcon;
    final OutlinedLabel lbValidAdTime;


    /**
     * End of the ad-granted period, set in refreshView; it stays 0 for cells that were never
     * ad-free, so refreshCountdown does nothing for them.
     */
    long expireTime;

    public final ShooterSkinConfig item;

    public ShooterSkinCell(ShooterSkinConfig item_) {
        item = item_;
        // The layout must load before the findActor calls below, and the nested lookups need
        // groupUse, groupBuy, btnBuy and btnAd to exist in it.
        UiLoader.load("pages/main/shooter/pageBoxShooter.json", this, null, true);
        boxBgLocked = findActor("boxBgLocked");
        boxBgUnlocked = findActor("boxBgUnlocked");
        boxBgSelected = findActor("boxBgSelected");
        picShooter = findActor("picShooter");
        groupUse = findActor("groupUse");
        btnUse = groupUse.findActor("btnUse");
        groupBuy = findActor("groupBuy");
        btnBuy = groupBuy.findActor("btnBuy");
        lbBtnCost = btnBuy.findActor("lbBtnCost");
        btnAd = groupBuy.findActor("btnAd");
        lbBtnAdTime = btnAd.findActor("lbBtnAdTime");
        signLockIcon = findActor("signLockIcon");
        lbValidAdTime = findActor("lbValidAdTime");

        // The timer on the label calls refreshCountdown at the interval given to TimedAction for
        // as long as the label keeps the action.
        lbValidAdTime.addAction(
                new TimedAction(1) {
                    @Override
                    public void onInterval() {
                        refreshCountdown();
                    }
                }
        );

        SceneUtils.addListenerAndLock(
                btnUse,
                new TapColorListener() {
                    @Override
                    public void onTapped(Actor target) {
                        // The new skin is recorded first, so both refreshView calls read the
                        // updated current id.
                        GalraTraManager.useSkin(item.id);

                        // clear selection on the previously selected cell
                        if (null != currentPage && currentPage != ShooterSkinCell.this) {
                            // The previously selected cell redraws as unlocked but unused; without
                            // this, two tiles would show the selected background.
                            currentPage.refreshView();
                        }
                        // set selection for current page
                        refreshView();
                    }
                }
        );
        SceneUtils.addListenerAndLock(
                btnAd,
                new TapColorListener() {
                    @Override
                    public void onTapped(Actor target) {
                        AdManager.showRewarded(
                                "shooterSkin_AD",
                                new Callback<Boolean>() {
                                    @Override
                                    public void call(Boolean viewed) {
                                        // Null is checked before unboxing, so a null result
                                        // returns instead of throwing; only a true result extends
                                        // the ad-free period.
                                        if (null == viewed || true != viewed) {
                                            return;
                                        }
                                        GalraTraManager.extendAdFreeStatic(item.id);
                                        refreshView();
                                    }
                                }
                        );
                    }
                }
        );
        SceneUtils.addListenerAndLock(
                btnBuy,
                new TapColorListener() {
                    @Override
                    public void onTapped(Actor target) {
                        // If coins are short, nothing is deducted or unlocked; only ShopDialog is
                        // created.
                        if (ItemType.COIN.getCount() < item.unlockCost) {
                            new ShopDialog();
                            return;
                        }
                        // Example: 500 coins and a cost of 300 leave 200, and then the skin is
                        // unlocked.
                        ItemType.COIN.setCount(ItemType.COIN.getCount() - item.unlockCost);
                        GalraTraManager.unlockSkin(item.id);
                        refreshView();

                    }
                }
        );


        replacePicture();

    }

    private void replacePicture() {
        // replace picShooter
        Image replacement = ResourceManager.newCachedImage(SceneUtils.normalizePath(item.picPath));
        // The replacement is inserted right after the placeholder so it keeps the same draw order,
        // centred on the placeholder's bounds; then the placeholder is removed and the field
        // repointed.
        addActorAfter(picShooter, replacement);
        ActorUtil.centerOnBounds(replacement, picShooter);
        picShooter.remove();
        picShooter = replacement;

        // This is the tile's first render.
        refreshView();
    }

    private void refreshView() {
        // Everything is hidden first, so each state below only turns on what it needs.
        boxBgLocked.setVisible(false);
        boxBgSelected.setVisible(false);
        boxBgUnlocked.setVisible(false);
        groupBuy.setVisible(false);
        groupUse.setVisible(false);
        lbValidAdTime.setVisible(false);
        signLockIcon.setVisible(false);

        // Both labels are set in every state, even when the buy group stays hidden.
        lbBtnCost.setText(item.unlockCost);
        lbBtnAdTime.setText(item.adFreeTime);

        boolean unlocked = GalraTraManager.isSkinUnlockedStatic(item.id);
        boolean adFree = GalraTraManager.isSkinAdFree(item.id);
        // if locked
        if (!unlocked && !adFree) {
            // Locked means neither unlocked nor in an ad-free period; the return skips the
            // selected and countdown branches.
            boxBgLocked.setVisible(true);
            signLockIcon.setVisible(true);
            groupBuy.setVisible(true);
            // no ad option for this skin: center the buy button
            if (item.adFreeTime < 1) {
                // An adFreeTime below 1, such as 0, means no ad button, so the buy button is
                // centred alone; otherwise arrange lays out both buttons.
                btnBuy.setX(groupBuy.getWidth() / 2, Align.center);
                btnAd.setVisible(false);
            }
            else {
                ButtonGroupLayout.arrange(groupBuy);
            }
            return;
        }
        // if skin is used
        if (GalraTraManager.getCurrentSkinIdStatic() == item.id) {
            boxBgSelected.setVisible(true);
            // Records this tile so the next selection can redraw it.
            currentPage = this;
        }
        // if skin is unlocked but unused
        else {
            boxBgUnlocked.setVisible(true);
            groupUse.setVisible(true);
        }
        // the ad-free skin need count down
        if (adFree) {
            lbValidAdTime.setVisible(true);
            // The deadline is read fresh on each refresh, so an extension moves it; calling
            // refreshCountdown shows the first value at once instead of waiting for the timer.
            expireTime = GalraTraManager.getAdFreeUntil(item.id);
            refreshCountdown();
        }

    }

    protected void refreshCountdown() {
        long currentTime = TimeUtil.now();
        if (expireTime > currentTime) {
            if (!lbValidAdTime.isVisible()) {
                lbValidAdTime.setVisible(true);
            }
            // The remaining time, expireTime minus now, is formatted into the label.
            lbValidAdTime.setText(TimeUtil2.formatDuration(expireTime - currentTime));
        }
        // up to time, hide timer and change button
        else {
            // Only the first tick after expiry redraws, because hiding the label makes later ticks
            // skip this branch; refreshView then rebuilds the tile from GalraTraManager's current
            // status.
            if (lbValidAdTime.isVisible()) {
                lbValidAdTime.setVisible(false);
                refreshView();
            }
        }

    }

}
