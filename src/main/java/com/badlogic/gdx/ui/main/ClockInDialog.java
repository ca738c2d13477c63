/*
 * Builds the daily clock-in popup: a seven-day reward grid, a claim panel with a free button and
 * an ad-rewarded button, and a bar of accumulated clock-ins with milestone chests. Each day cell
 * reads the current clock day and claim state from ClockInPreferences and redraws itself.
 * ClaimPanel pays out rewards through RewardService and updates the claim state in the completion
 * callback, then refreshes the grid and buttons. The progress bar and milestones subscribe to
 * ClockInService.afterAccumulatedClockInCountChanged and unsubscribe through the dialog's dispose
 * signal. A touch anywhere on the dialog first hides all prize bubbles through touchSignal, after
 * which a touched milestone shows its own bubble.
 */
package com.badlogic.gdx.ui.main;

import util.events.MulticastVoidListener;
import util.events.ValueListener;
import util.events.VoidListener;

import app.audio.ResourceManager;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.widget.BasePopup;
import app.widget.BuffCard;
import app.widget.CaptionedImage;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import app.widget.OutlinedLabel;

import app.bootstrap.ServiceEvents;

import app.layout.LayoutGroup;

import app.persistence.ClockInPreferences;

import app.ui.mask.MaskedWidget;

import app.ui.widget.ProgressBarWidget;

import app.ui3.ButtonBackgrounds;
import app.ui3.ChestFactory;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;

import reward.AccumulatedClockInRewards;
import reward.ClockInRewards;

import app.json.ActorLayout;
import app.json.AdManager;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import app.json.SizeUtil;
import app.json.TimeFormat;
import app.json.TimeUtil2;

import app.util2.StringUtil;

import completion.Completion;

import app.shader.DisabledShader;
import shader.HdrShader;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ui.widget.ViewportGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.RewardService;
import com.badlogic.gdx.service.clockin.ClockInConfigsService;
import com.badlogic.gdx.service.clockin.ClockInService;

import java.util.ArrayList;
import java.util.Iterator;

public class ClockInDialog extends BasePopup implements Completion {
    /**
     * Seven cells are built; the seventh uses the large icons and spans the whole last grid row.
     */
    final private static int DAYS_PER_WEEK = 7;
    /**
     * Fired from dispose(); inner widgets register unsubscribe callbacks here, so their listeners
     * on the static ClockInService signal are removed together with the dialog.
     */
    final private MulticastVoidListener disposeSignal = new MulticastVoidListener();
    /**
     * Fired on every touch-down captured by the dialog; each milestone registers a callback here
     * that hides its prize bubble.
     */
    final private MulticastVoidListener touchSignal = new MulticastVoidListener();

    // region     ---   Refs
    static public VoidListener createDialog = () -> ServiceEvents.dataEvent.add(9, dialog -> {
        // Registers under data event key 9; when the event fires, a new dialog is built and its
        // disposal is forwarded to the dispose signal of the object passed to the handler, so that
        // object's listeners run when this popup is disposed.
        new ClockInDialog().getDisposeSignal().add((VoidListener) () -> dialog.getDisposeSignal().invoke());
    });
    // endregion

