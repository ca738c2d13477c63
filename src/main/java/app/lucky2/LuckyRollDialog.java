/*
 * Slot-machine dialog that turns reel results into animated rewards. The constructor places the
 * reel table at the bottom and the token counter and help button at the top left. onRollEnd
 * receives the reel results and chooses between a full prize for three equal symbols and a smaller
 * per-reel meat payout. Every payout goes through rollPanel.showReward, and the points, tokens or
 * coins are credited in its callback, not when the roll ends.
 */
package app.lucky2;

import callback.ActionCallback;
import page.dialog.DialogPage;
import layout.LayoutConfig;
import app.lucky.LuckyActivity;
import app.lucky.LuckyPrize;
import app.audio.ResourceManager;
import app.touch.TapColorListener;
import app.util2.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.AdService;

public class LuckyRollDialog extends DialogPage {
    public final LuckyActivity activity;
    Group centerBox;
    LuckyTablePage rollPanel;
    LuckyTokenWidget tokenWidget;
    Image helpButton;

    /**
     * Uses centerBox, which only initContent assigns, so that lookup must have run before this
     * body.
     */
    public LuckyRollDialog(LuckyActivity state1) {
        this.activity = state1;
        this.rollPanel = new LuckyTablePage(state1, this);
        this.centerBox.addActor(this.rollPanel);
        LayoutConfig layout = LayoutConfig.bottom();
        this.resources.setStyle(this.rollPanel, layout);
        layout.apply(this.rollPanel);
        this.tokenWidget = new LuckyTokenWidget(state1);
        this.dialogBox.addActor(this.tokenWidget);
        LayoutConfig tokenLayout = LayoutConfig.topLeft(30.0f, -30.0f);
        this.resources.setStyle(this.tokenWidget, tokenLayout);
        tokenLayout.apply(this.tokenWidget);
        this.helpButton = ResourceManager.newCachedImage("images/texture2d/common/helpButton.png");
        this.dialogBox.addActor(this.helpButton);
        // Reads the token widget's right edge after its layout is applied, which places the help
        // button 30 to the right of it.
        LayoutConfig helpLayout = LayoutConfig.topLeft(this.tokenWidget.getRight() + 30.0f, -30.0f);
        this.resources.setStyle(this.helpButton, helpLayout);
        helpLayout.apply(this.helpButton);
        this.helpButton.addListener(new TapColorListener() {
            @Override
            public void onTapped(Actor actor) {
                new HelpDialog().showOnStage();
            }
        });
        if (AdService.isBannerAdDisplay()) {
            Log.trace("AMNetLucky", "BannerShowed");
            // lift the roll panel above the banner
            layout.ay -= AdService.currentBannerAdPlaceHolderHeight();
            layout.apply(this.rollPanel);
        } else {
            Log.trace("AMNetLucky", "NO BannerShowed");
        }
    }

    /**
     * Full prize for three matching reels. Meat pays 20, ManyMeat 60 and Pig 100 points per
     * multiplier; FreeToken pays 3 tokens and Coin 10 coins per multiplier; other prizes pay
     * nothing. With times 5 and three Pigs, that is 500 points.
     */
    private void rollSymbol(LuckyPrize type, int times) {
        switch (type) {
            case Meat:
                this.playMeatReward(20 * times, 1);
                break;
            case ManyMeat:
                this.playMeatReward(60 * times, 1);
                break;
            case Pig:
                this.playMeatReward(100 * times, 1);
                break;
            default:
                break;
            case FreeToken:
                this.playFreeTokenReward(times);
                break;
            case Coin:
                this.playCoinReward(times);
        }
    }

    /**
     * Per-reel payout when the reels differ. Each Meat, ManyMeat or Pig pays 1, 3 or 5 points per
     * multiplier, using the reel index as the delay argument so the reels animate in turn; other
     * prizes are skipped. Reels Meat, Pig, Coin at times 10 give 10 and then 50 points.
     */
    private void rollMixed(LuckyPrize[] results, int times) {
        for (int i = 0; i < results.length; ++i) {
            switch (results[i]) {
                case Meat:
                    this.playMeatReward(times, i);
                    break;
                case ManyMeat:
                    this.playMeatReward(3 * times, i);
                    break;
                case Pig:
                    this.playMeatReward(5 * times, i);
                    break;
                default:
                    break;
            }
        }
    }

    private void playCoinReward(int times) {
        final int count = 10 * times;
        final Vector2 pos = new Vector2((float) (this.getWidth() / 2), (float) (this.getHeight() + 200));
        this.rollPanel.showReward(com.badlogic.gdx.data.types.ItemType.COIN.imagePath, 5, count, 1, pos, new ActionCallback() {
            @Override
            public void call() {
                com.badlogic.gdx.data.types.ItemType.COIN.increase(count);
            }
        });
    }

    private void playFreeTokenReward(int times) {
        final int count = 3 * times;
        final Vector2 pos = this.tokenWidget.getIconPosition();
        String icon = "images/texture2d/activity/actLucky/lhj-huobi.png";
        // Three token animations with delay arguments 0, 1 and 2 each show the multiplier, but
        // only the last one's callback credits the total of three times the multiplier; times 5
        // shows 5 three times and adds 15 tokens.
        this.rollPanel.showReward(icon, 1, times, 0, pos, null);
        this.rollPanel.showReward(icon, 1, times, 1, pos, null);
        this.rollPanel.showReward(icon, 1, times, 2, pos, new ActionCallback() {
            @Override
            public void call() {
                LuckyRollDialog.this.activity.addTokens(count);
            }
        });
    }

    private void playMeatReward(final int count, final int delay) {
        final Vector2 targetCenter = this.rollPanel.getTargetCenter();
        // Shows at most 5 icons however large the amount, so 60 points show 5 icons. The callback
        // adds the points and refreshes the progress display.
        this.rollPanel.showReward(LuckyPrize.Meat.icon, Math.min(5, count), count, delay, targetCenter, () -> {
            this.activity.getPoints().increment(count);
            this.rollPanel.refreshProgress();
        });
    }

    @Override
    protected String getLayoutPath() {
        return "pages/active/actlucky/pageDialogLucky.json";
    }

    @Override
    protected void initContent() {
        this.centerBox = (Group) this.findActor("centerBox");
    }

    public void onRollEnd(LuckyPrize[] results, int times) {
        Log.trace("AMNetLucky", "RollEnd:", results);
        // Expects at least three results; indices 0 to 2 decide between the full and the mixed
        // payout.
        LuckyPrize row1 = results[0];
        LuckyPrize row2 = results[1];
        // three equal symbols pay the full prize
        if (row1 == row2 && results[2] == row2) {
            this.rollSymbol(row1, times);
        } else {
            this.rollMixed(results, times);
        }
    }
}
