/*
 * Full-screen reward overlay. A dimmer and this group go onto the top layer, a Spine animation
 * plays, and one BuffCard per RewardItem is created with a staggered pop-in. arrangeActors places
 * the cards according to how many there are. A "tap to continue" label appears once the last card
 * finishes, and only then does a tap run onComplete and remove the panel. The overridden remove
 * fires closeSignal (the Completion signal) through dispose and takes the dimmer off the layer
 * too, so onComplete always runs before Completion listeners.
 */
package com.badlogic.gdx.ui.common;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.audio.SoundManager;
import app.input.LayerManager;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import app.particle.ScaledParticleActor;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import app.ui3.LabelFactory;
import app.widget.BuffCard;
import app.widget.OutlinedLabel;

import completion.Completion;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import util.events.MulticastVoidListener;
import util.events.VoidListener;

/**
 * 奖励结算面板。
 * <p>按奖项数量（1~8）布局奖励卡片，卡片逐个入场，入场结束后点击关闭。</p>
 * <p>布局策略：</p>
 * <ul>
 *   <li>1项：居中</li>
 *   <li>2项：左右排列</li>
 *   <li>3项：左右两侧 + 中间一项略高</li>
 *   <li>4项：左右远端各一 + 中间上方两项</li>
 *   <li>5项：左右远端各一 + 中间上方一项 + 下方两项</li>
 *   <li>6项：表格两行，每行3项</li>
 *   <li>7项：居中1 + 环绕6</li>
 *   <li>8项：表格两行，每行4项</li>
 * </ul>
 */
public class RewardPanel extends Group implements Disposable, Completion {
    /** 关闭面板时触发 */
    private final MulticastVoidListener closeSignal = new MulticastVoidListener();
    /** 半透明遮罩 */
    private final com.badlogic.gdx.scenes.scene2d.ui.Image dimmer;

    /**
     * 构造奖励结算面板。
     *
     * @param rewardGroup 奖励分组（包含奖励列表）
     * @param onComplete  面板关闭后的回调
     */
    public RewardPanel(RewardGroup rewardGroup, VoidListener onComplete) {
        // The dimmer is added to the top layer before this panel, so it is drawn underneath the
        // cards.
        dimmer = SceneUtils.createOverlay();
        LayerManager.top().addActor(dimmer);
        LayerManager.top().addActor(this);

        // The panel must fill the screen before the offsets below read getHeight().
        SceneUtils.fillScreen(this);
        // 遮罩入场：alpha 0.3 → 原值
        float dimmerAlpha = dimmer.getColor().a;
        dimmer.getColor().a = 0.3f;
        dimmer.addAction(Actions.alpha(dimmerAlpha, 0.5f));

        // 奖励动画
        SkeletonActor rewardUI = ResourceManager.newSpineActor("images/dbres/rewards.json");
        rewardUI.setSize(50, 50);
        addActor(rewardUI);
        // The animation sits 20% of the screen height below the alignment point, and the tap label
        // sits 20% above its own.
        AlignUtils.alignOffset(rewardUI, 2, 0, -getHeight() * 0.2f);
        rewardUI.setAnimationByIndex(0, false);

        // "点击继续"提示标签（延后显示）
        OutlinedLabel tapLabel = LabelFactory.createBoldLabel(GameStrings.tapToContinue);
        tapLabel.setAutoFit(false);
        tapLabel.setFontScale(1f);
        tapLabel.setStyleColor(SceneUtils.rgbColor(254, 229, 173));
        tapLabel.setOutline(1.25f, SceneUtils.rgbColor(238, 51, 0));
        tapLabel.relayout();
        addActor(tapLabel);

        AlignUtils.alignOffset(tapLabel, 4, 0, getHeight() * 0.2f);
        tapLabel.setVisible(false);

        // 创建奖励卡片并逐个入场（0.1s 间隔，淡入放大 + 粒子 + 音效）
        Array<BuffCard> entries = new Array<>();
        // maxDelay holds the start delay of the next card, so card k (0-based) starts at 0.1k
        // seconds.
        float maxDelay = 0;
        for (RewardItem reward : rewardGroup.items) {
            BuffCard entry = new BuffCard(reward, 120);
            addActor(entry);
            entries.add(entry);

            final BuffCard card = entry;
            // Cards start invisible at scale 0 with origin 1 (libgdx center), so they grow out
            // from their middle.
            entry.setScale(0);
            entry.getColor().a = 0;
            entry.setOrigin(1);

            // Inside the parallel, the run action finishes on its first act. The particles and
            // sound therefore start as the card begins to appear, not after its 0.2 s fade.
            entry.addAction(Actions.sequence(
                    Actions.delay(maxDelay),
                    Actions.parallel(
                            Actions.fadeIn(0.2f),
                            Actions.scaleTo(1f, 1f, 0.2f),
                            Actions.run(() -> {
                                ScaledParticleActor bursts = ResourceManager.createParticleEffect("images/particle/universalPropGet/shoot_tongyongparticle");
                                bursts.setSize(50, 50);
                                // The run fires after the constructor, so with 6 or 8 cards the
                                // parent is the Table from arrangeActors. addActorBefore draws the
                                // burst behind the card in whichever parent holds it.
                                card.getParent().addActorBefore(card, bursts);
                                AlignUtils.alignToActorOffset(bursts, card, 1, card.getWidth() * 0.2f, card.getHeight() * 0.2f);
                                // Each burst removes itself when the effect ends, so repeated
                                // rewards do not pile up actors.
                                bursts.setRemoveOnComplete();
                                SoundManager.playEffectOnce("sound/se/lingqujiangli.mp3");
                            })
                    )
            ));

            maxDelay += 0.1f;
        }

        // Arranging happens after every card exists, because the layout chosen depends on the
        // total count.
        arrangeActors(entries, this);

        // 入场动画完成后显示"点击继续"，点击后关闭面板
        final RewardPanel self = this;
        // With n cards the label appears at 0.1n+0.1 seconds. The last card starts at 0.1(n-1) and
        // ends its 0.2s fade at 0.1n+0.1; e.g. with 5 cards the label shows at 0.6s, when the last
        // card finishes.
        tapLabel.addAction(Actions.delay(maxDelay + 0.1f, Actions.run(() -> {
            tapLabel.setVisible(true);

            // The tap handler is registered only inside the delayed run, so taps during the card
            // intro do nothing.
            ActorChains.addRunAction(self, () -> {
                if (onComplete != null) {
                    onComplete.invoke();
                }
                // self.remove() goes through the override below, which fires closeSignal and
                // removes the dimmer.
                self.remove();
            });
        })));
    }