    public ClockInDialog() {
        // region     ---   背景
        // 背景图片（外框）
        Image bgImg = ResourceManager.newCachedImage("images/texture2d/clockIn/background.png");
        OutlinedLabel title = LabelFactory.createGradientFontLabel(GameStrings.dailyRewards);
        CaptionedImage bg = new CaptionedImage(null, title);
        // setupLayout places the frame, the captioned title and a close button; the title and
        // inherited badge offsets below are applied afterwards, so they adjust the positions it
        // set.
        setupLayout(bgImg, bg, ButtonBackgrounds.createCloseButton());
        // 标题描边与缩放，位置微调
        title.setOutline(1.25F, SceneUtils.rgbColor(70, 37, 18));
        title.setFontScale(0.9F);
        title.moveBy(0, -70);
        badge.moveBy(-60, -95);
        // endregion
        // region     ---   背景中的每天的内容
        final DayGrid dayGrid = new DayGrid();
        addActor(dayGrid);
        AlignUtils.alignOffset(dayGrid, 1, 0, -65);
        // Refreshed once here so the cells show the stored state before any claim.
        dayGrid.refreshDayItems();
        // endregion

        // region     ---   确认按钮
        final ClaimPanel claimPanel = new ClaimPanel(dayGrid, bgImg);
        // The panel receives the grid so each claim can redraw the cells, and the frame image so
        // it can align itself to it and clear the frame's listeners once the day is fully claimed.
        addActor(claimPanel);
        // endregion

        // region     ---   进度条
        final AccumulatedProgress progress = new AccumulatedProgress();
        addActor(progress);
        AlignUtils.alignToActorOffset(progress, bgImg, 2, 0, -167.5F);
        // endregion

        // region     ---   按钮缓动效果
        claimPanel.addAction(ActionFactory.runAndRepeatEvery(() -> {
            // Re-laid out, packed and re-anchored to the frame every 0.1 seconds, because showing
            // or hiding a button or changing its label text changes the panel's size; without this
            // it would keep its old size and position.
            claimPanel.layout();
            claimPanel.pack();
            AlignUtils.alignToActorOffset(claimPanel, bgImg, 4, 0, 50);
        }, 0.1F));
        // endregion

        // 除了关闭按钮之外的部分
        addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A capture listener runs before the children's listeners, so bubbles are hidden
                // first and a milestone's own touch action can then show its bubble on the same
                // touch.
                touchSignal.invoke();
                // The base InputListener returns false, so this listener does not take touch focus
                // and the event goes on to the child actors.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        /*-----------------------------------End Constructor-----------------------------------*/
    }

    /**
     * {@inheritDoc}
     */
    @Override public MulticastVoidListener getDisposeSignal() {
        return disposeSignal;
    }

    @Override public void dispose() {
        super.dispose();
        // Fired after the base disposal, so the unsubscribe callbacks run once the popup itself
        // has been torn down.
        disposeSignal.invoke();
    }

    /**
     * Lays the seven cells out as two rows of three and a final row holding only day seven,
     * spanning all three columns; dayItems keeps them in day order, so index i holds day i + 1.
     */
    private static class DayGrid extends Table {
        private final DayItem[] dayItems = new DayItem[DAYS_PER_WEEK];

        DayGrid() {
            // top 3
            for (int i = 0; i < 3; i++) {
                // Day numbers are 1-based: the first row gets days 1 to 3 at indices 0 to 2.
                final DayItem item = new DayItem(i + 1);
                add(item).pad(10, 7, 10, 7);
                dayItems[i] = item;
            }

            // center 3
            row();
            for (int i = 0; i < 3; i++) {
                // i + 4 gives days 4 to 6, stored at indices 3 to 5.
                final DayItem item = new DayItem(i + 4);
                add(item).pad(10, 7, 10, 7);
                dayItems[i + 3] = item;
            }

            row();

            // last day
            final DayItem item = new DayItem(7);
            add(item).colspan(3).pad(10, 7, 10, 7);
            dayItems[6] = item;

            row();
        }

        /**
         * Each cell reads the preferences itself, so calling this after any claim state change is
         * enough to redraw the whole week.
         */
        private void refreshDayItems() {
            for (DayItem item : dayItems) {
                item.refreshState();
            }
        }
    }

    /**
     * Holds the free claim button and the ad button side by side; which one shows and what it says
     * depends only on the stored claim state, which updateButtons reads again after each claim.
     */
    private static class ClaimPanel extends HorizontalGroup {


        /**
         * Used both as the rewarded-ad placement key and as the analytics event name after a
         * claim.
         */
        private final String rewardKey = "dailyReward";
        private final Image background;
        // 领取按钮
        private final ClaimButton claimButton;
        // 广告领取按钮
        private final ClaimButton adButton;


