/*
 * Builds a popup that lists every collection milestone as a vertical track of numbered level
 * buttons, with a reward box beside each one, under a progress bar and an activity countdown. The
 * constructor creates a TopPanel, which builds a RewardList from CollectionService's current
 * activity and refreshes it, then scrolls the list after a 0.25 s delay so the current step sits
 * in the middle of the view. Buttons and boxes read the activity's current step on each
 * updateState call to choose how they look. Reward bubbles go through RewardPopup, whose static
 * current field keeps at most one bubble attached at a time. Disposing fires closeEvent, so
 * Completion listeners learn that the popup closed.
 */
package app.collection2;

import app.actions.TimedAction;
import app.audio.ResourceManager;
import collect.CollectActivity;
import collect.Milestone;
import app.json.SceneUtils;
import app.layout.LayoutGroup;
import app.particle.ScaledParticleActor;
import completion.Completion;
import app.drag.DragState;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.ChestFactory;
import app.ui3.LabelPresets;
import app.widget.BasePopup;
import app.widget.BubbleFrame;
import app.widget.BuffCard;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.CollectionService;
import com.badlogic.gdx.ui.common.CountdownLabel;

import ui.widget.ViewportGroup;

import util.events.MulticastVoidListener;

import java.util.HashMap;
import java.util.Map;

public class CollectionAwardScene extends BasePopup implements Completion {
    /**
     * Returned as this popup's Completion dispose signal and invoked from dispose; TaskAwardDialog
     * chains its own completion onto it.
     */
    private final MulticastVoidListener closeEvent = new MulticastVoidListener();

    public CollectionAwardScene() {
        Image background = ResourceManager.newCachedImage("images/texture2d/activity/collection/background.png");
        setupLayout(background, new CaptionedImage(ButtonBackgrounds.createTitleBackground(), LabelPresets.createHeaderText(GameStrings.taskAward), 0.75F), ButtonBackgrounds.createCloseButton());
        content.moveBy(0, -10);
        badge.moveBy(-20, -20);
        TopPanel topPanel = new TopPanel(this, background);
        topPanel.refresh();
        // Scales the whole popup so the background is drawn 630 units wide; a 700-wide texture,
        // for example, gives a scale of 0.9.
        setScale(630 / background.getWidth());
        // The scroll target is read from CollectionService when the 0.25 s delay fires, not at
        // construction.
        addAction(ActionFactory.delay(0.25f, () -> topPanel.scrollToLevel(CollectionService.getCurrentActiveData())));
        // This run action hides any reward bubble still open. RewardPopup.current is static, so it
        // hides rather than removes it, and the next show call removes it.
        ActorChains.addRunAction(this, ()->{
            if (TopPanel.RewardList.RewardPopup.current != null) {
                TopPanel.RewardList.RewardPopup.current.setVisible(false);
            }
        });
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return closeEvent;
    }

    @Override
    public void dispose() {
        // Listeners are invoked before the base popup's dispose runs.
        closeEvent.invoke();
        super.dispose();
    }

    /**
     * Owns the widgets of the milestone track: a top background and progress bar placed over the
     * popup, a 540 x 794 vertically scrolling RewardList, and a countdown. The scene calls only
     * refresh and scrollToLevel on it.
     */
    private static class TopPanel {
        private final RewardList rewardList;
        private final CollectionProgressBar progressBar;
        private final ScrollPane scrollPane;

