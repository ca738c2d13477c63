/*
 * Plays a collection animation for the GP_1_THUNDER, GP_2_BOMB and GP_3_METEORITE entries of a
 * list and skips every other item type. Each matching item's image pops up inside a new group,
 * with an overlay, on the game world. The images are laid out around the group's center, then fly
 * to the matching HUD item slot and vanish. Each arrival appends its item to the game scene's
 * ballQueueB. The last arrival invokes the returned completion's dispose signal and removes the
 * whole group.
 */
package com.badlogic.gdx.ui.gameplay.animation;

import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import app.dialog2.IngameHud;

import app.audio.GameManager;

import app.scene2.ActionFactory;

import app.json.SceneUtils;
import app.json.ActorLayout;
import app.json.EventRegistry;

import completion.Completion;
import completion.CompletionImpl;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ItemCollectAnimation {

    /**
     * 播放收集动画
     */
    public static Completion playCollect(List<ItemType> spreadList) {
        CompletionImpl completion = new CompletionImpl();
        final Group root = new Group();
        EventRegistry.register(root);
        // The group is registered with EventRegistry before it is attached to the game world.
        GameManager.getGameWorld().addActor(root);
        // create overlay
        root.addActor(SceneUtils.createOverlay());
        List<Actor> actors = new ArrayList<>();
        final IngameHud hud = GameManager.getGameWorld().getItemLayer().getEffects();
        // Counts the same filtered items that the loop animates, so the counter reaches zero
        // exactly on the last arrival. It sits in a one-element array because the callbacks must
        // mutate it. With no matching items it starts at 0 and no callback runs, so the dispose
        // signal is not invoked by this method.
        final int[] itemCount = {spreadList.stream().filter(type -> {
                switch (type) {
                    case GP_1_THUNDER:
                    case GP_2_BOMB:
                    case GP_3_METEORITE:
                        return true;
                    default:
                        return false;
                }
            }
        ).collect(Collectors.toList()).size()};
        for (ItemType itemType : spreadList.stream().filter(type -> {
                    switch (type) {
                        case GP_1_THUNDER:
                        case GP_2_BOMB:
                        case GP_3_METEORITE:
                            return true;
                        default:
                            return false;
                    }
                }
        ).collect(Collectors.toList()))
        {
            final Actor arg = itemType.getImage();
            root.addActor(arg);

            // The HUD position is treated as stage coordinates and converted into root's local
            // space, where the image moves.
            Vector2 rightRotFeed2Pos = hud.getItemPosition(itemType);
            rightRotFeed2Pos = root.stageToLocalCoordinates(rightRotFeed2Pos);
            // The image starts at zero scale so that the first step grows it into view.
            arg.setScale(0f);
            arg.addAction(Actions.sequence(
                    // 显现至大小
                    Actions.scaleTo(1f, 1f, 0.2f),
                    Actions.delay(0.2f),
                    // 移动至 HUD 中道具的位置
                    Actions.moveToAligned(rightRotFeed2Pos.x, rightRotFeed2Pos.y, Align.center, 0.25f),
                    Actions.scaleTo(1.2f, 1.2f, 0.05f),
                    Actions.scaleTo(0, 0, 0.05f),
                    ActionFactory.runOnAct(() -> {
                        // fire collect signal
                        GameManager.getGameScene().ballQueueB.add(itemType);
                        // Pre-decrement: earlier arrivals remove only their own image, and the
                        // final one removes root together with the overlay.
                        if (--itemCount[0] == 0) {
                            completion.getDisposeSignal().invoke();
                            root.remove();
                        } else {
                            arg.remove();
                        }
                    })));
            actors.add(arg);
        }
        // The radius argument grows by 125 per extra item. For example, 1 item gives 0 and 3 items
        // give (3 - 1) * 125 = 250.
        final int i = actors.size();
        float radiusTime = i;
        if (radiusTime <= 1) {
            radiusTime = 0;
        } else {
            radiusTime = radiusTime - 1;
        }
        ActorLayout.arrangeGrid(i, new Vector2(root.getX(Align.center), root.getY(Align.center)), (int) (radiusTime * 125), 0f, actors.toArray(new Actor[0]));
        return completion;
    }
}