        ClaimPanel(DayGrid dayGrid, Image bgImg) {
            this.background = bgImg;
            space(5);

            // -- button 1
            claimButton = createButton("images/texture2d/common/cyanButton.png", GameStrings.claim);
            claimButton.label.setOutline(1.5F, SceneUtils.rgbColor(7, 75, 86));
            addActor(claimButton);

            // -- button 2
            adButton = createButton("images/texture2d/common/greenButton.png", "Claim x2");
            adButton.label.setOutline(1.5F, SceneUtils.rgbColor(12, 85, 4));
            // The ribbon is added to the ad button itself, so it moves and scales with the button.
            addAdRibbon(adButton);
            addActor(adButton);


            // click listener for button
            ActorChains.addTimedAction(claimButton, 0.4166667F, 0.13333334F, () -> {
                // The free claim always pays single rewards; buttons and cells are refreshed right
                // after the call and again inside the claim callback.
                claim(1, dayGrid);
                updateButtons();
                dayGrid.refreshDayItems();
            });
            ActorChains.addTimedAction(adButton, 0.4166667F, 0.13333334F, () -> {
                // The callback receives whether the ad ended with a reward; on false nothing is
                // claimed and the state stays as it was.
                AdManager.showRewarded(rewardKey, adRewardOrNot -> {
                    if (!adRewardOrNot) return;
                    // 拿过免费的奖励后看视频只需要拿一倍的奖励就ok了，如果还没拿过免费的奖励就需要拿两倍的奖励
                    boolean isRewardedBefore = ClockInPreferences.getClaimState() == ClockInPreferences.ClaimState.COMMON;
                    // Example: after a free claim the state is COMMON, so the ad pays 1x and the
                    // callback moves COMMON to DOUBLE, two payouts in total; with no free claim
                    // yet it pays 2x at once and the state becomes DOUBLE.
                    if (isRewardedBefore) {
                        claim(1, dayGrid);
                    } else {
                        claim(2, dayGrid);
                    }
                });
            });

            // update buttons
            updateButtons();
        }

        /*---------------------------------------Utility Methods---------------------------------------*/

        /**
         *
         * @param mult 领取倍数
         * @param dayGrid
         */
        private void claim(final int mult, final DayGrid dayGrid) {
            // 获取签到日
            int currentClockInDay = ClockInPreferences.getClockDay();
            // 获取签到的奖励
            ClockInRewards rewards = ClockInConfigsService.getClockInRewardsByDay(currentClockInDay);
            // 转换奖励并乘倍数
            RewardGroup claimedRewards = RewardGroup.fromCollection(rewards.getItemData()).scaled(mult);
            // 计算该会话id
            String sessId = "day_" + currentClockInDay;
            // The session id is day_ plus the clock day, e.g. clock day 3 gives day_3, and the
            // fourth argument is true whenever mult is not 1. Preferences change only inside the
            // callback passed to RewardService.
            RewardService.claim("clockIn", sessId, mult, mult != 1, claimedRewards, () -> {
                // 奖励领取完之后 想着的修改相关的Preference
                ClockInPreferences.ClaimState previousState = ClockInPreferences.getClaimState();
                // A single claim toggles the state: COMMON becomes DOUBLE, and any other state,
                // NO_CLAIM included, becomes COMMON. A multiplied claim always sets DOUBLE.
                if (mult == 1) {
                    ClockInPreferences.ClaimState newState;
                    if (previousState == ClockInPreferences.ClaimState.COMMON) {
                        newState = ClockInPreferences.ClaimState.DOUBLE;
                    } else {
                        newState = ClockInPreferences.ClaimState.COMMON;
                    }
                    ClockInPreferences.setClaimState(newState);
                } else {
                    ClockInPreferences.setClaimState(ClockInPreferences.ClaimState.DOUBLE);
                }
                // 刷新签到页面
                dayGrid.refreshDayItems();
                updateButtons();
                // 数据埋点
                SceneUtils.trackEventWithUploads(rewardKey, claimedRewards, "mult", mult);
                // 非Common状态->总签到累积数量+1
                if (previousState == ClockInPreferences.ClaimState.COMMON) {
                    return;
                }
                ClockInService.addAccumulateClockInCount();
            });
        }

