/*
 * Arranges the main screen's footer overlay: the coin and life widgets, the settings button, a
 * bottom play panel and left and right columns of feature buttons, whose actors come from
 * MainModuleMenu. Touchable.childrenOnly lets touches on empty areas of this group pass to actors
 * beneath, while its buttons still respond. The bottom row is packed and aligned in an action,
 * offset by the banner ad placeholder height. The side columns are packed and aligned in a
 * repeating action given 0.2f, moved down by the collection panel's height plus 25 whenever that
 * panel exists.
 */
package com.badlogic.gdx.ui.main;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.collection2.CollectionPanel;
import app.dialog.BaseGame;
import app.json.EventRegistry;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.ui.mask.WrapLayout;
import app.ui2.OrientedActors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.service.AdService;

public class MainFooterScreen extends OrientedActors<MainModuleMenu> {
    public MainFooterScreen() {
        super(new MainFooterContent(), null);
    }

    private static class MainFooterContent extends MainModuleMenu {

        public MainFooterContent() {
            EventRegistry.register(this);
            setTouchable(Touchable.childrenOnly);

            // 创建粮票按钮
            final Actor coinAddButton = new CoinAddButton(true);
            addActor(coinAddButton);
            AlignUtils.alignOffset(coinAddButton, 10,  20f, -25f);

            // 创建生命值显示部件
            final LifeWidget lifeWidget = new LifeWidget();
            addActor(lifeWidget);
            // Placed 30 to the right of the coin button, so the coin button must be positioned
            // first.
            AlignUtils.alignOffset(lifeWidget, 10, coinAddButton.getRight() + 30f, -25f);

            addActor(settingsButton);
            AlignUtils.alignOffset(settingsButton, 18, -25f, -20f);

            // 创建主要按钮面板
            final WrapLayout topRow = new WrapLayout();
            addActor(topRow);

            Group playPanel = new Group();
            // The panel spans the stage width and is 35 taller than the play level panel.
            playPanel.setSize(BaseGame.getStage().getWidth(), playLevelPanel.getHeight() + 35);
            topRow.addActor(playPanel);

            playPanel.addActor(emptyPanel);
            // Aligned by its right edge 40 from the panel's right side, vertically centred.
            emptyPanel.setPosition( playPanel.getWidth() - 40,  playPanel.getHeight() / 2, 16);

            playPanel.addActor(debugButton);
            AlignUtils.alignOffset( debugButton, 20, -35f, 140f);

            playPanel.addActor(playLevelPanel);
            AlignUtils.alignOffset(playLevelPanel, 4, 0f, 20f);

            addActor(touchDetector);
            // Adding an actor to another group takes it out of its old parent, so touchDetector
            // ends up only in playPanel.
            playPanel.addActor(touchDetector);
            // Aligned by its left edge 40 from the panel's left side, vertically centred.
            touchDetector.setPosition(40,playPanel.getHeight() / 2, 8);

            topRow.setAlignment(4);

            // 添加按钮行动作
            addAction(Actions.sequence(ActionFactory.runOnAct(() -> {
                // Packing happens inside the action so the row is measured once its children are
                // in place.
                topRow.pack();
                AlignUtils.alignOffset(topRow, 4, 0f, AdService.currentBannerAdPlaceHolderHeight());
            })));

            // 创建左侧按钮组
            final WrapLayout leftButtons = new WrapLayout();
            addActor(leftButtons);
            leftButtons.setRowSpacing(30f);
            leftButtons.setAlignment(10);
            leftButtons.addActor(clockInButton);
            leftButtons.addActor(rewardGroup);
            leftButtons.addActor(dialogLayer);
            leftButtons.addActor(packagePanel);
            leftButtons.addActor(panelCache);
            leftButtons.addActor(luckySpinButton);
            leftButtons.addActor(treasureButton);
            leftButtons.addActor(coinButton);

            // 创建右侧按钮组
            final WrapLayout rightButtons = new WrapLayout();
            addActor(rightButtons);
            rightButtons.setRowSpacing(30f);
            rightButtons.setAlignment(18);
            rightButtons.addActor(giftButton);
            rightButtons.addActor(passButton);
            rightButtons.addActor(noAdButton);
            rightButtons.addActor(vipButton);
            rightButtons.addActor(saleButton);

            // 延迟调整两侧按钮组位置
            addAction(ActionFactory.runAndRepeatEvery(() -> {
                // 根据活动面板高度计算偏移
                final Actor activityRewardButtons = CollectionPanel.getInstance();
                // Without a collection panel the offset is 0 and both columns sit 125 below the
                // top edge offset.
                final float buttonGroupOffset = activityRewardButtons != null ? activityRewardButtons.getHeight() + 25f : 0f;
                // 调整左侧按钮组位置
                leftButtons.pack();
                AlignUtils.alignOffset(leftButtons, 10, 20f, -125f - buttonGroupOffset);

                // 调整右侧按钮组位置
                rightButtons.pack();
                AlignUtils.alignOffset(rightButtons, 18, -20f, -125f - buttonGroupOffset);
            }, 0.2f));
        }

    }
}
