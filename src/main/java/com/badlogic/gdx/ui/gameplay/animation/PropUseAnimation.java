package com.badlogic.gdx.ui.gameplay.animation;

import app.spine.SkeletonActor;

import app.audio.ResourceManager;

import app.ballpath.BallPath;

import app.streak.StreakData;

import app.scene2.ActionFactory;

import app.scene2.AlignUtils;

import com.badlogic.gdx.data.types.ItemType;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

import app.audio.GameManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps item types to the animations shown when an item is used. Each constant lists its item
 * types, and a static lookup built at class load resolves an ItemType to its constant. The static
 * showItemUseAnimation returns a new actor, or null for an unmapped type. After a delay, the
 * animations call group.getParent(), so the caller must have added the returned actor to a parent
 * by then. LIGHTNING_BALL and WINDMILL send copies toward the board's start position offset by 55,
 * and FROZEN sends one copy to each squad's pointer layer.
 */
public enum PropUseAnimation {
    /**
     * 闪电
     */
    LIGHTNING_BALL(Arrays.asList(
            ItemType.SP_1_LIGHTNING_BALL,
            ItemType.TIME_SP_1_LIGHTNING_BALL
    )) {
        // In region mode a spine effect plays for 1 second before the item image takes over.
        // Otherwise a static image is shown for that second. In both modes the image then flies to
        // the launcher.
        @Override
        public Actor showItemUseAnimation(boolean isRegion) {
            if (isRegion) {
                Group group = new Group();
                group.setSize(165, 165);
                SkeletonActor skeletonActor = ResourceManager.newSpineActor("images/texture2d/litec/game/prop1/kj-shandian-jineng1.json");
                group.addActor(skeletonActor);
                skeletonActor.setOrigin(Align.center);
                skeletonActor.setApplyScale(true);
                skeletonActor.setScale(0.75F);
                skeletonActor.setSize(165,165);
                skeletonActor.setAnimationByIndex(0, false);
                // Doubling the time scale makes the spine animation run at twice its authored
                // speed within the 1-second window.
                skeletonActor.getAnimationState().setTimeScale(2);
                group.addAction(
                        Actions.sequence(
                                Actions.delay(1),
                                ActionFactory.runOnAct(() -> {
                                    skeletonActor.remove();
                                    // The first listed type supplies the image, so
                                    // TIME_SP_1_LIGHTNING_BALL shows SP_1_LIGHTNING_BALL's
                                    // picture. Inserting it before the group in the parent lets it
                                    // move in parent coordinates after the group is emptied.
                                    Actor actor = itemTypes.get(0).getImage();
                                    AlignUtils.scaleToHeight(actor, 165);
                                    group.getParent().addActorBefore(group, actor);
                                    AlignUtils.align(actor, Align.center);
                                    Vector2 launcherPosition = GameManager.getGameWorld()
                                            .getBoardLayer().getStartPosition();
                                    // The target is the board start position shifted by 55 on each
                                    // axis.
                                    Vector2 vector2 = launcherPosition.add(55,55);
                                    // Moves and shrinks to 0.2 scale together over 0.2s, collapses
                                    // to 0 in 0.1s, then is removed, 0.3s in all.
                                    actor.addAction(Actions.sequence(
                                            Actions.parallel(
                                                    Actions.moveToAligned(vector2.x, vector2.y, Align.center, 0.2f),
                                                    Actions.scaleTo(0.2f, 0.2f, 0.2f)),
                                            Actions.scaleTo(0, 0, 0.1f),
                                            Actions.removeActor()));
                                })
                        )
                );
                return group;
            } else {
                Group group = new Group();
                group.setSize(165, 165);

                Image actor = itemTypes.get(0).getImage();
                AlignUtils.scaleToHeight(actor, 165);
                group.addActor(actor);

                group.addAction(
                        Actions.sequence(
                                Actions.delay(1),
                                ActionFactory.runOnAct(() -> {
                                    // The static image is swapped for a fresh copy in the group's
                                    // parent, so the flight is independent of the group's own
                                    // transform.
                                    actor.remove();
                                    Actor actor1 = itemTypes.get(0).getImage();
                                    AlignUtils.scaleToHeight(actor1, 165);
                                    group.getParent().addActorBefore(group, actor1);
                                    AlignUtils.align(actor1, Align.center);
                                    Vector2 launcherPosition = GameManager.getGameWorld()
                                            .getBoardLayer().getStartPosition();
                                    Vector2 vector2 = launcherPosition.add(55,55);
                                    actor1.addAction(Actions.sequence(
                                            Actions.parallel(
                                                    Actions.moveToAligned(vector2.x, vector2.y, Align.center, 0.2f),
                                                    Actions.scaleTo(0.2f, 0.2f, 0.2f)),
                                            Actions.scaleTo(0, 0, 0.1f),
                                            Actions.removeActor()));
                                })
                        )
                );
                return group;
            }
        }
    },
    /**
     * 冰冻 2号
     */
    FROZEN(Collections.singletonList(
            ItemType.SP_2_FROZEN
    )) {
        // isRegion is ignored: the image is held for 1.5s, then one copy flies toward each squad's
        // pointer layer.
        @Override
        protected Actor showItemUseAnimation(boolean isRegion) {
            Group group = new Group();
            group.setSize(165, 165);

            Image actor = itemTypes.get(0).getImage();
            AlignUtils.scaleToHeight(actor, 165);
            group.addActor(actor);

            group.addAction(
                    Actions.sequence(
                            Actions.delay(1.5f),
                            ActionFactory.runOnAct(() -> {
                                // If the world, board or squad list is absent, no copies are
                                // spawned and the original image stays in the group.
                                if (GameManager.getGameWorld() != null && GameManager.getGameWorld().getBoardLayer() != null
                                        && GameManager.getGameWorld().getBoardLayer().getSquads() != null) {
                                    // The start point is the image's local origin (its bottom-left
                                    // corner) expressed in the group parent's coordinates, so
                                    // every copy starts from the same spot.
                                    Vector2 start = actor.localToActorCoordinates(group.getParent(), new Vector2());
                                    for (BallPath ballPath : GameManager.getGameWorld().getBoardLayer().getSquads()) {
                                        // 克隆
                                        Actor actor1 = itemTypes.get(0).getImage();
                                        AlignUtils.scaleToHeight(actor1, 165);
                                        group.getParent().addActorBefore(group, actor1);
                                        // 附着
                                        Vector2 vector2 = new Vector2(start);
                                        actor1.setPosition(vector2.x, vector2.y);
                                        // move to the ball path
                                        Actor pointerLayer = ballPath.getPointerLayer();
                                        Vector2 vector21 = new Vector2();
                                        // Without a pointer layer the target falls back to the
                                        // copy's own position, so the copy only drifts by the
                                        // fixed offset while it shrinks.
                                        if (pointerLayer != null) {
                                            vector21 = pointerLayer.localToActorCoordinates(actor1.getParent(),
                                                    new Vector2());
                                        } else {
                                            vector21.set(actor1.getX(), actor1.getY());
                                        }
                                        // The first iteration detaches the original image, and
                                        // later calls find it already detached. With zero squads
                                        // the image is never removed.
                                        actor.remove();
                                        actor1.setOrigin(Align.center);
                                        // 动画开始
                                        actor1.addAction(Actions.sequence(
                                                Actions.scaleTo(0.75F, 0.75F),
                                                Actions.moveToAligned(
                                                        vector21.x + 0.15f * 250f,
                                                        vector21.y - 0.139f * 250f,
                                                        Align.center, 0.225f),
                                                Actions.scaleTo(0, 0, 0.225f),
                                                Actions.delay(0.1f),
                                                Actions.removeActor()));
                                    }
                                }
                            })
                    )
            );
            return group;
        }
    },
    /**
     * 风车
     */
    WINDMILL(Collections.singletonList(ItemType.WINDMILL)) {
        // isRegion decides whether every windmill shown, including the copies, spins.
        @Override
        public Actor showItemUseAnimation(boolean isRegion) {
            Group group = new Group();
            group.setSize(165, 165);
            WindmillView actor = new WindmillView(165);
            actor.setSpinning(isRegion);
            group.addActor(actor);
            actor.setOrigin(Align.center);

            // The group grows from zero to full scale in 0.1s, then holds for 1s before the copies
            // launch.
            group.setScale(0.0f);
            group.setOrigin(Align.center);
            group.addAction(
                    // 1s 后开始移动
                    Actions.sequence(
                            Actions.scaleTo(1f, 1f, 0.1f),
                            Actions.delay(1.0f),
                            ActionFactory.runOnAct(() -> {
                        Vector2 vector2 = new Vector2();
                        // Without a board layer the target stays at (55, 55) from a zero vector.
                        if (GameManager.getGameWorld() != null && GameManager.getGameWorld().getBoardLayer() != null) {
                            Vector2 launcherPosition = GameManager.getGameWorld()
                                    .getBoardLayer().getStartPosition();
                            vector2 = launcherPosition.add(55,55);
                        } else {
                            vector2.add(55,55);
                        }
                        // 把windmill 从 0 扩散到出发电
                        // 增加的数量是
                        int l = GameManager.getGameScene().getService(StreakData.class).getRewardCount();
                        // Copy i waits i * 0.1s, so three copies launch at 0, 0.1 and 0.2s.
                        for (int i = 0; i < l; i++) {
                            WindmillView actor1 = new WindmillView(165);
                            actor1.setSpinning(isRegion);
                            group.getParent().addActorBefore(group, actor1);
                            // The group's scale is 1 by now, so each copy is 165 by 165, matching
                            // the group it is centered on.
                            actor1.setSize(group.getWidth() * group.getScaleX(), group.getHeight() * group.getScaleY());
                            AlignUtils.alignToActor(actor1, group, Align.center);
                            // Hidden until its staggered delay ends, so copies that have not
                            // launched don't stack visibly over the group.
                            actor1.setVisible(false);
                            actor1.addAction(
                                     Actions.sequence(
                                             Actions.delay(i * 0.1f),
                                     Actions.visible(true),
                                     Actions.parallel(Actions.moveToAligned(
                                                vector2.x, vector2.y, Align.center, 0.2f), Actions.scaleTo(0.2f,
                                             0.2f, 0.2f)),
                                     Actions.scaleTo(0, 0, 0.1f),
                                     Actions.removeActor()));
                        }
                        // The group shrinks away after l * 0.1s. With a reward count of 0 it
                        // shrinks immediately.
                        group.addAction(
                                Actions.sequence(
                                        Actions.delay(l * 0.1f),
                                        Actions.scaleTo(0, 0, 0.1f),
                                        Actions.removeActor())
                        );
                    })));
            return group;
        }
    },
    ;
    /**
     * Filled in the static block below. Enum constants are constructed before that block runs, so
     * each itemTypes list is already set. If two constants listed the same type, the later
     * constant in declaration order would win.
     */
    private final static Map<ItemType, PropUseAnimation> map = new HashMap<>();