        private ClaimButton createButton(String imgPath, String labelText) {
            OutlinedLabel buttonText = LabelFactory.createBoldLabel(labelText);
            buttonText.setStyleColor(new Color(-1724929));
            buttonText.setOutlineColor(new Color(1327956991));
            buttonText.setAutoFit(false);
            buttonText.setFontScale(0.6F);
            // Called after the scale change with auto-fit off, so the label's size reflects the
            // 0.6 scale before ClaimButton centres it.
            buttonText.relayout();
            Image buttonFrame = ResourceManager.newSizedImage(imgPath, 250.0F, 80.0F, 30, 30, 30, 30);
            return new ClaimButton(buttonFrame, buttonText);
        }

        private void addAdRibbon(Group button) {
            Actor adRibbon = ResourceManager.newCachedImage("images/texture2d/common/adRibbon.png");
            // Origin and alignment use the same top-left corner, so the 0.6 scale shrinks the
            // ribbon toward the corner it is pinned to.
            adRibbon.setOrigin(10);
            button.addActor(adRibbon);
            AlignUtils.align(adRibbon, 10);
            adRibbon.setScale(0.6F);
        }

        private void updateButtons() {
            ClockInPreferences.ClaimState state = ClockInPreferences.getClaimState();
            // NO_CLAIM shows both buttons; COMMON leaves only the ad button for a second claim;
            // any other state ends the day's claims.
            switch (state) {
                case NO_CLAIM:
                    claimButton.label.setText(GameStrings.claim);
                    claimButton.setVisible(true);
                    adButton.setVisible(true);
                    // 设置按钮可以点击
                    claimButton.setTouchable(Touchable.enabled);
                    break;
                case COMMON: // 领了普通之后让他去看对应天数的广告
                    adButton.setVisible(true);
                    adButton.getLabel().setText("Claim again");
                    claimButton.setVisible(false);
                    break;
                default: {
                    adButton.setVisible(false);
                    claimButton.setVisible(true);
                    // 设置领取时间
                    claimButton.addAction(ActionFactory.runAndRepeatEvery(() -> claimButton.label.setText(TimeFormat.format(TimeUtil2.getTimeUntilNextDay())), 0.2F));
                    // 按钮不可点击
                    claimButton.setTouchable(Touchable.disabled);
                    // Touch is disabled and all listeners are removed, so the button no longer
                    // reacts at all.
                    claimButton.clearListeners();
                    // 灰化按钮
                    LayoutGroup data = new LayoutGroup();
                    data.setTarget(DisabledShader.get());
                    Color color = SceneUtils.rgbColor(204, 204, 204);
                    data.putBounds("a_color", color.r, color.g, color.b, color.a);
                    claimButton.visit(data);
                    // The frame's listeners are cleared as well once the day is fully claimed.
                    background.clearListeners();
                    }
                    break;
            }
        }


        /**
         * A button sized to its frame image with the label centred on top; ClaimPanel reads the
         * label field directly for text and outline changes.
         */
        private static class ClaimButton extends ViewportGroup {
            private final OutlinedLabel label;

            public ClaimButton(Image img, OutlinedLabel label) {
                this.addActor(img);
                AlignUtils.matchSize(this, img);
                this.label = label;
                this.addActor(label);
                AlignUtils.align(label, 1);

                TouchScaleHelper.addHighlightEffect(this);
            }

            public OutlinedLabel getLabel() {
                return label;
            }
        }
    }