    /**
     * 根据奖项数量（1~8）应用不同的排列策略。
     *
     * @param entries 奖励卡片列表（0-indexed）
     * @param container 容器父节点
     */
    private static void arrangeActors(Array<BuffCard> entries, Group container) {
        // One Table is shared by all iterations and is used only by the 6- and 8-card layouts.
        Table table = new Table();
        final float spacing = 40;
        for (int i = 0; i < entries.size; i++) {
            com.badlogic.gdx.scenes.scene2d.Actor entry = entries.get(i);
            // The switch is on the total size, so every card takes the same branch and only its
            // index changes its position.
            switch (entries.size) {
                // 只有一个奖励：居中
                case 1:
                    AlignUtils.alignTo(entry, 1, container, 1);
                    break;

                // 两个奖励：左右排列
                case 2:
                    // Two cards sit 40 px either side of the center.
                    AlignUtils.alignToOffset(entry, i == 0 ? 16 : 8, container, 1, i == 0 ? -spacing : spacing, 0);
                    break;

                // 三个奖励：左右两侧 + 中间一项略高
                case 3: {
                    // With three cards, card 0 is at -120, card 2 at +120, and card 1 is centered
                    // and 24 px higher.
                    int align = i == 0 ? 16 : i == 1 ? 4 : 8;
                    float offsetX = i == 0 ? -120 : i == 1 ? 0 : 120;
                    float offsetY = i == 1 ? 24 : 0;
                    AlignUtils.alignToOffset(entry, align, container, 1, offsetX, offsetY);
                    break;
                }
                case 4:
                    if (i == 1) {
                        // With four cards, cards 1 and 2 sit at ±20 x and 32 px up. Cards 0 and 3
                        // go to ±152 (40 × 3.8).
                        AlignUtils.alignToOffset(entry, 20, container, 1, -spacing * 0.5f, spacing * 0.8f);
                    } else if (i == 2) {
                        AlignUtils.alignToOffset(entry, 12, container, 1, spacing * 0.5f, spacing * 0.8f);
                    } else if (i == 0) {
                        AlignUtils.alignToOffset(entry, 16, container, 1, -spacing * 3.8f, 0);
                    } else {
                        AlignUtils.alignToOffset(entry, 8, container, 1, spacing * 3.8f, 0);
                    }
                    break;
                case 5:
                    // With five cards, card 1 is 40 px up and cards 0 and 2 are at ±152. Card 4
                    // goes to -60 and card 3 to +60, both 68 px down.
                    if (i == 1) {
                        AlignUtils.alignToOffset(entry, 4, container, 1, 0, spacing);
                    } else if (i == 0) {
                        AlignUtils.alignToOffset(entry, 16, container, 1, -spacing * 3.8f, 0);
                    } else if (i == 2) {
                        AlignUtils.alignToOffset(entry, 8, container, 1, spacing * 3.8f, 0);
                    } else if (i == 4) {
                        AlignUtils.alignToOffset(entry, 18, container, 1, -spacing * 1.5f, -spacing * 1.7f);
                    } else if (i == 3) {
                        AlignUtils.alignToOffset(entry, 10, container, 1, spacing * 1.5f, -spacing * 1.7f);
                    }
                    break;
                // 六个奖励：放入表格，每行3个
                case 6:
                    // The card is detached from the container so the Table can own it. Row breaks
                    // at index 3, and the table is packed and centered after index 5, giving two
                    // rows of three.
                    entry.remove();
                    if (i == 3) {
                        table.row();
                    }
                    // 20 px padding on every side puts 40 px between neighbouring cells.
                    table.add(entry).pad(20, 20, 20, 20);
                    if (i == 5) {
                        table.pack();
                        container.addActor(table);
                        AlignUtils.align(table, 1);
                    }
                    break;
                // 七个奖励：居中1个，其余6个环绕
                case 7:
                    // With seven cards, card 0 is centered. Cards 1 and 4 are at ±168 x and 48 up,
                    // cards 2 and 3 at ±54 and 120 up, and cards 5 and 6 at ±84 and 60 down.
                    if (i == 0) {
                        AlignUtils.alignTo(entry, 1, container, 1);
                    } else if (i == 1 || i == 4) {
                        AlignUtils.alignToOffset(entry, i == 1 ? 16 : 8, container, 1, (i == 1 ? -60f : 60f) * 2.8f, 48);
                    } else if (i == 2 || i == 3) {
                        AlignUtils.alignToOffset(entry, i == 2 ? 20 : 12, container, 1, (i == 2 ? -60f : 60f) * 0.9f, 120);
                    } else {
                        AlignUtils.alignToOffset(entry, i == 5 ? 18 : 10, container, 1, 1.4f * (i == 5 ? -60f : 60f), -60);
                    }
                    break;
                // 八个奖励：放入表格，每行4个
                case 8:
                    // Same table layout as six cards, but the row break is at index 4 and packing
                    // happens after index 7, giving two rows of four.
                    entry.remove();
                    if (i == 4) {
                        table.row();
                    }
                    table.add(entry).pad(20, 20, 20, 20);
                    if (i == 7) {
                        table.pack();
                        container.addActor(table);
                        AlignUtils.align(table, 1);
                    }
                    break;
                // Above eight cards no branch applies, so the cards keep the position they were
                // added at. With zero items the loop never runs.
                default:
                    break;
            }
        }
    }

    /**
     * 返回关闭信号 {@link Completion#getDisposeSignal()}
     */
    @Override
    public MulticastVoidListener getDisposeSignal() {
        // Completion callers listen on closeSignal, which fires from dispose.
        return closeSignal;
    }

    /**
     * 释放资源并触发关闭信号 {@link com.badlogic.gdx.utils.Disposable#dispose()}
     */
    @Override
    public void dispose() {
        // dispose only fires the signal; it detaches nothing.
        closeSignal.invoke();
    }

    /**
     * 移除面板并清理资源 {@link com.badlogic.gdx.scenes.scene2d.Actor#remove()}
     */
    @Override
    public boolean remove() {
        // The signal fires first, while the panel and dimmer are still attached; then the dimmer
        // is removed, then the panel itself.
        dispose();
        dimmer.remove();
        return super.remove();
    }
}
