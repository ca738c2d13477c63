/*
 * Dialog listing the activity's level rewards as a vertical scroll list of cards, with a progress
 * bar and a reward panel for the current level in the header. initContent looks up the layout
 * actors first. The constructor then builds the bar effect, swaps rewardPic for a RewardPanel and
 * fills the list. layoutContent keeps the scroll pane sized to its box, and onShown scrolls the
 * current card into the middle.
 */
package app.lucky2;

import app.scene.ProgressBarActor;
import page.dialog.DialogPage;
import galmevia.RewardLevelBox;
import app.lucky.LuckyActivity;
import app.ui.popup.RewardPanel;
import app.audio.ResourceManager;
import app.json.SceneUtils;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class LevelRewardsDialog extends DialogPage {
    Image rewardPic;
    OutlinedLabel rewardBar;
    RewardLevelBox[] rewardSlots;
    int currentIndex;

    Group dialogRoot;
    Group rewardListBox;
    Group headBox;
    Group rewardBarBox;
    Image barPic;
    LuckyActivity activity;
    ProgressBarActor barEffect;
    Group listBox;
    RewardPanel highlight;
    ScrollPane scrollView;

    /**
     * Reads barPic, rewardPic and rewardListBox, which only initContent assigns, so that lookup
     * must already have happened.
     */
    public LevelRewardsDialog(LuckyActivity state1) {
        this.activity = state1;
        this.barEffect = SceneUtils.addHorizon(this.barPic);
        this.highlight = new RewardPanel(this.rewardPic.getWidth(), this.rewardPic.getHeight());
        SceneUtils.replaceActor(this.highlight, this.rewardPic);
        this.listBox = ActorUtil.createGroup();
        this.buildRewardList();
        this.scrollView = new ScrollPane(this.listBox);
        this.rewardListBox.addActor(this.scrollView);
        this.scrollView.setSize(this.rewardListBox.getWidth(), this.rewardListBox.getHeight());
        this.scrollView.setOverscroll(false, false);
        this.scrollView.setScrollingDisabled(true, false);
        this.scrollView.layout();
    }

    /**
     * Sets the label text and sets the bar fill to value divided by max; for example, 30 and 120
     * give a fill of 0.25.
     */
    private void updateBar(int value, int max) {
        this.rewardBar.setText(SceneUtils.formatRatio(value, max));
        this.barEffect.setProgress((float) value / max, true);
    }

    private void buildRewardList() {
        this.rewardSlots = new RewardLevelBox[this.activity.getRewards().size];
        // The list height is 156 per card plus 22 of padding, but never less than the box, so five
        // cards in a 600-high box give 802.
        float totalHeight = 22+ 156.0f * (this.rewardSlots.length);
        if (totalHeight < this.rewardListBox.getHeight()) {
            totalHeight = this.rewardListBox.getHeight();
        }
        this.listBox.setSize(this.rewardListBox.getWidth(), totalHeight);
        // Leaves 11 below the first card. When the box is taller than the content, the extra space
        // goes under the cards so they stay at the top. With 802 and five cards this gives 11, and
        // the cards sit at 11, 167, 323, 479 and 635.
        float top = totalHeight - (11+ 156.0f * (this.rewardSlots.length));
        // The connector line is one spacing shorter than the card stack, running from 78 above the
        // first card's base to 78 above the last card's base.
        Actor lineImg = ResourceManager.newSizedImage("images/texture2d/activity/collection/line.png", 32.0f, 156.0f * (this.rewardSlots.length) - 156.0f, 0, 0, 15, 15);
        this.listBox.addActor(lineImg);
        lineImg.setPosition(this.listBox.getWidth() / 2.0f - 195.0f, 78+ top, 4);
        // Stays on the last card when firstUnclaimedIndex matches no card, for example when it is
        // past the end; then every card shows as passed and the bar is left unchanged.
        this.currentIndex = this.rewardSlots.length - 1;
        int currentLevel = this.activity.firstUnclaimedIndex();
        int i = 0;
        while (i < this.rewardSlots.length) {
            com.badlogic.gdx.data.RewardGroup bean = (com.badlogic.gdx.data.RewardGroup) this.activity.getRewards().get(i);
            RewardLevelBox card = new RewardLevelBox(bean, i + 1);
            this.listBox.addActor(card);
            card.setPosition(this.listBox.getWidth() / 2.0f + 55.0f, top, 4);
            top += 156.0f;
            this.rewardSlots[i] = card;
            if (currentLevel > i) {
                card.showPassed();
            } else if (currentLevel < i) {
                card.showLocked();
            } else {
                this.updateBar(this.activity.getPointsNeeded(), this.activity.getPointsGap());
                card.showUnlocked();
                this.highlight.setData(bean);
                this.currentIndex = i;
            }
            ++i;
        }
    }

    @Override
    protected String getLayoutPath() {
        return "pages/active/actlucky/pageDialogLvRewards.json";
    }

    @Override
    protected void initContent() {
        this.dialogRoot = (Group) this.findActor("dialogBox");
        this.rewardListBox = (Group) this.dialogRoot.findActor("centerBox");
        this.headBox = (Group) this.dialogRoot.findActor("headBox");
        this.rewardBarBox = (Group) this.headBox.findActor("rewardBarBox");
        this.barPic = (Image) this.rewardBarBox.findActor("barPic");
        this.rewardPic = (Image) this.rewardBarBox.findActor("rewardPic");
        this.rewardBar = (OutlinedLabel) this.rewardBarBox.findActor("lbar");
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();
        this.scrollView.setSize(this.rewardListBox.getWidth(), this.rewardListBox.getHeight());
        this.scrollView.layout();
    }

    @Override
    protected void onShown() {
        // scroll so the current level is centered
        Actor currentBox = this.rewardSlots[this.currentIndex];
        this.scrollView.scrollTo(currentBox.getX(), currentBox.getY(1) - this.scrollView.getHeight() / 2.0f, this.scrollView.getWidth(), this.scrollView.getHeight());
    }
}