    /**
     * Non-static because it adds its unsubscribe callback to the dialog's disposeSignal, and its
     * milestones reach the dialog's icon and touchSignal.
     */
    private class AccumulatedProgress extends Group {
        public AccumulatedProgress() {
            // -- bg
            Image bg = ResourceManager.newCachedImage("images/texture2d/clockIn/accumulated/progressBackground.png");
            addActor(bg);
            AlignUtils.matchSize(this, bg);

            // -- progress bar
            ProgressBarWidget progress = new ProgressBarWidget("images/texture2d/clockIn/accumulated/progressBar.png", true, 9, 9, 9, 9);
            addActor(progress);
            progress.setSize(477, 26);
            AlignUtils.alignOffset(progress, 8, 35, -2.75F);
            // Starts with the stored accumulated count; the listener below rewrites the text
            // whenever the count changes.
            final CaptionedImage progressValue = new CaptionedImage(ResourceManager.newCachedImage("images/texture2d/clockIn/accumulated/progressLabelBackground.png"), LabelFactory.createGradientLabel(Integer.valueOf(ClockInPreferences.accumulateCountPref.getValue())), 0.65F);
            addActor(progressValue);
            AlignUtils.alignTo(progressValue, 1, progress, 8);

            // -- milestones
            // get all milestones
            for (AccumulatedClockInRewards reward : ClockInConfigsService.getAccumulatedClockInRewardsList()) {
                final MilestoneItem milestone = new MilestoneItem(reward);
                addActor(milestone);
                // The bar maps 30 clock-ins to its full width: a 15-day milestone sits at 0.5 ×
                // 477 = 238.5 from the left, and a 30-day one would reach 1.0 but is clamped to
                // 0.975, about 465.
                float milestonePercent = reward.getClockInDays() / 30F;
                // 限制最靠右的奖励位置
                if (milestonePercent > 0.975f) milestonePercent = 0.975f;
                AlignUtils.alignToOffset(milestone, 1, progress, 8, progress.getWidth() * milestonePercent, 0);
            }

            final ProgressBarWidget finalProgress = progress;
            // Progress is count / 30, e.g. 12 clock-ins give 0.4.
            ValueListener<Integer> setProgressByClockInCountListener = integer -> {
                progressValue.getLabel().setText(integer);
                finalProgress.setProgress(integer / 30F, false);
            };
            ClockInService.afterAccumulatedClockInCountChanged.add(setProgressByClockInCountListener);
            // Removed when the dialog is disposed, since the ClockInService signal is static and
            // would otherwise keep calling into this widget.
            disposeSignal.add(() -> ClockInService.afterAccumulatedClockInCountChanged.remove(setProgressByClockInCountListener));
            // 更新进度
            setProgressByClockInCountListener.invoke(ClockInPreferences.accumulateCountPref.getValue());
        }

