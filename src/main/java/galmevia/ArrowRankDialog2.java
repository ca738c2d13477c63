/*
 * Shows a scrollable column of reward levels for an activity item, marking each level as passed,
 * unlocked or locked. The marking depends on the index that findFirstUnclaimed returns. The header
 * progress bar and reward panel are filled for the current level. initContent looks up the layout
 * actors that the constructor then uses, and the constructor builds the list inside a vertical
 * scroll pane. layoutContent resizes the pane to the centre box, and onShown scrolls the current
 * level into the middle of the view.
 */
package galmevia;

import app.audio.ResourceManager;
import app.json.SceneUtils;
import app.scene.ProgressBarActor;
import app.ui.popup.RewardPanel;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;
import app.weldano.CynoMexItem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import page.dialog.DialogPage;

public class ArrowRankDialog2 extends DialogPage {
    Group dialogBox3;

    Group headBox;
    Group rewardBarBox;
    Image barPic;
    Image rewardPic;
    OutlinedLabel progressBar;

    Group centerBox;
    Group contentBox;
    ScrollPane scrollPane;

    CynoMexItem data;
    ProgressBarActor barAnimator;
    RewardPanel rewardPanel;
    /**
     * Index of the row the view scrolls to: the unlocked level, or the last level when every level
     * is passed.
     */
    int currentIndex;
    RewardLevelBox[] items;

    public ArrowRankDialog2(CynoMexItem data) {
        this.data = data;

        // 设置进度条动画
        this.barAnimator = SceneUtils.addHorizon(this.barPic);

        // 设置奖励面板
        this.rewardPanel = new RewardPanel(this.rewardPic.getWidth(), this.rewardPic.getHeight());
        SceneUtils.replaceActor(this.rewardPanel, this.rewardPic);

        // 奖励列表
        this.contentBox = ActorUtil.createGroup();
        this.layoutItems();

        // 滚动组件
        final ScrollPane pane = new ScrollPane(this.contentBox);
        this.centerBox.addActor(pane);
        this.scrollPane = pane;

        pane.setSize(this.centerBox.getWidth(), this.centerBox.getHeight());
        pane.setOverscroll(false, false);
        // Only vertical scrolling is allowed, and overscroll is off on both axes.
        pane.setScrollingDisabled(true, false);
        pane.layout();
    }

    private void updateProgress(final int current, final int target) {
        this.progressBar.setText(SceneUtils.formatRatio(current, target));
        // Fills the bar with current over target as a float ratio; for example, 80 of 150 fills it
        // to about 0.53, and the label text comes from formatRatio.
        this.barAnimator.setProgress((float) current / target, true);
    }

    private void layoutItems() {
        int i = 0;
        this.items = new RewardLevelBox[this.data.getRewards().size];
        // Each level row takes 156 units, plus 22 of padding, so five levels need 802. A shorter
        // list is stretched to the centre box height.
        float contentHeight = 22 + this.items.length * 156;
        if (contentHeight < this.centerBox.getHeight()) {
            contentHeight = this.centerBox.getHeight();
        }

        this.contentBox.setSize(this.centerBox.getWidth(), contentHeight);

        // Rows are laid out bottom-up from here, so the first level sits lowest and the top 11
        // units stay empty; a stretched list leaves its spare space below the rows.
        float currentY = contentHeight - (11 + this.items.length * 156);
        // The connecting line is 156 units tall for every row after the first, and its bottom
        // starts 78 units, half a row, above the lowest row's base.
        final Actor line = ResourceManager.newSizedImage(
                "images/texture2d/activity/collection/line.png", 32,
                156 * (this.items.length - 1), 0, 0, 15, 15
        );
        this.contentBox.addActor(line);
        line.setPosition(this.contentBox.getWidth() / 2 - 195, 78 + currentY, 4);

        this.currentIndex = this.items.length - 1;
        final int firstUnclaimed = this.data.findFirstUnclaimed();
        // A negative index means every level is passed: nextLevel becomes the list length, so no
        // row is unlocked.
        final int nextLevel = firstUnclaimed < 0 ? this.items.length : firstUnclaimed;
        for (i = 0; i < this.items.length; i = i + 1) {
            final com.badlogic.gdx.data.RewardGroup rewards = this.data.getRewards().get(i);
            final RewardLevelBox item = new RewardLevelBox(rewards, i + 1);
            this.contentBox.addActor(item);
            item.setPosition(this.contentBox.getWidth() / 2 + 55, currentY, 4);

            currentY = currentY + 156;
            this.items[i] = item;
            if (nextLevel > i) {
                item.showPassed();
            } else if (nextLevel < i) {
                item.showLocked();
            } else {
                // Progress counts only the points earned since the previous level's threshold;
                // thresholds 100 and 250 with 180 points show 80 of 150. Level one uses the raw
                // points and its own threshold.
                if (nextLevel > 0) {
                    final int lastTarget = this.data.getRewards().get(nextLevel - 1).getFrom();
                    this.updateProgress(this.data.getPoint() - lastTarget, rewards.getFrom() - lastTarget);
                } else {
                    this.updateProgress(this.data.getPoint(), rewards.getFrom());
                }

                item.showUnlocked();
                this.rewardPanel.setData(rewards);
                this.currentIndex = i;
            }
        }

        // With every level passed, the header shows the last level as complete.
        if (nextLevel == this.items.length) {
            final int last = this.items.length - 1;
            final com.badlogic.gdx.data.RewardGroup lastRewards = this.data.getRewards().get(last);
            final int lastTarget = last > 0 ? this.data.getRewards().get(last - 1).getFrom() : 0;
            final int span = lastRewards.getFrom() - lastTarget;
            this.updateProgress(span, span);
            this.rewardPanel.setData(lastRewards);
        }
    }

    @Override
    protected String getLayoutPath() {
        return "pages/active/galmevia/pageDialogArrowRankProgress.json";
    }

    @Override
    protected void initContent() {
        this.dialogBox3 = this.findActor("dialogBox");
        this.headBox = this.dialogBox3.findActor("headBox");
        this.rewardBarBox = this.headBox.findActor("rewardBarBox");
        this.barPic = this.rewardBarBox.findActor("barPic");
        this.rewardPic = this.rewardBarBox.findActor("rewardPic");
        this.progressBar = this.rewardBarBox.findActor("lbar");
        this.centerBox = this.dialogBox3.findActor("centerBox");
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();

        this.scrollPane.setSize(this.centerBox.getWidth(), this.centerBox.getHeight());
        this.scrollPane.layout();
    }

    @Override
    protected void onShown() {
        final Actor item = this.items[this.currentIndex];
        // Centres the current row vertically by requesting a view-sized rectangle whose bottom is
        // half the pane height below the row's centre.
        this.scrollPane.scrollTo(item.getX(), item.getY(1) - this.scrollPane.getHeight() / 2, this.scrollPane.getWidth(), this.scrollPane.getHeight());
    }
}