        TopPanel(CollectionAwardScene scene, Image background) {
            Image bg = ResourceManager.newCachedImage("images/texture2d/activity/collection/topBackground.png");
            // Inserted before scene.content in child order, so the top background is drawn behind
            // the popup body.
            scene.addActorBefore(scene.content, bg);
            AlignUtils.alignToOffset(bg, 2, scene.icon, 2, 0, -10);
            progressBar = new CollectionProgressBar(540, 190);
            scene.addActor(progressBar);
            AlignUtils.alignTo(progressBar, 2, bg, 2);
            rewardList = new RewardList(bg.getWidth());
            scrollPane = new ScrollPane(rewardList);
            // Scrolling is vertical only; the list is given the top background's width.
            scrollPane.setScrollingDisabled(true, false);
            scrollPane.setSize(540, 794);
            scene.addActor(scrollPane);
            AlignUtils.alignToOffset(scrollPane, 4, scene.icon, 4, 0, 18);
            CountdownLabel cd = new CountdownLabel();
            scene.addActor(cd);
            AlignUtils.alignToOffset(cd, 1, background, 4, 0, 6.5f);
            // Every 0.02 s the label shows the remaining time. Once the activity is no longer
            // active it shows GameStrings.end and the listeners on cd are cleared.
            cd.addAction(new TimedAction(0.02f) {
                @Override
                public void onInterval() {
                    CollectActivity act = CollectionService.getCurrentActiveData();
                    if (act.isActive()) {
                        cd.getLabel().setText(act.getRemainingTimeText());
                    } else {
                        cd.getLabel().setText(GameStrings.end);
                        cd.clearListeners();
                    }
                }
            });
        }

        private void refresh() {
            progressBar.refreshLabel();
            rewardList.refreshItems();
        }

        /**
         * levelButtons keys run from 1 to the milestone count, so the step is capped at that count
         * before the lookup.
         */
        private void scrollToLevel(CollectActivity res) {
            int progress = res.getCurrentStep();
            int max = res.getMilestones().size;
            if (progress >= max) progress = max;
            // scrollY counts down from the top while button y counts up from the list's bottom.
            // Subtracting half the viewport centres the button: a list 1000 high, a button at 300
            // and a 794 viewport give 1000 - 300 - 397 = 303.
            scrollPane.setScrollY(scrollPane.getPrefHeight() - rewardList.levelButtons.get(progress).getY() - scrollPane.getHeight() * 0.5f);
        }

        /**
         * A hand-placed Group: level buttons and their connecting lines run up x = 70, and reward
         * boxes sit at the right edge. Both maps are keyed by the 1-based level.
         */
        private static class RewardList extends Group {
            final Map<Integer, RewardLevelButton> levelButtons = new HashMap<>();
            final Map<Integer, RewardItemBox> itemBoxes = new HashMap<>();

            RewardList(float w) {
                setWidth(w);
                CollectActivity res = CollectionService.getCurrentActiveData();
                buildLevels(res);
                buildItems(res);
            }


            private void buildLevels(CollectActivity res) {
                int i = 0;
                // y is the centre of the next button. It starts 100 above the bottom and moves up
                // by 180 per level, which is the height of each connecting line.
                float y = 100;
                while (i < res.getMilestones().size) {
                    Image line = ResourceManager.newCachedImage("images/texture2d/activity/collection/line.png");
                    line.setHeight(180);
                    // The last level gets no line because no button sits above it. The image is
                    // still created so its height drives the spacing.
                    if (i != res.getMilestones().size - 1) {
                        addActor(line);
                    }
                    // Align 4 is bottom, so the line's bottom-centre sits on this button's centre
                    // and the line reaches the next button 180 higher.
                    line.setPosition(70, y, 4);

                    // The pre-increment makes levels 1-based; the same value is the map key.
                    RewardLevelButton button = new RewardLevelButton(++i, res);
                    addActor(button);
                    button.setPosition(70, y, 1);
                    button.updateState();
                    levelButtons.put(i, button);
                    y += line.getHeight();
                    // The height ends at the last button's centre plus 100, matching the 100
                    // margin under the first. With three milestones the buttons sit at 100, 280
                    // and 460, and the height is 560.
                    setHeight(y - line.getHeight() + 100);
                }
            }

