/*
 * Runs the prop tutorial from three static settings: a target position supplier, an item type and
 * a confirm action. Callers set these before building an instance and calling showItemChoice. The
 * constructor adds a full-screen root to the game layer. showItemChoice either resumes play at
 * once, when the item's guide was already shown, or masks a 200 by 200 area at the supplied point
 * and adds a tip label. A tap runs the confirm action, removes the overlay and calls increase(3)
 * on the item. It then starts TapChooseGuide for the bomb, or for other items resumes play and
 * records the guide.
 */
package com.badlogic.gdx.data.guide;

import util.events.ResultSupplier;
import util.events.VoidListener;
import app.ui3.LabelFactory;
import app.layer.GameLayer;
import app.audio.GameManager;
import app.ui.widget.GuideMaskActor;
import app.json.SceneUtils;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

/**
 * WARN 外部可以配置位置和物品，但是位置不会监听，所以如果外部某些东西改变了位置，一定要记得相应的位置更新helper中的位置，否则手势是指向错误的地方。
 */
public class PropUseGuide {

    /**
     * These settings are static, so every instance shares them and they persist until set again.
     * The defaults are Vector2.Zero, item NONE and an empty confirm action.
     */
    private static ResultSupplier<Vector2> positionSupplier = () -> Vector2.Zero;
    private static ItemType itemType = ItemType.NONE;
    private static VoidListener confirmAction = () -> {
    };

    /**
     * Overlay root, filled to the screen in the constructor; the tap handler removes it.
     */
    private final Group root = ActorUtil.createGroup();

    public PropUseGuide(GameLayer gameLayer) {
        SceneUtils.fillScreen(root);
        gameLayer.addActor(root);
    }

    public static void setPositionSupplier(ResultSupplier<Vector2> positionSupplier) {
        PropUseGuide.positionSupplier = positionSupplier;
    }

    public static void setItemType(ItemType itemType) {
        PropUseGuide.itemType = itemType;
    }

    public static void setConfirmAction(VoidListener confirmAction) {
        PropUseGuide.confirmAction = confirmAction;
    }

    /**
     * posX and posY are in root's local space, with no board conversion, unlike BaseGuide.lbTxt.
     */
    public OutlinedLabel createTipLabel(String content, float width, float height, float posX, float posY) {
        OutlinedLabel label = LabelFactory.createBoldSizedLabel(content, SceneUtils.rgbColor(255, 249, 233), width, height);
        label.setFontScale(0.5769230769230769f);
        label.setWrap(true);

        ActorUtil.disable(label);
        root.addActor(label);

        // Uses placeTipLabel, which picks a side like BaseGuide.txtPosSet but does not clamp to a
        // margin.
        Vector2 posLocal = new Vector2(posX, posY);
        placeTipLabel(label, posLocal.x, posLocal.y);

        return label;
    }

    public void showItemChoice(GameLayer gameLayer) {
        // For an already-shown item, nothing is added to root and play resumes straight away.
        if (com.badlogic.gdx.persistence.guide.GuidePersistence.isGuideShown(itemType.uniqueId)) {
            GameManager.getGameWorld().getFlowController().beginPlay();
            return;
        }

        GuideMaskActor mask = new GuideMaskActor();
        root.addActor(mask);
        mask.rawTarget = true;
        // The supplied vector is copied because libGDX's stageToLocalCoordinates overwrites its
        // argument. Without the copy, the supplier's vector would be changed, which by default is
        // the shared Vector2.Zero.
        Vector2 targetPoint = new Vector2(positionSupplier.invoke());
        Vector2 posLocal = mask.stageToLocalCoordinates(targetPoint);
        mask.setTargetArea(posLocal.x, posLocal.y, 200, 200);

        // The label is offered 100 below the target, and placeTipLabel moves it a further 100
        // above, below or beside that point.
        createTipLabel("Tap to choose!", 400f, 220f, posLocal.x, posLocal.y - 100f);

        mask.outsideTouchSignal = isOutSide -> {
            if (!isOutSide) return;

            // The confirm action runs before root is removed and before the item count changes.
            confirmAction.invoke();
            root.remove();

            // Runs before the branch, so both the bomb path and the other path get the increase.
            itemType.increase(3);
            if (itemType == ItemType.GP_2_BOMB) {
                // The bomb path builds TapChooseGuide with the usual two-step init, layer first.
                // This branch calls neither beginPlay nor markGuideShown itself.
                TapChooseGuide tapChooseGuide = new TapChooseGuide();
                tapChooseGuide.setOnFinish(() -> {
                });
                tapChooseGuide.init(gameLayer);
                tapChooseGuide.init();
            }
            else {
                GameManager.getGameWorld().getFlowController().beginPlay();

                com.badlogic.gdx.persistence.guide.GuidePersistence.markGuideShown(itemType.uniqueId);
            }
        };
    }

    // Puts the label on the side of the point that has the most free room.
    protected void placeTipLabel(OutlinedLabel lbText, float x, float y) {
        float w = root.getWidth();
        float h = root.getHeight();

        // Example: root 720x1280, point (100, 1000), label 400x220. 100 is not > 620, so the point
        // is in the left half. max(280, 1000) - 220 = 780 > 620 - 400 = 220, and 280 < 1000, so
        // the label's top centre goes to (100, 900).
        if (x > w - x) {
            if (Math.max(h - y, y) - lbText.getHeight() > x - lbText.getWidth()) {
                if (h - y > y) {
                    lbText.setPosition(x, y + 100, Align.bottom);
                }
                else {
                    lbText.setPosition(x, y - 100, Align.top);
                }
            }
            else {
                lbText.setPosition(x - 100, y, Align.right);
            }
        }
        else {
            if (Math.max(h - y, y) - lbText.getHeight() > w - x - lbText.getWidth()) {
                if (h - y > y) {
                    lbText.setPosition(x, y + 100, Align.bottom);
                }
                else {
                    lbText.setPosition(x, y - 100, Align.top);
                }
            }
            else {
                lbText.setPosition(x + 100, y, Align.left);
            }
        }
    }
}
