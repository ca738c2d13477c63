/*
 * Builds two press-feedback listeners. The flash listener, for targets that take layout groups,
 * saves the target's current group on press, applies a new one carrying a colour and an intensity,
 * and restores the saved group on release. The scale listener animates the target's scale on press
 * and on release, relative to the scale the target had when the listener was created.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.drag.DragState;

import app.layout.LayoutGroup;

import app.layout.LayoutHandler;

import app.layout.LayoutSource;

import app.layout.LayoutVisitor;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import ui.widget.CooldownClickListener;

public class TouchEffects {

  public static CooldownClickListener createFlashListener(final Actor target, final Color col,
      final float intensity) {
    return new CooldownClickListener(0.0F) {
      private LayoutGroup savedShader;

      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The check is against LayoutHandler, but the calls cast to LayoutSource and
        // LayoutVisitor, so the target must implement all three or a ClassCastException follows.
        if (target instanceof LayoutHandler) {
          // The current group is saved before the new one is applied, so touchUp can put it back.
          this.savedShader = ((LayoutSource) target).getGroup();
          LayoutGroup shader = new LayoutGroup();
          shader.setTarget(DragState.highlight);
          // The colour is stored as four floats r, g, b, a; the intensity uses only the first slot
          // and zeros the rest.
          shader.putBounds("a_hdrColor", col.r, col.g, col.b, col.a);
          shader.putBounds("a_intensity", intensity, 0.0F, 0.0F, 0.0F);
          ((LayoutVisitor) target).visit(shader);
        }

        // Returning true claims the touch, so touchUp is delivered to this listener.
        return true;
      }

      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Reapplies the group saved at the latest press.
        if (target instanceof LayoutHandler) {
          ((LayoutVisitor) target).visit(this.savedShader);
        }

      }
    };
  }

  public static CooldownClickListener createScaleListener(final Actor target, final float downScale,
      final float downDuration, final float upScale, final float upDuration) {
    return new CooldownClickListener(0.0F) {
      // The scale is captured once, when the listener is created, and later changes to the actor's
      // scale are not seen: with a captured scale of 2 and downScale 1.05, a press animates to
      // 2.1.
      private final float originalScaleX = target.getScaleX();
      private final float originalScaleY = target.getScaleY();

      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        target.addAction(Actions.scaleTo(this.originalScaleX * downScale,
            downScale * this.originalScaleY, downDuration));
        return true;
      }

      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // An upScale of 1.0 returns to the captured scale, not to 1.
        target.addAction(Actions.scaleTo(this.originalScaleX * upScale, upScale * this.originalScaleY,
            upDuration));
      }
    };
  }
}
