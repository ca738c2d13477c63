/*
 * Creates visual effects on the board group and ties their lifetime to the animation or to a ball.
 * Particles remove themselves on completion, Spine animations play their first animation once and
 * are removed after its duration, and frame animations remove themselves when finished. Effects
 * placed on a ball are re-centered on it each frame by an attached action that runs until the ball
 * leaves the scene, or for attachFadeOut also until its body is selected. Bomb and lightning
 * effects also play a sound, and lightning shakes the screen.
 */
package app.game3;

import app.audio.ResourceManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import game.ball2.Ball;
import game.ball2.BallActor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.json.SceneUtils;
import app.util2.ActorUtil;
import app.game2.SoundEffects;
import app.particle.ScaledParticleActor;
import app.spine.SkeletonActor;
import app.ui.widget.FrameAnimationActor;
import app.game.shooter.BaseSkillActor;
import app.layer.GameLayer;
import app.game.GameSession;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class EffectSpawner extends GameContext {
   /**
    * Board group that every spawned actor here is added to; its size also sets the launch target.
    */
   private final Group stage;

   public EffectSpawner(GameLayer game, GameSession session) {
      super(game, session);
      this.stage = game.getBoardGroup();
   }

   public void spawnEffect(String effect, Ball b) {
      ScaledParticleActor pa = ResourceManager.createParticleEffect(effect);
      this.stage.addActor(pa);
      ActorUtil.centerOnBounds(pa, b);
      pa.setRemoveOnComplete();
      this.attachFadeOut(pa, b);
   }

   public void spawnMeteoriteBoom(float x, float y, float scale) {
      SoundEffects.playBomb();
      ScaledParticleActor pa = ResourceManager.createParticleEffect("images/particle/meteorite/MarbleBalstShootAerolite_Boom");
      this.stage.addActor(pa);
      // Alignment 1 is center, so x and y are the effect's center point.
      pa.setPosition(x, y, 1);
      pa.setScale(scale);
      pa.setRemoveOnComplete();
   }

   public SkeletonActor spawnLoopingAnimation(String src, float x, float y) {
      SkeletonActor sa = ResourceManager.newSpineActor(src);
      this.stage.addActor(sa);
      // Animation 0 plays without looping, and removal is scheduled after its duration.
      sa.setAnimationByIndex(0, false);
      sa.addAction(Actions.delay(sa.getAnimationDuration(0), Actions.removeActor()));
      sa.setPosition(x, y, 1);
      return sa;
   }

   public SkeletonActor spawnAnimationOn(String src, Ball ball) {
      SkeletonActor sa = ResourceManager.newSpineActor(src);
      this.stage.addActor(sa);
      sa.setAnimationByIndex(0, false);
      sa.addAction(Actions.delay(sa.getAnimationDuration(0), Actions.removeActor()));
      ActorUtil.centerOnBounds(sa, ball);
      this.attachFollow(sa, ball);
      return sa;
   }

   public void spawnParticle(String src, float x, float y) {
      ScaledParticleActor pa = ResourceManager.createParticleEffect(src);
      this.stage.addActor(pa);
      pa.setPosition(x, y, 1);
      pa.setRemoveOnComplete();
   }

   public void spawnActionEffect(float x, float y, float scale, BaseSkillActor skill) {
      SoundEffects.playBomb();
      Actor actor = skill.createActor(scale);
      this.stage.addActor(actor);
      actor.setPosition(x, y, 1);
   }

   public void spawnWindmillExplosion(float x, float y, float scale) {
      SoundEffects.playBomb();
      ScaledParticleActor pa = ResourceManager.createParticleEffect("images/particle/activities/continuousClearance/windmillExplosion/fc_particle");
      this.stage.addActor(pa);
      pa.setPosition(x, y, 1);
      pa.setScale(scale);
      pa.setRemoveOnComplete();
   }

   // Pops the actor up, then flies it to a point above the top center while fading out.
   public void launchActor(Actor actor, int dir, float sx, float sy) {
      actor.setPosition(sx, sy, 1);
      this.stage.addActor(actor);
      // The target is the top center raised by 200 pixels; its x and y go into the move action as
      // floats, so the shared scratch vector is read only inside this call.
      Vector2 right = SceneUtils.scratchVector;
      right.set(this.stage.getWidth() / 2.0F, this.stage.getHeight() + 200.0F);
      float flip;
      // The horizontal scale sign mirrors the actor by dir depending on which side of the target
      // it starts.
      if (right.x < actor.getX(1)) {
         flip = (float)dir;
      } else {
         flip = -(float)dir;
      }

      actor.setScaleX(flip);
      // Flight time is the distance divided by 200, clamped to 0.7 to 1.5 seconds; the lower bound
      // keeps dist - 0.4 and dist - 0.2 positive. Example: 500 pixels gives 2.5, clamped to 1.5;
      // 100 pixels gives 0.5, raised to 0.7.
      float dist = Math.min(Math.max(right.dst(actor.getX(1), actor.getY(1)) / 200.0F, 0.7F), 1.5F);
      actor.setOrigin(1);
      // All parts run together: scale to 1.7 in 0.4 s then ease to 1.5 for the rest, while moving
      // over dist seconds and fading in the last 0.2 s; the actor is removed afterwards.
      actor.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.7F * flip, 1.7F, 0.4F), Actions.delay(0.4F, Actions.scaleTo(1.5F * flip, 1.5F, dist - 0.4F)),
            Actions.parallel(Actions.moveToAligned(right.x, right.y, 1, dist), Actions.delay(dist - 0.2F, Actions.fadeOut(0.2F)))), Actions.removeActor()));
   }

   public void attachFadeOut(final Actor actor, final Ball ball) {
      ActorUtil.centerOnBounds(actor, ball);
      actor.addAction(new Action() {
         @Override
         public boolean act(float delta) {
            // Returning false keeps the action alive; it ends once the ball has no parent or its
            // body is selected, leaving the actor where it last was.
            if (ball.getParent() != null && !ball.isBodySelected()) {
               ActorUtil.centerOnBounds(actor, ball);
               return false;
            } else {
               return true;
            }
         }
      });
   }

   public void attachFollow(final Actor actor, final Actor ball) {
      ActorUtil.centerOnBounds(actor, ball);
      actor.addAction(new Action() {
         @Override
         public boolean act(float delta) {
            if (ball.getParent() == null) {
               return true;
            } else {
               ActorUtil.centerOnBounds(actor, ball);
               return false;
            }
         }
      });
   }

   public void spawnLightning(float x, float y, float power) {
      SoundEffects.playLightningTrackBallBreak();
      SkeletonActor sa = this.spawnLoopingAnimation("images/game/balls/lightning/pe/Lightning_ball.json", x, y);
      sa.setAnimationByIndex(0, false);
      // The bone scale uses the full power while the shake is capped: power 6 scales the bone by 6
      // but shakes at 21 for 0.3 seconds.
      sa.getSkeleton().getRootBone().setScale(power);
      if (power > 4.0F) {
         power = 4.0F;
      }

      this.game.getSkillLayer().shakeScreen(17.0F + power, 0.3F);
   }

   public FrameAnimationActor spawnWidget(String file, int size, int interval, float x, float y) {
      FrameAnimationActor fwa = new FrameAnimationActor(file, size, interval);
      fwa.removeOnFinish();
      this.stage.addActor(fwa);
      fwa.setPosition(x, y, 1);
      return fwa;
   }
}
