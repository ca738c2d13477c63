/*
 * Connects skill actors and a skill icon to one ball path. trySkillDrop turns a dropped skill into
 * a point, rotated with the actor, and hands it to the path's effects object as a blast or a skill
 * hit. showIcon and removeIcon create and remove a spinning icon 300 curve points before the end
 * of the path. pullNearbyBalls asks chainPull to pull attached balls, starting from the last one.
 * The curve points and balls are read once from the path in the constructor.
 */
package game.ball4;

import app.audio.ResourceManager;
import app.game.shooter.BaseSkillActor;
import app.game.shooter.LightningSkill;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import app.particle.ScaledParticleActor;
import app.scene.StateActor;
import app.util2.ActorUtil;
import app.util2.PointRotator;
import app.ballpath.BallPath;
import game.ball2.Ball;
import game.ball2.BallActor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SkillPanel {

   public final BallPath game;
   public Group icon;
   /**
    * Index into the curve points where the icon sits; 0 when no icon is shown.
    */
   public int iconOffset;
   private final Array<float[]> pathPoints;
   private final Array<Ball> balls;

   public SkillPanel(BallPath path) {
      this.game = path;
      this.pathPoints = path.getCurvePoints();
      this.balls = path.getBalls();
   }

   /**
    * Returns true only when a non-lightning skill finds a ball within the radius, and the skill is
    * then removed. A lightning skill blasts at its point and returns false, and its actor stays on
    * stage.
    */
   public boolean trySkillDrop(BallActor skill) {
      if (!(skill instanceof LightningSkill) && !(skill instanceof BaseSkillActor)) {
         return false;
      } else {
         float x = skill.getX();
         float y = skill.getY() + skill.getOriginY();
         boolean isBaseSkill = skill instanceof BaseSkillActor;
         float radius;
         if (isBaseSkill) {
            x = skill.getX() + skill.getOriginX();
            y = skill.getY() + skill.getOriginY();
            radius = 60.0F;
         } else {
            radius = 36.0F;
         }

         // The probe point is rotated about the actor's origin by its rotation; for a
         // BaseSkillActor it is the origin itself, which rotation leaves in place.
         Vector2 point = PointRotator.rotatePoint(x, y, skill.getX() + skill.getOriginX(), skill.getY() + skill.getOriginY(), skill.getRotation());
         if (skill instanceof LightningSkill) {
            this.game.effects.blastAt(skill, point.x, point.y);
            return false;
         } else {
            // findBallAt gives -1 when no ball lies within the radius.
            int index = this.game.findBallAt(point.x, point.y, radius);
            if (index == -1) {
               return false;
            } else {
               if (isBaseSkill) {
                  Ball target = this.balls.get(index);
                  skill.setVisible(false);
                  this.game.effects.onSkillHit(skill, target.getX(1), target.getY(1), (BaseSkillActor)skill);
               }

               skill.remove();
               return true;
            }
         }
      }
   }

   /**
    * icon must have been set by showIcon; the burst is centred over it before it is removed, and
    * iconOffset goes back to 0.
    */
   public void removeIcon() {
      this.game.hud.slowDown();
      ScaledParticleActor burst = ResourceManager.createParticleEffect("images/texture2d/litec/game/prop2/ks-skill2-xue-po");
      this.game.scene.stage.addActor(burst);
      ActorUtil.centerOnBounds(burst, this.icon);
      burst.setRemoveOnComplete();
      this.icon.remove();
      this.icon = null;
      this.iconOffset = 0;
   }

   public void showIcon() {
      // Nothing is shown on a curve of 300 points or fewer, and icon stays null.
      if (this.pathPoints.size > 300) {
         this.icon = ActorUtil.createGroup();
         Actor image = SceneUtils.addLoadedImage(this.icon, "images/texture2d/litec/game/prop2/ks-skill2-icon.png");
         // The image grows from nothing to full size in 0.3 s while turning once every 10 s.
         image.setScale(0.0F);
         image.addAction(Actions.forever(Actions.rotateBy(360.0F, 10.0F)));
         image.addAction(Actions.scaleTo(1.0F, 1.0F, 0.3F));
         StateActor glow = ResourceManager.createParticleEffect("images/texture2d/litec/game/prop2/ks-skill2-xuelizi");
         glow.reset();
         this.icon.addActor(glow);
         ActorUtil.centerOn(glow, this.icon);
         this.game.scene.stage.addActor(this.icon);
         // the icon sits 300 path points before the end of the path
         this.iconOffset = this.pathPoints.size - 300;
         float[] point = this.pathPoints.get(this.iconOffset);
         this.icon.setPosition(point[0], point[1], 1);
      }

   }

   /**
    * Walks the balls backward from the last index, with the limit starting at the number of curve
    * points. Each ball that has an active attachment, is not past the limit and is not rolling
    * into a hole is pulled, with a delay 0.1 s longer than the last. It stops after three pulls,
    * so the delays are 0, 0.1 and 0.2 s.
    */
   public void pullNearbyBalls() {
      int count = this.balls.size;
      if (count >= 1) {
         float limit = this.pathPoints.size;
         int index = count - 1;
         int pulled = 0;

         while (index >= 0) {
            Ball ball = this.balls.get(index);
            if (ball.hasActiveAttach() && !(ball.getPathProgress() > limit) && !ball.isRollingIntoHole()) {
               // the same index is checked again against the new limit
               limit = this.game.effects.chainPull(ball, index, (float)pulled * 0.1F);
               ++pulled;
               if (pulled >= 3) {
                  return;
               }
            } else {
               // index moves back only when the ball fails the check.
               --index;
            }
         }

      }
   }
}