    static {
        PropUseAnimation[] values = values();
        for (PropUseAnimation value : values) {
            for (final ItemType itemType : value.itemTypes) {
                map.put(itemType, value);
            }
        }
    }

    /**
     * 通过 ItemType 获取 PropUseAnimation
     */
    public static PropUseAnimation getByItemType(ItemType itemType) {
        // Returns null for any type that no constant lists.
        return map.get(itemType);
    }

    /**
     * 播放此 {@link ItemType} 的使用动画
     */
    public static Actor showItemUseAnimation(ItemType itemType, boolean isRegion) {
        PropUseAnimation byItemType = getByItemType(itemType);
        if (byItemType == null) {
            return null;
        }
        // Dispatches to the constant's own override, passing isRegion through unchanged.
        return byItemType.showItemUseAnimation(isRegion);
    }


    /**
     * 道具类型
     */
    protected final List<ItemType> itemTypes;

    public List<ItemType> getItemTypes() {
        return itemTypes;
    }

    @Override
    public String toString() {
        return "PropUseAnimation." + name() + "(itemTypes=" + getItemTypes() + ")";
    }

    /**
     * Stores the given list as is; index 0 supplies the image in every animation here.
     */
    PropUseAnimation(List<ItemType> itemTypes) {
        this.itemTypes = itemTypes;
    }

