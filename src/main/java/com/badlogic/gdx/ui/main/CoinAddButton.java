/*
 * Builds a coin counter panel: a coin icon with a small plus badge, plus a label that shows
 * `LifeManager.getCoinCount()` and is refreshed by a repeating action. With `extraButton` true,
 * tapping the panel opens a `ShopDialog`. Otherwise the panel ignores touches and hides the plus
 * badge, so it only displays the count. `createCoinButtonGroup` wraps one panel in a stage-sized
 * group and pins it near the top-left corner.
 */
package com.badlogic.gdx.ui.main;

import app.audio.LifeManager;
import app.audio.ResourceManager;

import app.dialog.BaseGame;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.ui3.LabelPresets;
import app.ui3.TouchScaleHelper;

import app.widget.ImageLabelPanel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class CoinAddButton extends ImageLabelPanel {

    public CoinAddButton(boolean extraButton) {
        // The coin and the plus badge share one group, so `setupPanel` and the later alignment
        // treat them as a single icon.
        Group coinGroup = new Group();

        var coinImage = ResourceManager.newCachedImage("images/texture2d/common/coin.png");
        AlignUtils.scaleToHeight(coinImage, 70);
        // The group is sized to the coin after scaling it to height 70, before the plus is added.
        // That makes the plus's bottom-right offset of 5, -10 relative to the coin's bounds, so
        // the badge pokes slightly past its corner.
        AlignUtils.matchSize(coinGroup, coinImage);
        coinGroup.addActor(coinImage);

        var addImage = ResourceManager.newCachedImage("images/texture2d/main/stateLabel/add.png");
        AlignUtils.scaleToHeight(addImage, 40);
        coinGroup.addActor(addImage);
        AlignUtils.alignOffset(addImage, Align.bottomRight, 5, -10);

        setupPanel(
                ResourceManager.newCachedImage("images/texture2d/main/stateLabel/background.png"),
                LabelPresets.createHeaderTextScaled("icon image label", 1),
                coinGroup
        );
        // These placements come after `setupPanel`, because the panel's width and height read on
        // the next lines are only used once the panel is set up.
        AlignUtils.alignToParentOffset(coinGroup, Align.center, Align.left, 25, 0);
        // The label box takes half the panel width and the panel height less 25. For example, a
        // 300 by 100 panel gives a 150 by 75 box.
        label.setSizeAndFit(getWidth() * 0.5f, getHeight() - 25);
        AlignUtils.alignOffset(label, Align.right, -27.5f, 0);

        // The count is filled in 0.02 s after construction, not in the constructor, and every
        // 0.02 s after that.
        addAction(ActionFactory.runAndRepeatEvery(() -> {
            label.setText(LifeManager.getCoinCount());
        }, 0.02f));

        // Only the interactive variant has the plus badge visible and opens the shop when tapped.
        if (extraButton) {
            ActorChains.addRunAction(this, ShopDialog::new);
        } else {
            setTouchable(Touchable.disabled);
            addImage.setVisible(false);
        }

        // The pulse effect is added in both cases, including the untouchable one.
        TouchScaleHelper.addPulseEffect(this);
    }

    /**
     * Returns a full-stage overlay holding one `CoinAddButton`, 20 in from the left and 25 down
     * from the top.
     */
    public static Group createCoinButtonGroup(boolean extraButton) {
        Group panel = new Group();
        float stageWidth = BaseGame.getStage().getWidth();
        float stageHeight = BaseGame.getStage().getHeight();
        // `childrenOnly` keeps the stage-sized group itself from taking touches, so only the
        // button inside it can be hit.
        panel.setTouchable(Touchable.childrenOnly);
        panel.setSize(stageWidth, stageHeight);

        CoinAddButton coinAddButton = new CoinAddButton(extraButton);
        panel.addActor(coinAddButton);
        AlignUtils.alignOffset(coinAddButton, Align.topLeft, 20, -25);

        return panel;
    }
}