            private void buildItems(CollectActivity res) {
                int level = 0;
                while (level < res.getMilestones().size) {
                    RewardItemBox box = new RewardItemBox(res, ++level);
                    addActor(box);
                    // Align 16 is right with the vertical centre: each box's right edge is 70
                    // inside the list and its middle lines up with its level button's centre. That
                    // is why buildLevels must run before buildItems.
                    box.setPosition(getWidth() + (-70), levelButtons.get(level).getY(1), 16);
                    itemBoxes.put(level, box);
                    // Only milestones with a non-zero value, which show a chest, get the
                    // RewardPopup hook; boxes showing a BuffCard get none.
                    if (box.hasReward()) {
                        ActorChains.addTimedAction(box, 0.20000002F, 0.4f / 3, () -> RewardPopup.show(box.getLevelInfo(), box));
                    }
                }
            }

            private void refreshItems() {
                for (RewardLevelButton button : levelButtons.values()) {
                    button.updateState();
                }
                for (RewardItemBox box : itemBoxes.values()) {
                    RewardItemBox.refresh(box);
                }
            }

            /**
             * A round button showing the level number, with a particle effect drawn behind it.
             */
            private static class RewardLevelButton extends Group {
                private final Image button;
                private final int level;
                private final CollectActivity activeData;
                private final ScaledParticleActor effect;

                RewardLevelButton(int level, CollectActivity activeData) {
                    this.level = level;
                    this.activeData = activeData;
                    effect = ResourceManager.createParticleEffect("images/particle/collectionPanelBtn/anniujiesuodaiji1");
                    button = ResourceManager.newCachedImage("images/texture2d/common/greenRoundButtonWithBorder.png");
                    OutlinedLabel label = LabelPresets.createHeaderText(String.valueOf(level));
                    SceneUtils.addSized(this, button);
                    // The effect is inserted behind the button image, shrunk to 0.1, centred and
                    // restarted with reset.
                    addActorBefore(button, effect);
                    effect.setSize(0.1f, 0.1f);
                    AlignUtils.align(effect, 1);
                    effect.reset();
                    addActor(label);
                    // Level 1's number is nudged 2 units left; all other levels stay centred.
                    AlignUtils.alignOffset(label, 1, level == 1 ? -2 : 0, 0);
                }

                private void updateState() {
                    // A level counts as finished once the current step has passed it. With step 3,
                    // levels 1 and 2 are green, level 3 and above are orange, and only level 3
                    // shows the effect.
                    boolean finished = activeData.getCurrentStep() > level;
                    button.setDrawable(ResourceManager.getCachedSprite(finished ? "images/texture2d/common/greenRoundButtonWithBorder.png" : "images/texture2d/common/orangeRoundButtonWithBorder.png"));
                    effect.setVisible(activeData.getCurrentStep() == level);
                }

            }

            /**
             * A box showing one milestone's reward. itemContent holds the background, the reward
             * and the lock, which are what visit tints. tickIcon is added to the box itself, so
             * the tint does not reach it.
             */
            private static class RewardItemBox extends Group {
                private final int level;
                private final CollectActivity activeData;
                private final ViewportGroup itemContent;

                private final Image tickIcon;
                private final Image lockIcon;

                RewardItemBox(CollectActivity activeData, int level) {
                    this.level = level;
                    this.activeData = activeData;
                    itemContent = new ViewportGroup();
                    addActor(itemContent);
                    Image b = ResourceManager.newCachedImage("images/texture2d/activity/collection/itemBox.png");
                    AlignUtils.matchSize(this, b);
                    AlignUtils.matchSize(itemContent, this);
                    itemContent.addActor(b);
                    Milestone lvl = activeData.getMilestone(level);
                    // Only the first reward item is read, so each milestone needs at least one
                    // item even when a chest is shown.
                    RewardItem item = lvl.rewards.items.get(0);
                    int chest = lvl.value;
                    Actor actor;
                    // A non-zero milestone value is passed to ChestFactory as the chest to draw; a
                    // zero value falls back to a BuffCard of the first item.
                    if (chest != 0) {
                        actor = ChestFactory.createChestImage(chest, false, 80);
                    } else {
                        actor = new BuffCard(item, 80);
                    }
                    itemContent.addActor(actor);
                    AlignUtils.align(actor, 1);

                    lockIcon = ResourceManager.newCachedImage("images/texture2d/common/lock.png");
                    itemContent.addActor(lockIcon);
                    // Align 20 is bottom-right inside itemContent.
                    AlignUtils.align(lockIcon, 20);

                    tickIcon = ResourceManager.newCachedImage("images/texture2d/common/tick.png");
                    addActor(tickIcon);
                    AlignUtils.align(tickIcon, 1);

                    // Sets the lock and tick from the step at construction time; later step
                    // changes need refresh.
                    updateState();
                }

