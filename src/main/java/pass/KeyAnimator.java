/*
 * Queues a main-screen animation that flies keyCount key images into the pass button, blocking the
 * main layer while they move. The work is registered on ServiceEvents.dataEvent under 7 and
 * receives a completion. The code invokes that completion's dispose signal once on each exit:
 * after a short delay when the pass has expired, or when the last key lands.
 */
package pass;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.bootstrap.ServiceEvents;
import app.layer.MainLayer;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.util2.Log;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.pass.PassTimeService;
import com.badlogic.gdx.ui.main.MainModuleMenu;

import java.util.ArrayList;
import java.util.List;

public class KeyAnimator {

    public static void showKeyAnimation(int keyCount) {
        // With zero keys nothing is queued, only traced.
        if (keyCount == 0) {
            Log.trace("PassKeyAnimationInMain", "添加主界面弹窗失败, 获取钥匙数为 0");
            return;
        }
        Log.trace("PassKeyAnimationInMain", "添加主界面弹窗");
        ServiceEvents.dataEvent.add(7, completion -> {
            MainLayer mainLayer = MainLayer.getInstance();
            if (PassTimeService.isPassExpire()) {
                // When the pass has expired, no keys are shown and the completion is released
                // after 0.05 s, without blocking the layer.
                mainLayer.addAction(ActionFactory.delay(0.05f, () -> completion.getDisposeSignal().invoke()));
                return;
            }
            MainLayer.getInstance().setBlocked(true);
            MainModuleMenu.ModuleButton moduleButton = mainLayer.getMainUi().getCurrent().getPassButton();
            List<Image> animationImages = new ArrayList<>();
            // The count is wrapped in a one-element array so the per-key lambdas can share and
            // decrement it while the variable itself stays effectively final.
            int[] remainingAnimations = {keyCount};
            for (int i = 0; i < keyCount; i++) {
                Image animationImage = ResourceManager.newCachedImage("images/texture2d/pass/key.png");
                AlignUtils.scaleToHeight(animationImage, 75);
                animationImages.add(animationImage);
                mainLayer.addActor(animationImage);
                Vector2 startPosInLayer = AlignUtils.localToActorCoords(moduleButton, 1, mainLayer);
                // Each key jumps 350 units left of the button centre, waits i × 0.2 s, slides in
                // over 0.5 s and pauses 0.2 s. For example, key i = 2 finishes at 0.4 + 0.5 + 0.2
                // = 1.1 s.
                animationImage.addAction(Actions.sequence(
                        Actions.moveToAligned(startPosInLayer.x - 350, startPosInLayer.y, 1),
                        Actions.delay(i * 0.2f),
                        Actions.moveToAligned(startPosInLayer.x, startPosInLayer.y, 1, 0.5f),
                        Actions.delay(0.2f),
                        ActionFactory.runOnAct(() -> {
                            // The key that brings the counter to zero removes every image,
                            // unblocks the layer and releases the completion. Earlier keys are
                            // only hidden.
                            if (--remainingAnimations[0] == 0) {
                                for (Image image : animationImages) {
                                    image.remove();
                                }
                                MainLayer.getInstance().setBlocked(false);
                                completion.getDisposeSignal().invoke();
                            } else {
                                animationImage.setVisible(false);
                            }
                        })
                ));
            }
        });
    }
}