        /**
         * A chest with a Day N caption at one milestone on the bar; its prize bubble is added to
         * the dialog rather than to the item, so it can be raised above the other widgets and
         * moved freely.
         */
        private class MilestoneItem extends Group {
            public MilestoneItem(AccumulatedClockInRewards reward) {
                // --- 图片
                // 里程碑假想成是一个箱子
                Image chest = ChestFactory.createChestImage(reward.getChestId(), false, 55);
                addActor(chest);
                AlignUtils.matchSize(this, chest);
                // --- 标题
                Actor label = LabelFactory.createOutlinedLabel("Day " + reward.getClockInDays(), Color.WHITE, Palette.PALETTE_23, 1.35F);
                addActor(label);
                label.setSize(61.5F, 30F);
                AlignUtils.alignToParentOffset(label, 1, 4, 0, 10);

                // --- 奖励箱里的奖励
                final PrizeBubble prizeBubble = new PrizeBubble(reward);
                // Added to the dialog, not the milestone, so toFront below raises it over the
                // whole popup.
                this.outerProgress().outerDialog().addActor(prizeBubble);
                // Positioning is deferred to a later frame because this milestone is only added
                // and aligned by AccumulatedProgress after this constructor returns, and the
                // progress group is aligned by the dialog later still; coordinates read now would
                // be unplaced.
                Gdx.app.postRunnable(() -> {
                    Vector2 bubblePos = AlignUtils.localToActorCoords(MilestoneItem.this, 4, MilestoneItem.this.outerProgress().outerDialog());
                    // The bubble's top is set at the milestone's bottom, then lowered 30 more.
                    prizeBubble.setPosition(bubblePos.x, bubblePos.y, 2);
                    prizeBubble.moveBy(0, -30);
                    prizeBubble.toFront();
                    // If the bubble already lies inside the dialog's icon it stays under the
                    // milestone; otherwise it is shifted sideways toward whichever icon edge its
                    // centre is nearer to.
                    if (SizeUtil.isInside(prizeBubble, MilestoneItem.this.outerProgress().outerDialog().icon)) return;
                    float leftX = MilestoneItem.this.outerProgress().outerDialog().icon.getX(8);
                    float rightX = MilestoneItem.this.outerProgress().outerDialog().icon.getX(16);
                    float prizeCenterX = prizeBubble.getX(1);
                    float prizeCenterY = prizeBubble.getY(1);
                    // Example: a centre 100 from the icon's left edge and 300 from its right pins
                    // the bubble's left side to the icon's left edge plus 50.
                    if (Math.abs(prizeCenterX - leftX) < Math.abs(prizeCenterX - rightX)) {
                        // 靠左侧的奖励，则尝试将其移动到Icon的左侧
                        AlignUtils.alignToActorOffset(prizeBubble, MilestoneItem.this.outerProgress().outerDialog().icon, 8, 50, 0);
                    } else {
                        // 靠右侧的奖励，则尝试将其移动到Icon的右侧
                        AlignUtils.alignToActorOffset(prizeBubble, MilestoneItem.this.outerProgress().outerDialog().icon, 16, -50, 0);
                    }
                    // The edge alignment also sets Y, so the centre Y saved before is restored.
                    prizeBubble.setY(prizeCenterY, 1);
                    Vector2 newBubblePos = AlignUtils.localToActorCoords(MilestoneItem.this, 4, prizeBubble);
                    // The corner's top is moved to the milestone's bottom in bubble coordinates,
                    // keeping it under the chest after the sideways shift.
                    prizeBubble.corner.setX(newBubblePos.x, 2);
                });

                // 奖励试图可见性
                prizeBubble.setVisible(false);

                // 奖励可见性
                ValueListener<Integer> updateVisibility = integer -> setVisible(reward.getClockInDays() > integer);
                // A milestone is visible only while its day count is above the accumulated count,
                // e.g. a 7-day chest hides once the count reaches 7.
                ClockInService.afterAccumulatedClockInCountChanged.add(updateVisibility);
                disposeSignal.add(() -> ClockInService.afterAccumulatedClockInCountChanged.remove(updateVisibility));
                updateVisibility.invoke(ClockInPreferences.accumulateCountPref.getValue());

                // 触摸事件
                touchSignal.add(() -> prizeBubble.setVisible(false));
                // touchSignal hides every bubble in the dialog's capture phase first, so this run
                // action leaves only the touched milestone's bubble showing.
                ActorChains.addRunAction(this, () -> prizeBubble.setVisible(true));
            }

            private AccumulatedProgress outerProgress() {
                return AccumulatedProgress.this;
            }
        }

        /**
         * Gives the inner classes access to the enclosing dialog, for adding the bubble and
         * reading its icon.
         */
        final ClockInDialog outerDialog(){ return ClockInDialog.this;}
    }

    /**
     * A speech-bubble panel listing a milestone's reward cards under a caption, with a corner
     * image that points back at the milestone.
     */
    private static class PrizeBubble extends Group {
        private final Image corner;