                static void refresh(RewardItemBox box) {
                    box.updateState();
                }

                private Milestone getLevelInfo() {
                    return activeData.getMilestone(level);
                }

                private boolean hasReward() {
                    Milestone l = activeData.getMilestone(level);
                    return l.value != 0;
                }

                private void updateState() {
                    // Compares the box's level with the current step: a level ahead of the step is
                    // locked, a level behind it is claimed and shows a tick, and the current level
                    // shows the plain reward.
                    int current = activeData.getCurrentStep();
                    if (current < level) {
                        itemContent.visit(null);
                        lockIcon.setVisible(true);
                        tickIcon.setVisible(false);
                    } else if (current > level) {
                        // Claimed levels are drawn with a tint
                        LayoutGroup g = new LayoutGroup();
                        // A new LayoutGroup is built on every call. It targets DragState.highlight
                        // and carries a_hdrColor from rgb(90, 95, 97) plus a_intensity 1 for
                        // itemContent.visit; the other branches pass null instead.
                        g.setTarget(DragState.highlight);
                        Color c = SceneUtils.rgbColor(90, 95, 97);
                        g.putBounds("a_hdrColor", c.r, c.g, c.b, c.a);
                        g.putBounds("a_intensity", 1, 0, 0, 0);
                        itemContent.visit(g);
                        lockIcon.setVisible(false);
                        tickIcon.setVisible(true);
                    } else {
                        itemContent.visit(null);
                        lockIcon.setVisible(false);
                        tickIcon.setVisible(false);
                    }
                }
            }

            /**
             * A speech bubble listing every reward item of one milestone.
             */
            private static class RewardPopup extends Group {
                /**
                 * Static and shared by all lists: show replaces whatever bubble is open, and the
                 * scene constructor hides it.
                 */
                private static RewardPopup current;

                private RewardPopup(Milestone res) {
                    Table table = new Table();
                    RewardGroup reward = res.rewards;
                    int i = 0;
                    for (RewardItem item : reward.items) {
                        BuffCard card = new BuffCard(item, 65);
                        // PASS_MAX_LIFE cards hide their label and shrink their second image to
                        // 0.9.
                        if (item.getType() == ItemType.PASS_MAX_LIFE) {
                            card.getLabel().setVisible(false);
                            card.getImage2().setScale(0.9f);
                        }
                        table.add(card).pad(7.5f);
                        // With six rewards, start a new row after the third
                        if ((reward.items.size == 6 && i == 2)) {
                            table.row();
                        }
                        i++;
                    }
                    table.pack();
                    // The frame is 25 wider and 25 taller than the table, so the table must be
                    // packed first.
                    BubbleFrame f = new BubbleFrame(table.getWidth() + 25, table.getHeight() + 25);
                    addActor(f);
                    AlignUtils.alignToParentOffset(f, 20, 1, 85, 25);
                    addActor(table);
                    AlignUtils.alignToActorOffset(table, f, 2, 0, -8.5f);
                    f.getCorner().moveBy(20, 0);
                }

                /**
                 * Removes the previous bubble before adding the new one to target's parent,
                 * centred on target, and returns the new bubble.
                 */
                public static RewardPopup show(Milestone lvl, Actor target) {
                    if (current != null) {
                        current.remove();
                        current = null;
                    }
                    current = new RewardPopup(lvl);
                    target.getParent().addActor(current);
                    AlignUtils.alignToActor(current, target, 1);
                    return current;
                }

            }
        }
    }
}
