/*
 * Builds the bottom strip that shows windmill streak progress: a pillar topped by the box for the
 * current step, a three-segment progress bar with a count label, a title and a help button that
 * opens the gift dialog. The constructor is private, so attachTo creates each panel and places it
 * inside a parent group.
 */
package app.windmill;

import app.audio.ResourceManager;
import app.json.EventRegistry;
import app.scene.ProgressBarActor;
import app.scene2.AlignUtils;
import app.scene2.ActorChains;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.util2.StringUtil;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.AdService;

import app.streak.StreakData;

/** 连胜准备界面底部的风车进度面板。 */
public class WindmillPanel extends Group {

    private WindmillPanel(StreakData state) {
        // The group itself ignores touches while its children, such as the help button, still
        // receive them.
        setTouchable(Touchable.childrenOnly);
        int progress = state.getProgress();

        Actor background = ResourceManager.newCachedImage("images/texture2d/activity/zenriLio/preparation/lowerBackground.png");
        // The background is stretched to screen width, and the group then takes on its size.
        background.setWidth(EventRegistry.getScreenWidth());
        addActor(background);
        AlignUtils.matchSize(this, background);

        // Progress 0 still shows the first box, because the box images are numbered from 1.
        PillarBox icon = new PillarBox(progress == 0 ? 1 : progress);
        addActor(icon);
        AlignUtils.alignOffset(icon, 4, -215f, -55f);

        ProgressPanel progressPanel = new ProgressPanel();
        addActor(progressPanel);
        AlignUtils.alignOffset(progressPanel, 4, 85, 12f);
        // Animates the bar only after the panel has been aligned.
        progressPanel.setProgress(progress);

        OutlinedLabel titleLabel = LabelFactory.createGradientFontLabel("Windmill's Gift");
        addActor(titleLabel);
        titleLabel.setSizeAndFit(progressPanel.getWidth() - 50f, 60f);
        AlignUtils.alignToOffset(titleLabel, 12, progressPanel, 10, 0, 2.5f);
        titleLabel.setOutline(1.75f, Palette.PALETTE_23);

        Image helpButton = ResourceManager.newCachedImage("images/texture2d/common/helpButton.png");
        helpButton = TouchScaleHelper.addHighlightEffect(helpButton);
        addActor(helpButton);
        AlignUtils.alignToOffset(helpButton, 8, titleLabel, 16, 17.5f, 0);
        // Each tap constructs a new gift dialog for the same state.
        ActorChains.addRunAction(helpButton, () -> new WindmillGiftDialog(state));
    }

    /** 进度条及其相邻标签。 */
    private static class ProgressPanel extends Group {

        /**
         * Starts as "3/3" and is sized with that text before setProgress replaces it.
         */
        private final OutlinedLabel countLabel = LabelPresets.createHeaderText("3/3");
        private final ProgressBarActor progressBar;

        public ProgressPanel() {
            Image background = ResourceManager.newCachedImage("images/texture2d/activity/zenriLio/preparation/progressBarBackground.png");
            AlignUtils.matchSize(this, background);
            addActor(background);

            progressBar = new ProgressBarActor(
                    ResourceManager.loadTexture("images/texture2d/activity/zenriLio/preparation/progressBar.png"),
                    ProgressBarActor.Orientation.Horizon);
            addActor(progressBar);
            // Starts the bar empty so the later animateTo runs from 0.
            progressBar.setProgress(0, true);
            AlignUtils.align(progressBar, 1);

            Image line1 = ResourceManager.newCachedImage("images/texture2d/activity/zenriLio/preparation/dividingLine.png");
            addActor(line1);
            // Dividers at one third and two thirds of the bar width split it into three steps.
            AlignUtils.alignToOffset(line1, 1, progressBar, 8, progressBar.getWidth() * 1f / 3f, 0);

            Image line2 = ResourceManager.newCachedImage("images/texture2d/activity/zenriLio/preparation/dividingLine.png");
            addActor(line2);
            AlignUtils.alignToOffset(line2, 1, progressBar, 8, progressBar.getWidth() * 2f / 3f, 0);

            countLabel.setSizeAndFit(getWidth() * 0.75f, getHeight() * 0.75f);
            addActor(countLabel);
            AlignUtils.align(countLabel, 1);
        }

        /**
         * Maps steps to a fraction of three: 2 animates the bar to about 0.667 and sets the label
         * to "2/3".
         */
        private void setProgress(int i) {
            progressBar.animateTo(i / 3f);
            countLabel.setText(i + "/3");
        }
    }

    /**
     * Pillar topped by the windmill box image for the given 1-based index.
     */
    private static class PillarBox extends Group {
        private PillarBox(int index) {
            setSize(155, 245);
            Image pillar = ResourceManager.newCachedImage("images/texture2d/activity/zenriLio/preparation/pillar.png");
            addActor(pillar);
            AlignUtils.align(pillar, 4);

            Actor icon = ResourceManager.newCachedImage(
                    StringUtil.format("images/texture2d/activity/zenriLio/preparation/windmillBox%d.png", index));
            addActor(icon);
            // Enlarges the icon by 5% of its height, then offsets it from the pillar by -17.5% of
            // its new height.
            AlignUtils.scaleToHeight(icon, icon.getHeight() * 1.05f);
            AlignUtils.alignToOffset(icon, 4, pillar, 2, 0, icon.getHeight() * -0.175f);
        }
    }

    /**
     * Creates the panel, adds it to the parent and aligns it with a vertical offset equal to the
     * current banner ad placeholder height.
     */
    public static WindmillPanel attachTo(StreakData state, Group parent) {
        WindmillPanel panel = new WindmillPanel(state);
        parent.addActor(panel);
        AlignUtils.alignToActorOffset(panel, parent, 4, 0, AdService.currentBannerAdPlaceHolderHeight());
        return panel;
    }

}
