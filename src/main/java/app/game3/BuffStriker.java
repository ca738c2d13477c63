/*
 * Periodically puts a buff on a plain ball on the board's ball paths. start() sets a first
 * countdown and, after 5 seconds, schedules a repeating 0.2-second action on the skill layer that
 * calls onUpdate. onUpdate ticks the countdown only while the flow state needs no update and input
 * is blocked. When the countdown runs out, resetTimer tops up buffs at once, may queue delayed
 * extra top-ups, and draws the next countdown. A top-up counts buffed balls on at most the first
 * two paths and adds one buff when fewer than three exist.
 */
package app.game3;

import com.badlogic.gdx.math.MathUtils;

import game.ball2.Ball;

import app.game.GameFlow;
import app.game.GameSession;
import app.layer.GameLayer;
import com.badlogic.gdx.utils.Array;
import app.util2.RandomUtil;
import app.buff.BuffType;
import app.audio.GameManager;
import app.ballpath.BallPath;
import scene.action.CallAction;
import app.actions.TimedAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BuffStriker extends GameContext {
   private float timer;
   private Array<Ball> pendingBalls = new Array();
   final GameFlow state;

   public BuffStriker(GameLayer game, GameSession session) {
      super(game, session);
      this.state = session.flow;
      // Starting countdown of 12 to 24 whole seconds; start() replaces it before ticking begins.
      this.timer = (float)MathUtils.random(12, 24);
   }

   private void resetTimer() {
      BallPath[] bpm = this.game.getBoardLayer().getSquads();
      this.ensureSlots(bpm);
      int per = RandomUtil.randomInt(100);
      float timer = 0.0F;
      // Sometimes wait for a delayed extra check; in rare cases take the longer of two delays.
      if (per < 50) {
         timer = this.pickStrength(bpm);
         if (per < 10) {
            float s2 = this.pickStrength(bpm);
            if (s2 > timer) {
               timer = s2;
            }
         }
      }

      // Adds the 6.7 s base, the same delay given to newly attached buffs, then a random extra
      // whose odds depend on the path count. Example: with two paths, per 70 and dice 30 give 6.7
      // plus 2 to 5, so 8.7 to 11.7 seconds; with one path, dice 30 falls in the 8 to 12 band
      // instead.
      timer += 6.7F;
      int b;
      int min;
      if (bpm.length > 1) {
         b = 60;
         // With a threshold of 100, the 12 to 16 band is reached only by a roll of 100 or more.
         min = 100;
      } else {
         b = 20;
         min = 80;
      }

      int dice = RandomUtil.randomInt(100);
      if (dice < b) {
         timer += RandomUtil.randomFloat(2.0F, 5.0F);
      } else if (dice < min) {
         timer += RandomUtil.randomFloat(8.0F, 12.0F);
      } else {
         timer += RandomUtil.randomFloat(12.0F, 16.0F);
      }

      this.timer = timer;
   }

   private int countLoaded(BallPath bp) {
      Array<Ball> balls = bp.getBalls();
      int count = 0;

      for(int i = 0; i < balls.size; ++i) {
         Ball b = (Ball)balls.get(i);
         if (b.getBuffType() != null) {
            ++count;
         }
      }

      return count;
   }

   // Adds a buff to a random path while fewer than three buffed balls are on the board.
   private void ensureSlots(BallPath[] bpm) {
      // bpm must hold at least one path; paths beyond the second are not counted.
      int loaded = this.countLoaded(bpm[0]);
      if (bpm.length >= 2) {
         loaded += this.countLoaded(bpm[1]);
      }

      if (loaded < 3) {
         // MathUtils.random(int) is inclusive, so bpm.length - 1 keeps the index in range.
         BallPath bp = bpm[MathUtils.random(bpm.length - 1)];
         this.applyRandomBuff(bp, 6.7F);
      }

   }

   private void applyRandomBuff(BallPath bp, float delay) {
      this.pendingBalls.clear();
      Array<Ball> orb = bp.getBalls();

      for(int i = 0; i < orb.size; ++i) {
         Ball b = (Ball)orb.get(i);
         // Only the first plain ball is collected, so the random pick below always returns that
         // ball.
         if (b.isPlainBase()) {
            this.pendingBalls.add(b);
            break;
         }
      }

      if (!this.pendingBalls.isEmpty()) {
         BuffType bt = BuffType.getRandBuff(orb, GameManager.getLevelIndex());
         // When no buff type is drawn the ball stays plain, and the list is cleared at the start
         // of the next call.
         if (bt != null) {
            Ball b = (Ball)this.pendingBalls.get(RandomUtil.randomInt(this.pendingBalls.size));
            b.attachBuff(bt, delay);
            this.pendingBalls.clear();
         }
      }

   }

   /**
    * Returns the random delay f and schedules a re-check after f seconds that tops up buffs only
    * when the first two paths together hold 10 or more balls.
    */
   private float pickStrength(final BallPath[] bpm) {
      final float f = RandomUtil.randomFloat(0.0F, 5.0F);
      this.game.getSkillLayer().addBackAction(f, new CallAction() {
         @Override
         public void call() {
            int count = bpm[0].getBallCount();
            if (bpm.length >= 2) {
               count += bpm[1].getBallCount();
            }

            if (count >= 10) {
               BuffStriker.this.ensureSlots(bpm);
            }

         }
      });
      return f;
   }

   public void onUpdate(float dt) {
      if (!this.state.needsUpdate() && this.state.isInputBlocked()) {
         this.tick(dt);
      }

   }

   public void start() {
      if (RandomUtil.randomInt(2) == 1) {
         this.timer = RandomUtil.randomFloat(5.0F, 10.0F);
      } else {
         this.timer = RandomUtil.randomFloat(12.0F, 15.0F);
      }

      TimedAction action = new TimedAction(0.2F) {
         @Override
         public void onInterval() {
            BuffStriker.this.onUpdate(0.2F);
         }
      };
      this.game.getSkillLayer().addUniqueFrontAction(Actions.delay(5.0F, action));
   }

   public void tick(float dt) {
      this.timer -= dt;
      if (this.timer <= 0.0F) {
         this.resetTimer();
      }

   }

   /**
    * A zero countdown makes the next tick with a non-negative dt run resetTimer.
    */
   public void reset() {
      this.timer = 0.0F;
   }
}