        public PrizeBubble(AccumulatedClockInRewards reward) {
            ArrayList<Actor> cards = new ArrayList<>();
            for (RewardItem item : reward.getItemData()) {
                BuffCard card = new BuffCard(item, 65);
                addActor(card);
                cards.add(card);
            }
            // min width is 380
            int cardWidth = (65 + 20);
            // Width is 20 + 2 × 50 + 85 per card, floored at 380: three cards give 375, raised to
            // 380, while four give 460.
            int bubbleWidth = 20 + 2 * 50 + cardWidth * cards.size();
            if (bubbleWidth < 380) bubbleWidth = 380;
            // background behind the cards
            Image bg = ResourceManager.newSizedImage("images/texture2d/common/bubbleBox.png", bubbleWidth, 165, 21, 21, 21, 21);
            // Inserted before the first card so it is drawn behind the cards; this needs at least
            // one reward item, since cards.get(0) is read.
            addActorBefore(cards.get(0), bg);
            AlignUtils.matchSize(this, bg);

            corner = ResourceManager.newCachedImage("images/texture2d/common/bubbleCorner.png");
            addActor(corner);
            AlignUtils.alignToParentOffset(corner, 4, 2, 0, -8);
            corner.setScaleY(-1);

            // -- label
            Actor label = LabelFactory.createOutlinedLabel("Play for " + reward.getClockInDays() + " days to get the prize", Color.WHITE, Palette.PALETTE_23, 1.35F);
            addActor(label);
            // Kept at 340 so the caption fits inside the minimum bubble width of 380.
            label.setWidth(340);
            AlignUtils.alignOffset(label, 2, 0, -5);

            // -- cards
            ActorLayout.arrangeGrid(
                    cards.size(),
                    new Vector2(getX(1), getY(1) - 15),
                    cardWidth * cards.size(),
                    0,
                    cards.toArray(new Group[0])
            );
        }
    }

    /**
     * One day cell: icon, Day N caption, that day's reward cards with rotating glows, and a tick;
     * refreshState picks one of four looks from the stored clock day and claim state.
     */
    private static class DayItem extends Group {
        /**
         * Filled by populateItems; only reward types with a nonzero id get an entry.
         */
        private Array<DayGlow> glows;
        private final int day;
        private final MaskedWidget icon;
        private final OutlinedLabel dayText;
        private final Image tick;
        /**
         * Tint settings attached to the container; setHeaderGray rewrites its colour so the HDR
         * shader draws the cell gray or white.
         */
        private final LayoutGroup headerTint = new LayoutGroup();

        private void setHeaderGray(boolean isGray) {
            Color color = isGray ? Color.GRAY : Color.WHITE;
            headerTint.putBounds("a_hdrColor", color.r, color.g, color.b, color.a);
        }

