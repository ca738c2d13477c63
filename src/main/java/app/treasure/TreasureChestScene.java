/*
 * Builds a fixed-size tip panel that previews treasure chests. It shows a central chest picture
 * with a live countdown, a description, and a Continue button that removes the panel. Three reward
 * chests are each tagged with their reward level. A static reference keeps at most one panel built
 * by this constructor at a time, because a new one removes the previous panel. dispose fires the
 * dispose hooks and clears that reference.
 */
package app.treasure;

import app.audio.ResourceManager;

import app.json.TimeFormat;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.ui3.ButtonBackgrounds;
import app.ui3.ChestFactory;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;

import app.user.TreasureChestConfig;

import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.treasurechest.TreasureChestRewardConfigsService;
import com.badlogic.gdx.service.treasurechest.TreasureChestService;
import com.badlogic.gdx.service.treasurechest.TreasureChestTimeService;
import com.badlogic.gdx.ui.common.CountdownLabel;
import com.badlogic.gdx.utils.Align;

import util.events.MulticastVoidListener;

import completion.Completion;

import java.util.List;

/**
 * 宝箱预览界面
 */
public class TreasureChestScene extends TipPanelBase implements Completion{

    /**
     * The panel most recently built, or null after dispose.
     */
    private static TreasureChestScene current;

    /**
     * Listeners handed out through getDisposeSignal; they are invoked after the base dispose has
     * run.
     */
    private final MulticastVoidListener disposeHooks = new MulticastVoidListener();
    @Override
    public MulticastVoidListener getDisposeSignal() {
        return disposeHooks;
    }

    /**
     * A chest icon of the given size with a speech bubble above it that holds a gradient Level
     * label. The group takes the icon's size, so callers position it by the chest alone.
     */
    private static class RewardView extends Group {
        public RewardView(TreasureChestConfig config, float size){
            Image chestIcon = ChestFactory.createChestImage(config.getChestId(), false, size);
            addActor(chestIcon);
            AlignUtils.matchSize(this, chestIcon);

            Actor bubbleDialog = ResourceManager.newCachedImage("images/texture2d/treasureChest/unlock/bubbleDialog.png");
            addActor(bubbleDialog);
            AlignUtils.alignToParent(bubbleDialog, Align.bottom, Align.top);

            OutlinedLabel labelLevel =
                    LabelFactory.createGradientFontLabel("Level" + TreasureChestService.getRewardLevel(config));
            addActor(labelLevel);
            labelLevel.setAutoFit(true);
            // The label fits a box of 75% by 65% of the bubble and is moved down by 8.5% of the
            // bubble's height. For a 200 by 120 bubble the box is 150 by 78, shifted 10.2 down
            // from the bubble's top.
            labelLevel.setSizeAndFit(bubbleDialog.getWidth() * 0.75f, bubbleDialog.getHeight() * 0.65f);
            AlignUtils.alignToActorOffset(labelLevel, bubbleDialog, Align.top, 0, bubbleDialog.getHeight() * -0.085f);
        }
    }

    /**
     * 构造宝箱解锁主界面
     */
    public TreasureChestScene() {
        if (current != null) {
            current.remove();
        }
        current = this;

        // icon is not declared in this class; it comes from TipPanelBase and anchors both the
        // chest picture and the Continue button.
        setupTip(635, 820, "Treasure Chests");

        Image chestImage = ResourceManager.newCachedImage("images/texture2d/treasureChest/unlock/image.png");
        addActor(chestImage);
        AlignUtils.alignToActorOffset(chestImage, icon, Align.top, 0, -90);

        CountdownLabel label = new CountdownLabel();
        addActor(label);
        AlignUtils.alignToOffset(label, Align.center, chestImage, Align.bottom, 0, 0);

        OutlinedLabel labelDesc = LabelFactory.createGradientFontLabel("Beat levels and opens chests to\nwin amazing prizes!");
        addActor(labelDesc);
        labelDesc.setSizeAndFit(550, 130);
        AlignUtils.alignToOffset(labelDesc, Align.top, chestImage, Align.bottom, 0, -35);
        labelDesc.setOutline(1.25f, Palette.PALETTE_23);

        CaptionedImage btnCapitionImage = new CaptionedImage(ButtonBackgrounds.createGreenButton(365, 120),
                LabelFactory.createGradientFontLabel("Continue"));
        addActor(btnCapitionImage);
        AlignUtils.alignToActorOffset(btnCapitionImage, icon, Align.bottom, 0, 60);
        btnCapitionImage.getLabel().setOutline(2, Palette.PALETTE_25);

        // The list must hold at least three configs, or get throws. The first three fill the three
        // reward slots, with sizes 150, 165 and 170.
        List<TreasureChestConfig> chestConfigList = TreasureChestRewardConfigsService.getTreasureChestConfigsList();
        RewardView view1 = new RewardView(chestConfigList.get(0), 150);
        addActor(view1);
        AlignUtils.alignToOffset(view1, Align.bottom, chestImage, Align.bottomLeft, 90, 30);

        RewardView view2 = new RewardView(chestConfigList.get(1), 165);
        addActor(view2);
        AlignUtils.alignToOffset(view2, Align.bottom, chestImage, Align.bottom, -42.5f, 85);

        RewardView view3 = new RewardView(chestConfigList.get(2), 170);
        addActor(view3);
        AlignUtils.alignToOffset(view3, Align.bottom, chestImage, Align.right, -145, -40);

        TouchScaleHelper.addHighlightEffect(btnCapitionImage);
        // Continue is wired to remove this panel, the only close path set up here.
        ActorChains.addTimedAction(btnCapitionImage, 0.5f, 0.25f, this::remove);

        // Refreshes every 0.02 seconds, about 50 times a second. It shows the formatted remaining
        // time while the service reports availability, and "end" otherwise.
        label.addAction(ActionFactory.runAndRepeatEvery(()->{
            String text = TreasureChestService.isAvailable() ? TimeFormat.format(TreasureChestTimeService.getTimeRemain()) : "end";
            label.getLabel().setText(text);

        }, 0.02f));
    }

    @Override
    public void dispose() {
        super.dispose();
        disposeHooks.invoke();
        current =  null;
    }
}