    /**
     * In region mode the image pops in over 0.1s, holds 1s and pops out over 0.1s, finishing at
     * 1.2s. A separate delayed removal at 1.2s runs in both modes, so a non-region image stays
     * static until then.
     */
    protected Actor showItemUseAnimation(boolean isRegion) {
        Actor actor = itemTypes.get(0).getImage();
        AlignUtils.scaleToHeight(actor, 165);
        actor.setOrigin(Align.center);
        if (isRegion) {
            actor.addAction(Actions.sequence(
                    Actions.scaleTo(0.0f, 0.0f),
                    Actions.scaleTo(1f, 1f, 0.1f),
                    Actions.delay(1),
                    Actions.scaleTo(0f, 0f, 0.1f),
                    Actions.removeActor()
            ));
        }
        actor.addAction(Actions.delay(1.2f, Actions.removeActor()));
        return actor;
    }

    /**
     * Stacks a windmill image and a pivot image, both scaled to the given height, in a group sized
     * to the windmill.
     */
    private static class WindmillView extends Group {
        // 大风车
        private final com.badlogic.gdx.scenes.scene2d.ui.Image bigWindmill;
        private final RepeatAction spinAction;

        public WindmillView(float size) {
            // A single RepeatAction instance is kept so that setSpinning can find and remove it.
            // It turns -360 degrees per second, which is one clockwise turn each second.
            spinAction = Actions.forever(Actions.rotateBy(-360.0f, 1.0f));
            // 大风车
            bigWindmill = ResourceManager.newCachedImage("images/game/balls/windmill/windmillBig.png");
            addActor(bigWindmill);
            AlignUtils.scaleToHeight(bigWindmill, size);
            // Matching happens after scaling, so the group takes the windmill's scaled size.
            AlignUtils.matchSize(this, bigWindmill);
            // 中心轴
            com.badlogic.gdx.scenes.scene2d.ui.Image bigStuff = ResourceManager.newCachedImage("images/game/balls/windmill/pivotBig.png");
            addActor(bigStuff);
            AlignUtils.scaleToHeight(bigStuff, size);

            // Setting the origin after scaling makes the rotation pivot on the scaled image's
            // center.
            bigWindmill.setOrigin(Align.center);
            // 风车转动
            bigWindmill.addAction(spinAction);
        }

        public void setSpinning(boolean spinning) {
            if (spinning) {
                // An identity check stops the same action being added twice. A new view already
                // has it from the constructor, so setSpinning(true) then changes nothing.
                if (!bigWindmill.getActions().contains(spinAction, true)) {
                    bigWindmill.addAction(spinAction);
                }
            } else {
                bigWindmill.removeAction(spinAction);
            }
        }
    }

}
