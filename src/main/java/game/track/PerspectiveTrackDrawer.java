/*
 * Redraws a target group through a perspective camera, so a flat scene2d layer appears tilted, and
 * lets keys move that camera at runtime. The drawer copies the target's size and follows its
 * position. On each draw it swaps the batch's projection to the camera, draws the target, then
 * restores the projection. The input listener is registered only while the drawer is on a stage.
 * Both setStage and the listener's own stage check keep the listening flag in step, so the
 * listener is never added or removed twice.
 */
package game.track;

import app.actions.TimedAction;

import app.input.InputManager;

import app.util2.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.g2d.Batch;

public class PerspectiveTrackDrawer extends Image {
    final Group target;
    PerspectiveCamera camera;
    boolean listening;
    /**
     * Handles single key presses through an else-if chain, so each event applies at most one
     * change. That change is either a 5-unit step along one camera axis, or a 10-unit change to
     * TrackConfig.lookOffsetY followed by re-aiming at the screen centre raised by that offset.
     */
    InputListener inputListener = new InputListener() {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            if (getStage() == null) {
                Log.trace("DelegateGameGroupDrawer", "场景已被移除,去掉InputM.Fix按键监听");
                // Inside the anonymous class, this is the listener itself, so it unregisters the
                // same object that the constructor added.
                InputManager.removeProcessor(this);
                listening = false;
                return false;
            }
            if (152 == keycode) {
                camera.translate(0,5,0);
            }else if (146 == keycode) {
                camera.translate(0,-5,0);
            }else if (148 == keycode) {
                camera.translate(5,0,0);
            }else if (150 == keycode) {
                camera.translate(-5,0,0);
            }else if (151 == keycode) {
                camera.translate(0,0,5);
            }else if (145 == keycode) {
                camera.translate(0,0,-5);
            }else if (153 == keycode) {
                TrackConfig.lookOffsetY+=10;
                camera.lookAt(Gdx.graphics.getWidth() >> 1,(Gdx.graphics.getHeight() >> 1) + TrackConfig.lookOffsetY,0);
            }else if (147 == keycode) {
                TrackConfig.lookOffsetY-=10;
                camera.lookAt(Gdx.graphics.getWidth() >> 1,(Gdx.graphics.getHeight() >> 1) + TrackConfig.lookOffsetY,0);
            }
            return super.keyDown(event, keycode);
        }
    };

    public PerspectiveTrackDrawer(Group tg) {
        this.target = tg;
        setSize(tg.getWidth(), tg.getHeight());

        // Places the camera at half the screen width, a quarter of the screen height plus
        // cameraOffsetY, and the screen height plus cameraOffsetZ in depth, aimed at the screen
        // centre shifted by lookOffsetY. Example: on a 1280x720 screen with zero offsets it sits
        // at (640, 180, 720) looking at (640, 360, 0).
        camera = new PerspectiveCamera(TrackConfig.cameraFov, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        camera.far = 1280;
        camera.translate(Gdx.graphics.getWidth() >>  1,  (Gdx.graphics.getHeight() >> 2) + TrackConfig.cameraOffsetY,
                Gdx.graphics.getHeight()+ TrackConfig.cameraOffsetZ);
        camera.lookAt(Gdx.graphics.getWidth() >> 1, (Gdx.graphics.getHeight() >> 1) + TrackConfig.lookOffsetY, 0);

        // The listener is registered before the drawer has a stage. Because listening stays true,
        // the first setStage with a stage does not add it again.
        InputManager.addProcessor(inputListener);
        listening = true;

        // 按住小键盘按键时持续调整摄像机
        addAction(new TimedAction(0.05f) {
            @Override
            public void onInterval() {
                // Unlike keyDown, these checks are independent ifs, so several held keys combine
                // within one tick.
                if (Gdx.input.isKeyPressed(152)) {
                    camera.translate(0, 5, 0);
                }
                if (Gdx.input.isKeyPressed(146)) {
                    camera.translate(0, -5, 0);
                }
                if (Gdx.input.isKeyPressed(148)) {
                    camera.translate(5, 0, 0);
                }
                if (Gdx.input.isKeyPressed(150)) {
                    camera.translate(-5, 0, 0);
                }
                if (Gdx.input.isKeyPressed(151)) {
                    camera.translate(0, 0, 5);
                }
                if (Gdx.input.isKeyPressed(145)) {
                    camera.translate(0, 0, -5);
                }
                if (Gdx.input.isKeyPressed(153)) {
                    TrackConfig.lookOffsetY+=10;
                    camera.lookAt(Gdx.graphics.getWidth() >> 1, (Gdx.graphics.getHeight() >> 1) + TrackConfig.lookOffsetY, 0);
                }
                if (Gdx.input.isKeyPressed(147)) {
                    TrackConfig.lookOffsetY-=10;
                    camera.lookAt(Gdx.graphics.getWidth() >> 1, (Gdx.graphics.getHeight() >> 1) + TrackConfig.lookOffsetY, 0);
                }
            }
        });

    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null) {
            if (listening) {
                InputManager.removeProcessor(inputListener);
                listening = false;
            }
        } else if (!listening) {
            InputManager.addProcessor(inputListener);
            listening = true;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Follows the target's position every frame so the drawer's bounds stay over it.
        setPosition(target.getX(), target.getY());

        //提交之前batch中的内容
        batch.flush();
        //更新摄像机
        camera.update();
        //摄像机投影模式
        Matrix4 m = batch.getProjectionMatrix().cpy();
        // The copy above is needed because setProjectionMatrix writes into the batch's own matrix,
        // which would otherwise also overwrite the saved reference.
        batch.setProjectionMatrix(camera.combined);

        // The target is kept hidden outside this call so that its own parent skips it. It is shown
        // only while being drawn here through the perspective projection.
        target.setVisible(true);
        target.draw(batch, parentAlpha);
        target.setVisible(false);

        // 重新设置回原来的投影矩阵
        batch.setProjectionMatrix(m);
    }
}