        private String getIconPath(boolean isCurrentDay) {
            if (isCurrentDay) {
                // Day seven uses the big variants because its cell spans the whole last row.
                if (day == DAYS_PER_WEEK) {
                    return "images/texture2d/clockIn/bigSelected.png";
                }
                return "images/texture2d/clockIn/smallSelected.png";
            } else {
                if (day == DAYS_PER_WEEK) {
                    return "images/texture2d/clockIn/big.png";
                } else {
                    return "images/texture2d/clockIn/small.png";
                }
            }
        }

private DayItem(int day) {
    ViewportGroup container = new ViewportGroup();
            this.addActor(container);

        // The tint starts gray until refreshState applies the real state.
        container.visit(headerTint);
        headerTint.setTarget(HdrShader.program);
  headerTint.putBounds("a_hdrColor", Color.GRAY.r, Color.GRAY.g, Color.GRAY.b, Color.GRAY.a);
  headerTint.putBounds("a_intensity", 1f, 0f, 0f, 0f);
  this.day = day;



            // main image
            this.icon = new MaskedWidget(ResourceManager.getEffect(getIconPath(false), 50, 50, 50, 50));
            container.addActor(icon);
            // The cell takes the icon's size, so the caption, items and tick are aligned relative
            // to it.
            AlignUtils.matchSize(this, icon);
            // day image
            dayText = LabelPresets.createCaptionText(StringUtil.format(GameStrings.day$mute, day));
            dayText.setFontScale(0.5F);
            dayText.relayout();
            container.addActor(dayText);
            AlignUtils.alignToOffset(dayText, 2, icon, 2, 0, -20);

            // red/blue/green
            final Table items = new Table();
  container.addActor(items);
  AlignUtils.alignToOffset(items, 1, this, 1, 0, -10);

            // Rewards come from the config for this day number, so each cell shows its own day's
            // items.
            this.populateItems(day, items);

            // check mark
            this.tick = ResourceManager.newCachedImage("images/texture2d/common/tick.png");
            // The tick is added to the cell itself rather than to the tinted container.
            addActor(tick);
            AlignUtils.alignTo(tick, 1, this, 1);
        }

private void populateItems(int day, Table target) {
    ClockInRewards rewards = ClockInConfigsService.getClockInRewardsByDay(day);

  glows = new Array<>();
    for (RewardItem rewardInfo : rewards.getItemData()) {
        // Items with type id 0 are skipped and get no card.
        if (rewardInfo.getType().id == 0) continue;
  DayGlow glow = new DayGlow(rewardInfo);
  glows.add(glow);
 target.add(glow).pad(-2.5F);
    }
        }

private void refreshState() {
    // Past days always look fully claimed with a tick, today follows the claim state, and later
    // days look upcoming; e.g. with clock day 3, days 1 and 2 are ticked and days 4 to 7 look
    // upcoming.
    if (ClockInPreferences.getClockDay() > this.day) {
        applyDoubleState();
  } else if (ClockInPreferences.getClockDay() == this.day) {
    if (ClockInPreferences.getClaimState() == ClockInPreferences.ClaimState.COMMON) {
        applyCommonState();
  } else if (ClockInPreferences.getClaimState() == ClockInPreferences.ClaimState.DOUBLE) {
    applyDoubleState();
  } else {
    applyTodayState();
   }
  } else {
   applyFutureState();
   }
        }

private void setItemsVisible(boolean visible) {
    // Shows or hides only the glow behind each card; the cards themselves stay visible.
    Iterator iterator = glows.iterator();
    while (iterator.hasNext()) {
        ((DayGlow) iterator.next()).glowImage.setVisible(visible);
        }
        }

/**
 * Today after the free claim: no tick, gray header, no glow and the normal icon.
 */
private void applyCommonState() {
    this.tick.setVisible(false);
  this.dayText.setStyleColor(Palette.PALETTE_15);
  setItemsVisible(false);
  setHeaderGray(true);
  this.icon.setDrawable(ResourceManager.getCachedSprite(getIconPath(false)));
        }

/**
 * Fully claimed: the same look as COMMON plus the tick.
 */
private void applyDoubleState() {
    this.tick.setVisible(true);
  this.dayText.setStyleColor(Palette.PALETTE_15);
  setItemsVisible(false);
  setHeaderGray(true);
            this.icon.setDrawable(ResourceManager.getCachedSprite(getIconPath(false)));
        }

private void applyFutureState() {
    this.dayText.setStyleColor(Palette.PALETTE_15);
  this.tick.setVisible(false);
  setItemsVisible(false);
  setHeaderGray(false);
            this.icon.setDrawable(ResourceManager.getCachedSprite(getIconPath(false)));
        }

/**
 * Only today gets the highlighted icon, the red caption and the glows.
 */
private void applyTodayState() {
    this.tick.setVisible(false);
  this.dayText.setStyleColor(SceneUtils.rgbColor(202, 49, 0));
  setItemsVisible(true);
  setHeaderGray(false);
            this.icon.setDrawable(ResourceManager.getCachedSprite(getIconPath(true)));
        }

        /**
         * A reward card of size 80 over a light image scaled to 120 high and centred on the card.
         */
        private static class DayGlow extends Group {
            // images
            private final Image glowImage;

            private DayGlow(RewardItem info) {
                this.glowImage = ResourceManager.newCachedImage("images/texture2d/common/light.png");
                addActor(glowImage);
                AlignUtils.scaleToHeight(glowImage, 120);
                AlignUtils.matchSize(this, glowImage);
                BuffCard card = new BuffCard(info, 80);
                addActor(card);
                AlignUtils.align(card, 1);

                AlignUtils.alignToActor(glowImage, card, 1);

                // animate glow effect
                glowImage.setOrigin(1);
                // Turns the glow 1 degree after each 0.05-second delay, forever, roughly 20
                // degrees a second; the centre origin makes it spin in place.
                glowImage.addAction(Actions.forever(Actions.sequence(Actions.delay(0.05F), Actions.rotateBy(1))));
            }
        }
    }
}
