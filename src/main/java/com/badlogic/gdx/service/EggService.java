/*
 * Awards free items after an egg is cracked in the preparation dialog and animates them.
 * getRandomItem(preparation, type) records the egg through PreparationService, picks skills and
 * props from two fixed pools with the private shuffle helper, and adds a hit-signal listener that
 * replays the skill collection later. It then hands the combined list to AnimationInPreparation,
 * which flies props into matching prop slots and skill badges onto the dialog panel, and removes
 * its temporary group when the last item finishes. The static initializer registers an end-signal
 * listener that purges pending hit-signal entries in state 1, and init() exists only to force that
 * class initialization.
 */
package com.badlogic.gdx.service;

import dispatch.EventQueue;

import app.audio.ResourceManager;
import app.boost.DialogPreparation;
import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.json.ActorLayout;
import app.json.EventRegistry;
import app.util2.RandomUtil;
import app.json.SceneUtils;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.ui.gameplay.animation.ItemCollectAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class EggService {
    private static final Logger logger = Logger.getLogger("EggService");
    /**
     * Skill pool; with only two entries, getRandomFreeSkills(2) always returns both skills, just
     * in random order.
     */
    private static final List<ItemType> FREE_SKILLS = new ArrayList<ItemType>() {{
        add(ItemType.GP_1_THUNDER);
        add(ItemType.GP_2_BOMB);
    }};
    /**
     * Prop pool of three entries; a request for more than three makes getRandomItem throw.
     */
    private static final List<ItemType> FREE_PROPS = new ArrayList<ItemType>() {{
        add(ItemType.SP_1_LIGHTNING_BALL);
        add(ItemType.SP_2_FROZEN);
        add(ItemType.TNT);
    }};

    private EggService() {

    }

    /**
     * Returns count distinct props in random order; count must be between 0 and 3.
     */
    public static List<ItemType> getRandomFreeProps(int count) {
        return getRandomItem(FREE_PROPS, count);
    }

    public static List<ItemType> getRandomFreeSkills(int count) {
        return getRandomItem(FREE_SKILLS, count);
    }

    /**
     * The egg is marked as watched and the GAMEPLAY_FAIL state is added before any reward is
     * chosen, so both calls happen even for an unknown egg type, which only logs a warning.
     * Whenever skills are awarded, a listener is added to GameEvents.hitSignal under 1. It plays
     * ItemCollectAnimation for those same skills and fires the queued item's dispose signal once
     * that animation is disposed. Props get no such listener.
     */
    public static void getRandomItem(DialogPreparation preparation, DialogPreparation.EggType type) {
        PreparationService.watchEgg();
        PreparationService.add(PreparationService.State.GAMEPLAY_FAIL);
        switch (type) {
            case PURPLE: {
                // An even common-egg count, such as 0 or 2, always yields one skill plus one prop;
                // an odd count falls through to a single item.
                if (PreparationService.getCommonEggCount() % 2 == 0) {
                    List<ItemType> freeSkills = getRandomFreeSkills(1);
                    List<ItemType> freeProps = getRandomFreeProps(1);
                    GameEvents.hitSignal.add(1, item -> ItemCollectAnimation.playCollect(freeSkills).getDisposeSignal().add(() -> item.getDisposeSignal().invoke()));
                    AnimationInPreparation.playGetItemAnimation(preparation, new ArrayList<ItemType>() {{
                        addAll(freeSkills);
                        addAll(freeProps);
                    }});
                    return;
                }
                // When RandomUtil.randomInt(2) returns below 1 the award is one skill; otherwise
                // it is one prop with no hit-signal listener.
                if (RandomUtil.randomInt(2) < 1) {
                    List<ItemType> randomFreeSkill = getRandomFreeSkills(1);
                    GameEvents.hitSignal.add(1, item -> ItemCollectAnimation.playCollect(randomFreeSkill).getDisposeSignal().add(() -> item.getDisposeSignal().invoke()));
                    AnimationInPreparation.playGetItemAnimation(preparation, randomFreeSkill);
                    return;
                }
                AnimationInPreparation.playGetItemAnimation(preparation, getRandomFreeProps(1));
                break;
            }
            case GOLDEN: {
                // Golden eggs always give three items: two skills and one prop on this branch, one
                // skill and two props on the other.
                if (RandomUtil.randomInt(2) < 1) {
                    List<ItemType> freeSkills = getRandomFreeSkills(2);
                    List<ItemType> freeProps = getRandomFreeProps(1);
                    GameEvents.hitSignal.add(1, item -> ItemCollectAnimation.playCollect(freeSkills).getDisposeSignal().add(() -> item.getDisposeSignal().invoke()));
                    AnimationInPreparation.playGetItemAnimation(preparation, new ArrayList<ItemType>() {{
                        addAll(freeSkills);
                        addAll(freeProps);
                    }});
                    return;
                }
                List<ItemType> freeSkills = getRandomFreeSkills(1);
                List<ItemType> freeProps = getRandomFreeProps(2);
                GameEvents.hitSignal.add(1, item -> ItemCollectAnimation.playCollect(freeSkills).getDisposeSignal().add(() -> item.getDisposeSignal().invoke()));
                AnimationInPreparation.playGetItemAnimation(preparation, new ArrayList<ItemType>() {{
                    addAll(freeSkills);
                    addAll(freeProps);
                }});
                break;
            }
            default:
                logger.warning("砸蛋类型不正确");
        }
    }

    /**
     * Builds a temporary Group inside the dialog that holds the shown items and removes itself
     * when its shared countdown reaches zero.
     */
    private static class AnimationInPreparation {
        private static final Logger logger = Logger.getLogger("PropGetAnimation");

        /**
         * The count array holds the number of items still animating, and every completion callback
         * in both loops shares it, so the group is removed only after the last prop or skill
         * finishes. For example, one skill plus two props starts the count at 3: the first two
         * callbacks remove only their own actor and the third removes the whole group.
         */
        private static void playGetItemAnimation(DialogPreparation preparation, List<ItemType> itemTypes) {
            Group group = new Group();
            EventRegistry.register(group);
            preparation.addActor(group);

            // The fully transparent overlay is added first so it sits beneath every item actor in
            // the group.
            Actor overlay = SceneUtils.createOverlay();
            overlay.getColor().a = 0;
            group.addActor(overlay);

            final int[] count = new int[]{itemTypes.size()};
            final List<ItemType> propTypes = itemTypes.stream().filter(it -> {
                switch (it) {
                    case SP_1_LIGHTNING_BALL:
                    case SP_2_FROZEN:
                    case TNT:
                        return true;
                }
                return false;
            }).collect(Collectors.toList());

            if(propTypes.size()!=0) {


            List<Actor> propActors = new ArrayList<>();
            for (ItemType type : propTypes) {
                Image image = type.getImage();
                group.addActor(image);
                propActors.add(image);
                // Takes the first prop slot whose itemType equals this prop; without one, the
                // image stays in the group with no action attached.
                DialogPreparation.PropSlot slot = Arrays.stream(preparation.getPropSlots()).filter(it -> it.itemType == type).findFirst().orElse(null);
                if (slot == null) {
                    logger.warning("无法根据物品类型获取合适的按钮位置");
                } else {
                    // The slot centre, converted into the group's coordinates, is the image's
                    // flight target.
                    Vector2 localToActor = AlignUtils.localToActorCoords(slot, 1, group);
                    image.setScale(0);
                    // Pops from scale 0 to 1 in 0.3 s, waits 0.7 s, flies centre-aligned to the
                    // slot in 0.2 s, bulges to 1.2 and then shrinks to 0 in 0.1 s each, and only
                    // then frees the slot and ticks the countdown.
                    image.addAction(Actions.sequence(
                            Actions.scaleTo(1, 1, .3F),
                            Actions.delay(.7F),
                            Actions.moveToAligned(localToActor.x, localToActor.y, 1, .2F),
                            Actions.scaleTo(1.2F, 1.2F, .1F),
                            Actions.scaleTo(0, 0, .1F),
                            ActionFactory.runOnAct(() -> {
                                slot.setState(DialogPreparation.PropSlot.SlotState.FREE);
                                if ((--count[0]) == 0) {
                                    group.remove();
                                } else {
                                    image.remove();
                                }
                            })
                    ));
                }
            }
            int size = propActors.size();
            // The images are laid out in one row around the group centre after their actions are
            // attached; the actions run on later frames, so they start from these grid positions.
            // The width argument is 125 per gap, so three props pass 250.
            ActorLayout.arrangeGrid(size, new Vector2(group.getX(1), group.getY(1)), Math.max(size - 1, 0) * 125, 0, propActors.toArray(new Actor[0]));
        }
            List<ItemType> skillTypes = itemTypes.stream().filter(it -> {
                switch (it) {
                    case GP_1_THUNDER:
                    case GP_2_BOMB:
                    case GP_3_METEORITE:
                        return true;
                }
                return false;
            }).collect(Collectors.toList());
            // With no skills the method ends here and the props alone remove the group.
            if (skillTypes.size() == 0) {
                return;
            }

            List<Actor> skillActors = new ArrayList<>();
            for (ItemType type : skillTypes) {
                SkillGroup skillGroup = new SkillGroup(type);
                group.addActor(skillGroup);
                skillActors.add(skillGroup);
            }
            int size = skillActors.size();
            // This first layout, 330 above the group centre, fixes each badge's destination, which
            // the loop below reads as x and y.
            ActorLayout.arrangeGrid(size, new Vector2(group.getX(1), group.getY(1) + 330), Math.max(size - 1, 0) * 125, 0, skillActors.toArray(new Actor[0]));


            for (Actor actor : skillActors) {
                SkillGroup skillGroup = (SkillGroup) actor;
                float x = skillGroup.getX(1);
                float y = skillGroup.getY(1);
                skillGroup.setOrigin(1);
                // Same timing as the props, but the target is the badge's own earlier position.
                // After it shrinks, a fresh SkillGroup of the same type is placed on the dialog
                // panel at the same spot converted to panel coordinates, so the badge stays
                // visible after this group is gone.
                skillGroup.addAction(Actions.sequence(
                        Actions.scaleTo(1, 1, .3F),
                        Actions.delay(.7F),
                        Actions.moveToAligned(x, y, 1, .2F),
                        Actions.scaleTo(1.2F, 1.2F, .1F),
                        Actions.scaleTo(0, 0, .1F),
                        ActionFactory.runOnAct(() -> {
                            Vector2 localToActor = AlignUtils.localToActorCoords(skillGroup, 1, preparation.getPanel());
                            Actor copy = new SkillGroup(skillGroup.itemType);
                            preparation.getPanel().addActor(copy);
                            copy.setPosition(localToActor.x, localToActor.y, 1);
                        }),
                        ActionFactory.runOnAct(() -> {
                            if ((--count[0]) == 0) {
                                group.remove();
                            } else {
                                skillGroup.remove();
                            }
                        })
                ));
            }
            // Re-lays the badges 150 above the centre, which is their real starting point, so each
            // badge then rises by 180 to the spot captured from the 330 layout.
            ActorLayout.arrangeGrid(size, new Vector2(group.getX(1), group.getY(1) + 150), Math.max(size - 1, 0) * 125, 0, skillActors.toArray(new Actor[0]));
        }

    }


    /**
     * Skill icon scaled to height 75 with a free badge overlaid at 20% of the group height, here
     * 15. The group takes the icon's size, so layout and alignment use the icon bounds.
     */
    private static class SkillGroup extends Group {
        private final ItemType itemType;

        private SkillGroup(ItemType type) {
            this.itemType = type;
            Image image = type.getImage();
            addActor(image);
            AlignUtils.scaleToHeight(image, 75);
            AlignUtils.matchSize(this, image);
            Image freeImage = ResourceManager.newCachedImage("images/texture2d/common/free.png");
            addActor(freeImage);
            AlignUtils.scaleToHeight(freeImage, getHeight() * 0.2f);
            AlignUtils.align(freeImage, 20);
        }
    }

    /**
     * Empty; calling it triggers class initialization and with it the end-signal listener
     * registration below.
     */
    public static void init() {
    }

    static {
        // When the service end signal fires, every hit-signal entry whose state is 1 is removed.
        ServiceEvents.endSignal.add(() -> {
            EventQueue hitSignal = GameEvents.hitSignal;
            hitSignal.getItems().stream().filter(it -> it.getState() == 1).forEach(hitSignal::remove);
        });
    }


    /**
     * Copies the pool before shuffling so the shared constant list keeps its order, then takes the
     * first size entries. The result never repeats an item, size 0 gives an empty list, and a size
     * above the pool length throws IndexOutOfBoundsException.
     */
    private static List<ItemType> getRandomItem(List<ItemType> typeList, int size) {
        ArrayList<ItemType> freeList = new ArrayList<>(typeList);
        Collections.shuffle(freeList);
        List<ItemType> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            result.add(freeList.get(i));
        }
        return result;
    }
}
