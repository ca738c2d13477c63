/*
 * Shows the player's lives as a panel: a heart with the life count on it, a status text and a plus
 * icon shown only while lives can be bought. A repeating action calls updateLifeState every 0.02
 * seconds. That method switches between the normal heart with the life text and the VIP heart with
 * a countdown while the unlimited-life buff is active. The two fields keep the status label's fit
 * and font scale across these ticks.
 */
package com.badlogic.gdx.ui.main;

import app.audio.LifeManager;
import app.audio.ResourceManager;

import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.scene2.ActorChains;

import app.widget.ImageLabelPanel;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.LifeService;
import com.badlogic.gdx.ui.common.LifePurchaseDialog;
import com.badlogic.gdx.utils.Align;

import app.ui3.TouchScaleHelper;
import app.ui3.LabelPresets;

import app.json.TimeFormat;

public class LifeWidget extends ImageLabelPanel {
    /**
     * True after the countdown fit or after any non-full text; the countdown branch refits only
     * while it is false.
     */
    private boolean sizeApplied = false;
    /**
     * 0 means no scale has been measured yet; the non-full branch fits once to obtain it and
     * reuses it afterwards.
     */
    private float savedScale = 0f;

    public LifeWidget() {
        // The heart sits in its own group sized to the 70-pixel-high image, so the count and plus
        // icon can be laid out against the heart's bounds.
        Group mid = new Group();
        Image mainImage = ResourceManager.newCachedImage("images/texture2d/common/heart.png");
        AlignUtils.scaleToHeight(mainImage, 70);
        AlignUtils.matchSize(mid, mainImage);
        mid.addActor(mainImage);

        setupPanel(ResourceManager.newCachedImage("images/texture2d/main/stateLabel/background.png"),
                LabelPresets.createAccentTextScaled(String.valueOf(LifeManager.getLifeCount()), 1f),
                mid);
        AlignUtils.alignToParentOffset(mid, Align.center, Align.left, 25, 0);

        OutlinedLabel lifeNumLabel = LabelPresets.createAccentTextScaled(
                String.valueOf(LifeManager.getLifeCount()), 1f);
        mid.addActor(lifeNumLabel);
        lifeNumLabel.setSizeAndFit(mid.getWidth() * 0.7f, mid.getHeight() * 0.7f);
        AlignUtils.alignOffset(lifeNumLabel, Align.center, 0, 0);

        Image addImage = ResourceManager.newCachedImage("images/texture2d/main/stateLabel/add.png");
        AlignUtils.scaleToHeight(addImage, 40);
        mid.addActor(addImage);
        AlignUtils.alignOffset(addImage, Align.bottomRight, 5, -10);

        // Polling keeps the plus icon and both texts current without needing events from the life
        // code.
        addAction(ActionFactory.runAndRepeatEvery(() -> {
            addImage.setVisible(LifeService.canLivesBePurchased());
            updateLifeState(mainImage, lifeNumLabel, label);
        }, 0.02f));

        // The purchase dialog opens only if lives can still be bought at the moment the action
        // fires.
        ActorChains.addTimedAction(this, 0.20000002f, 0.13333334f, () -> {
            if (LifeService.canLivesBePurchased()) {
                new LifePurchaseDialog();
            }
        });

        TouchScaleHelper.addPulseEffect(this);
    }

    private void updateLifeState(Image heartImage,
                                 OutlinedLabel lifeNumLabel,
                                 OutlinedLabel lifeStateLabel) {
        ItemType type = ItemType.TIME_LIFE_UNLIMITED;
        if (LifeManager.isTimeBuffActive(type)) {
            // Remaining buff time in milliseconds: an end 90000 ms ahead of now passes 90000 to
            // TimeFormat.format.
            long formatLong = LifeManager.getTimeBuffEnd(type) - System.currentTimeMillis();
            lifeNumLabel.setVisible(false);
            lifeStateLabel.setText(TimeFormat.format(formatLong));
            heartImage.setDrawable(ResourceManager.getCachedSprite("images/texture2d/vip/heart.png"));
            if (!sizeApplied) {
                lifeStateLabel.setAutoFit(true);
                lifeStateLabel.setSizeAndFit(getWidth() * 0.58f, getHeight() * 0.68f);
                savedScale = lifeStateLabel.getFontScaleX();
                sizeApplied = true;
            }
        } else {
            lifeNumLabel.setVisible(true);
            heartImage.setDrawable(ResourceManager.getCachedSprite("images/texture2d/common/heart.png"));
            lifeStateLabel.setText(LifeManager.getLifeText());
            // The full text is refitted to 58% by 68% of the widget every tick; other texts reuse
            // savedScale, so the font size stays constant as the text changes.
            boolean textIsFull = lifeStateLabel.textEquals(GameStrings.full);
            sizeApplied = !textIsFull;
            if (textIsFull) {
                lifeStateLabel.setSizeAndFit(getWidth() * 0.58f, getHeight() * 0.68f);
                lifeStateLabel.setAutoFit(true);
            } else {
                if (savedScale == 0f) {
                    lifeStateLabel.setSizeAndFit(getWidth() * 0.58f, getHeight() * 0.68f);
                    savedScale = lifeStateLabel.getFontScaleX();
                }
                lifeStateLabel.setAutoFit(true);
                lifeStateLabel.setFontScale(savedScale);
            }
        }
        // Re-aligned on every tick because the text, and with it the label's size, may have
        // changed.
        AlignUtils.alignOffset(lifeStateLabel, Align.right, -20, 0);
        lifeNumLabel.setText(LifeManager.getLifeCount());
    }
}
