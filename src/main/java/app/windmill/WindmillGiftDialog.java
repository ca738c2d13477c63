/*
 * Builds a help panel with three windmill boxes, a tip label and a Play button. The box panel
 * highlights the box that matches the streak progress in the given state. Play starts the
 * inherited hide action and schedules the panel's removal.
 */
package app.windmill;

import app.audio.ResourceManager;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelPresets;
import app.ui3.TouchScaleHelper;
import app.util2.StringUtil;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

import app.streak.StreakData;

/**
 * 风车礼物说明对话框。
 * <p>显示三个风车盒子及当前进度，并提供开始按钮。
 */
public class WindmillGiftDialog extends TipPanelBase {

    private final StreakData state;

    public WindmillGiftDialog(StreakData state) {
        this.state = state;
        setScale(1.1150442f);

        setupTip(565f, 810f, "Windmill's Gift");

        BoxesPanel boxes = new BoxesPanel();
        addActor(boxes);
        // The boxes are placed under the icon created by setupTip. The label is then aligned to
        // the boxes, so the boxes must be positioned first.
        AlignUtils.alignToActorOffset(boxes, icon, 2, 0, -80f);

        OutlinedLabel label = LabelPresets.createHeaderTextScaled("Tip: Start the next level with power-ups\nafter the First victory!", 2f);
        label.setSizeAndFit(525f, 95f);
        addActor(label);
        AlignUtils.alignToOffset(label, 2, boxes, 4, 0, -30f);

        CaptionedImage startButton = new CaptionedImage(
                ButtonBackgrounds.createGreenButton(280f, 95f),
                LabelPresets.createInfoText("Play")
        );
        startButton = TouchScaleHelper.addHighlightEffect(startButton);
        addActor(startButton);
        AlignUtils.alignToActorOffset(startButton, icon, 4, 0, 40f);

        // A tap runs hideAction, and the timed action then removes the dialog from its parent.
        ActorChains.addRunAction(startButton, () -> addAction(hideAction));
        ActorChains.addTimedAction(startButton, 0.4166667f, 0.25f, this::remove);
    }

    /** 展示三个盒子，并标出当前进度所在的盒子。 */
    private class BoxesPanel extends Group {
        private BoxesPanel() {
            Image background = ResourceManager.newCachedImage("images/texture2d/activity/zenriLio/preparation/help/innerBox.png");
            addActor(background);
            AlignUtils.matchSize(this, background);

            Image progressBg = ResourceManager.newCachedImage("images/texture2d/activity/zenriLio/preparation/help/currentLevelBanner.png");
            addActor(progressBg);

            // Box images are kept in order, so progress n maps to boxes.get(n - 1).
            List<Image> boxes = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                Image img = ResourceManager.newCachedImage(StringUtil.format(
                        "images/texture2d/activity/zenriLio/preparation/windmillBox%d.png", i + 1));
                addActor(img);
                AlignUtils.scaleToWidth(img, 105f);
                boxes.add(img);
            }

            // Each box has its own fixed offset inside the background image.
            AlignUtils.alignToParentOffset(boxes.get(0), 4, 12, 89f, 151f);
            AlignUtils.alignToParentOffset(boxes.get(1), 4, 4, -6f, 217f);
            AlignUtils.alignToParentOffset(boxes.get(2), 4, 20, -95f, 264f);

            // Progress is read once here and is expected to be 0 to 3. Later changes to the state
            // do not show up.
            int progress = WindmillGiftDialog.this.state.getProgress();
            // Re-applies the banner layout every 0.5 s. Progress 0 hides the banner, and progress
            // 2 places it relative to the second box.
            addAction(ActionFactory.runAndRepeatEvery(() -> {
                progressBg.setVisible(progress > 0);
                if (progress == 0) return;
                AlignUtils.alignToOffset(progressBg, 2, boxes.get(progress - 1), 4, 0, 12.5f);
            }, 0.5f));
        }
    }
}
