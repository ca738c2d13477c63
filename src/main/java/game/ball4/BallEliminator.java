/*
 * Clears balls from one ball path and keeps that path's combo and score state. A shot or skill
 * marks balls through tryClearWith from clearRun, blastAt, clearInArea, the bomb and lightning
 * methods and the skill hooks. removeClearedBalls then takes every selected ball out of balls,
 * scores each one, and has marked balls clear their touching neighbours. refresh runs that removal
 * and then ends the round. clearChain raises the combo that drives bonuses and combo shots, and
 * finishCombo closes it. pendingBalls, comboCount and scoreStreak are shared between these calls
 * and reset at the end of a combo or removal pass.
 */
package game.ball4;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.service.gameplay.EnergyBottleService;

import game.ball2.Ball;
import game.ball2.BallActor;
import game.ball3.MagnetBall;

import app.ballpath.BallPath;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.game.GameSession;
import app.game.shooter.BaseSkillActor;
import app.game.shooter.FrogShooter;
import app.game2.SoundEffects;
import app.game3.EffectSpawner;
import app.game3.GameplayScene;
import com.badlogic.gdx.utils.Array;
import app.sound.SoundManager;
import app.leaderboard.ApplicationBeanContextHolder;
import app.audio.GameManager;
import app.audio.GoalController;
import app.bootstrap.GameEvents;
import app.scene2.AlignUtils;
import ball.homing.WindmillBall;
import scene.action.CallAction;

import java.util.HashMap;
import java.util.Iterator;

public class BallEliminator {

   /**
    * Balls of the path; every neighbour and run search here works on adjacent indexes of this
    * array.
    */
   public final Array<Ball> balls;
   /**
    * Number of chains cleared in the current combo; clearChain raises it and finishCombo sets it
    * back to 0, and it also multiplies base-colour scores.
    */
   public int comboCount = 0;
   /**
    * Highest comboCount reached, updated only when a combo ends.
    */
   public int maxCombo = 0;
   /**
    * Counts combos that reached a second chain; clearChain raises it once per combo, when
    * comboCount becomes 2.
    */
   public int comboChains = 0;
   /**
    * Balls removed so far in the current removeClearedBalls pass; it raises the base score of each
    * next ball and is reset by every removal pass and refresh.
    */
   public int scoreStreak = 0;
   /**
    * Balls waiting to be cleared; clearBallFull drops a ball from it and clearPending empties it.
    */
   public final Array<Ball> pendingBalls = new Array<Ball>();
   public final BallPath game;
   private GameplayScene view;
   private EffectSpawner effects;

   private GameSession hud;
   /**
    * For each blasting actor, the balls it has already cleared, so a repeated blastAt from the
    * same actor does not clear a ball twice.
    */
   private final HashMap<BallActor, Array<Ball>> ballsByType = new HashMap<>();

   public BallEliminator(BallPath path) {
      this.game = path;
      this.balls = path.getBalls();
      this.view = path.scene;
      this.effects = path.worldModel;
      this.hud = path.context;
   }

   private void spawnEffect(int value, float x, float y) {
      this.game.showText(value, x, y);
   }

   private void showScore(int score, Ball ball) {
      this.game.showBallText(score, ball);
   }

   /**
    * Offers a clear to the two balls next to the given one, using the given ball's colour, if they
    * are near it and interactable. It must run while the ball is still in balls; if indexOf
    * returns -1 both neighbours stay null and nothing happens.
    */
   private void clearSideBalls(Ball ball) {
      int index = this.balls.indexOf(ball, true);
      Ball next = null;
      if (index + 1 < this.balls.size && index >= 0) {
         next = this.balls.get(index + 1);
         if (!BallPath.isNear(ball, next) || !next.isInteractable()) {
            next = null;
         }
      }

      Ball previous = null;
      if (index - 1 >= 0 && index < this.balls.size) {
         Ball candidate = this.balls.get(index - 1);
         if (BallPath.isNear(ball, candidate) && candidate.isInteractable()) {
            previous = candidate;
         }
      }

      int color = ball.getBodyColor();
      if (next != null) {
         next.tryClearWith(BallClearMode.ClearBySideBallCleared, ball, color, this.game);
      }

      if (previous != null) {
         previous.tryClearWith(BallClearMode.ClearBySideBallCleared, ball, color, this.game);
      }

   }

   // true when at least two matching, linked balls lie on each side of the index
   public boolean hasMatchRun(int index) {
      // An out-of-range index or a ball that is not link-clear gives false. Each side is walked
      // outward from index and stops at the first ball that differs in type or colour, is not
      // interactable or link-clear, or is not near the ball before it. The backward walk is
      // skipped when fewer than two balls follow.
      if (index >= 0 && index < this.balls.size) {
         Ball ball = this.balls.get(index);
         if (!ball.isLinkClear()) {
            return false;
         }

         int color = ball.getBodyColor();
         BallType type = ball.getBodyType();
         int after = 0;

         for (int i = index + 1; i < this.balls.size; ++i) {
            Ball other = this.balls.get(i);
            if (!other.matchesTypeAndColor(type, color) || !other.isInteractable() || !other.isLinkClear() || !other.isNear(this.balls.get(i - 1))) {
               break;
            }

            ++after;
         }

         if (after < 2) {
            return false;
         }

         int before = 0;

         for (int i = index - 1; i >= 0; --i) {
            Ball other = this.balls.get(i);
            if (!other.matchesTypeAndColor(type, color) || !other.isInteractable() || !other.isLinkClear() || !other.isNear(this.balls.get(i + 1))) {
               break;
            }

            ++before;
         }

         return before >= 2;
      }

      return false;
   }

   /**
    * Ends the combo: records the statistic and praise for comboCount - 1 chains, and the hero
    * fires a bonus shot at the given position, a bomb for exactly three chains and a laser for
    * four or more. comboCount and scoreStreak are then zeroed, so any later chain starts a new
    * combo.
    */
   public void finishCombo(Vector2 position) {
      if (this.comboCount > this.maxCombo) {
         this.maxCombo = this.comboCount;
      }

      this.game.context.statistics.a(this.comboCount - 1, 1);
      SoundEffects.playPraise(this.comboCount - 1);
      FrogShooter hero = this.view.getHero();
      if (this.comboCount == 3) {
         hero.shoot(position.x, position.y, app.buff.BallType.ComboBomb, false);
      }

      if (this.comboCount >= 4) {
         hero.shoot(position.x, position.y, app.buff.BallType.ComboLazer, false);
      }

      SoundManager.playSound(this.comboCount);
      this.comboCount = 0;
      this.scoreStreak = 0;
   }

   /**
    * Pairs two balls that both carry the magnet type, have no attached items and have opposite
    * polarity; both magnets are selected and removeClearedBalls takes them out at once. In any
    * other case it returns false and changes nothing.
    */
   public boolean tryMagnetPair(Ball first, Ball second) {
      BallType magnetType = BallType.CT磁铁球;
      if (first.hasAttachedType(magnetType) && second.hasAttachedType(magnetType)) {
         MagnetBall firstMagnet = (MagnetBall)first.getBody();
         MagnetBall secondMagnet = (MagnetBall)second.getBody();
         if (first.getAttached().size <= 0 && second.getAttached().size <= 0 && firstMagnet.getPolarity() != secondMagnet.getPolarity()) {
            firstMagnet.setSelected(true);
            secondMagnet.setSelected(true);
            firstMagnet.playMagnetEffect();
            this.removeClearedBalls();
            return true;
         }
      }

      return false;
   }

   /**
    * Removes selected balls, reports the ball event to the goal controller, then ends the round;
    * most clearing methods finish with this.
    */
   public void refresh() {
      this.removeClearedBalls();
      ApplicationBeanContextHolder.getBean(GoalController.class).getGoal().onEvent(new GoalController.BallEvent(this.game));
      this.game.endRound();
      this.scoreStreak = 0;
   }

   /**
    * Works in two passes. First, each selected ball that clearChain marked clears its touching
    * neighbours and applies its effect while it is still in the array, so indexOf still finds it.
    * Second, all selected balls are removed and scored.
    */
   public void removeClearedBalls() {
      boolean colorRemoved = false;

      for (int i = 0; i < this.balls.size; ++i) {
         Ball ball = this.balls.get(i);
         if (ball.isBodySelected() && ball.marked) {
            this.clearSideBalls(ball);
            this.game.applyBallEffect(ball);
         }
      }

      Iterator<Ball> iterator = this.balls.iterator();
      this.scoreStreak = 0;

      // Iterates the live array, so a ball after the current one that becomes selected during this
      // loop is removed in the same pass, while one before it waits for the next call.
      while (iterator.hasNext()) {
         Ball ball = iterator.next();
         if (ball.isBodySelected()) {
            ball.tryClearWith(BallClearMode.ClearByAppendBallCleared, ball, ball.getBodyColor(), this.game);
            iterator.remove();
            GameEvents.shooterMapSignal.invoke(ball, GameEvents.LaunchMode.RAIL);
            ball.getBody().onAttached(this.game);
            ball.remove();
            if (ball.getBodyColor() != -1) {
               colorRemoved = true;
            }

            if (ball.hasAttachedType(BallType.BaseColor)) {
               // score grows with each ball removed in this pass and with the combo
               int base = (this.scoreStreak + 1) * 10;
               // Example: the third ball removed in a pass during a combo of 2 shows (2 + 1) * 10
               // * 2 = 60; with no combo the multiplier is 1 and it shows 30.
               int multiplier = this.comboCount;
               if (multiplier == 0) {
                  multiplier = 1;
               }

               this.showScore(base * multiplier, ball);
               Vector2 stagePosition = AlignUtils.localToStageCoords(ball, 1);
               EnergyBottleService.tryAddEnergy(stagePosition.x, stagePosition.y);
               this.game.context.incrementCounter(ball.getBodyColor());
            } else {
               this.showScore(ball.getBodyPoints(), ball);
            }

            ++this.scoreStreak;
            GameEvents.levelSignal.invoke(GameEvents.LaunchMode.RAIL);
         }
      }

      // The round ends only if a removed ball had a colour other than -1.
      if (colorRemoved) {
         this.game.endRound();
      }

   }

   /**
    * Clears a ball by an effect with no source ball and colour -1; the result tells whether the
    * ball accepted the clear.
    */
   public boolean clearBall(Ball ball) {
      return ball.tryClearWith(BallClearMode.EffectClearOnce, (Ball)null, -1, this.game);
   }

   /**
    * Clears every unlocked ball whose centre lies within 120 units of the point.
    */
   public void blastAt(BallActor source, float x, float y) {
      Array<Ball> hitBalls = this.ballsByType.get(source);
      if (hitBalls == null) {
         hitBalls = new Array<Ball>();
         this.ballsByType.put(source, hitBalls);
      }

      for (int i = 0; i < this.balls.size; ++i) {
         Ball ball = this.balls.get(i);
         if (!this.isLocked(ball)) {
            float ballX = ball.getX(1);
            float ballY = ball.getY(1);
            float dx = ballX - x;
            float dy = ballY - y;
            if ((float)Math.sqrt((double)(dx * dx + dy * dy)) <= 120.0F) {
               // The layer counter rises for every ball in range, including ones this source
               // already cleared.
               source.layer++;
               // balls already cleared by this source are skipped
               if (!hitBalls.contains(ball, true)) {
                  // A ball is recorded only when it accepts the clear, so one that refuses is
                  // tried again on the next blast from the same source.
                  if (this.clearBall(ball)) {
                     hitBalls.add(ball);
                  }

                  if (ball.hasAttachedType(BallType.BaseColor) && ball.isBodySelected()) {
                     this.view.spawnComboEffect(ballX, ballY);
                  }
               }
            }
         }
      }

      // After the blast the flow is stopped and selected balls are removed; half a second later
      // the pending lists of all squads in the scene are emptied.
      this.game.context.flow.setActive(false);
      this.refresh();
      this.game.game.getSkillLayer().addBackAction(0.5F, new CallAction() {
         @Override
         public void call() {
            BallPath[] squads = BallEliminator.this.view.getSquads();

            for (BallPath squad : squads) {
               squad.effects.clearPending();
            }

         }
      });
   }

   /**
    * Clears one ball fully and refreshes at once, so each call removes selected balls from balls
    * and shifts the indexes after them.
    */
   public void clearBallFull(Ball ball) {
      this.pendingBalls.removeValue(ball, true);
      ball.tryClearWith(BallClearMode.EffectClearFull, (Ball)null, -1, this.game);
      this.refresh();
   }

   public int countClearableInRadius(float x, float y, float radius) {
      // Iterates a copy, so the loop is not affected if clearing changes the live array; nothing
      // is removed here, and callers refresh afterwards.
      Array<Ball> snapshot = new Array<Ball>(this.balls);
      int count = 0;

      for (int i = 0; i < snapshot.size; ++i) {
         Ball ball = snapshot.get(i);
         if (!this.isLocked(ball) && Vector2.len(ball.getX(1) - x, ball.getY(1) - y) <= radius && this.clearBall(ball)) {
            ++count;
         }
      }

      return count;
   }

   /**
    * The radius comes from the source actor read as a skill. Balls cleared on this path and on the
    * other squad's path are added to the source's layer count. Both paths are then refreshed and
    * their pending lists emptied, and the flow is stopped.
    */
   public void onSkillHit(BallActor source, float x, float y, BaseSkillActor skill) {
      this.view.fireAt(x, y, skill);
      float radius = ((BaseSkillActor)source).getRadius();
      source.layer += this.countClearableInRadius(x, y, radius);
      BallPath otherSquad = GameManager.getGameRenderer().getOtherSquad(this.game);
      if (otherSquad != null) {
         source.layer += otherSquad.effects.countClearableInRadius(x, y, radius);
         otherSquad.effects.refresh();
         otherSquad.effects.clearPending();
      }

      this.refresh();
      this.clearPending();
      this.game.context.flow.setActive(false);
   }

   public void reset() {
      this.refresh();
      this.clearPending();
   }

   /**
    * Clears one run found by clearRun and advances the combo; previous is the ball in front of the
    * run, or null.
    */
   private void clearChain(Ball previous, Array<Ball> chain) {
      int previousCombo = this.comboCount++;
      if (this.comboCount >= 2) {
         // Example: the second chain of a combo has previousCombo 1 and shows 2^0 * 100 = 100, the
         // third shows 200 and the fourth 400.
         int bonus = (int)Math.pow(2.0, (double)(previousCombo - 1)) * 100;
         this.game.game.getItemLayer().showCombo(this.comboCount - 1, bonus);
      }

      if (this.comboCount == 2) {
         ++this.comboChains;
      }

      Vector2 center = new Vector2();
      // The combo shots aim at the middle of the chain: the middle ball's path progress, moved 30
      // further for an even-sized chain and clamped to one below the curve length. Example: a
      // chain of four uses chain.get(2) plus 30.
      float progress = chain.get(chain.size / 2).getPathProgress();
      int offset;
      if (chain.size % 2 == 0) {
         offset = 30;
      } else {
         offset = 0;
      }

      progress += (float)offset;
      if (progress >= this.game.getCurveLength()) {
         progress = this.game.getCurveLength() - 1;
      }

      center.x = this.game.getCurvePoint(progress)[0];
      center.y = this.game.getCurvePoint(progress)[1];

      for (int i = 0; i < chain.size; ++i) {
         Ball ball = chain.get(i);
         ball.tryClearWith(BallClearMode.LinkClear, ball, ball.getBodyColor(), this.game);
         // Marking selected base-colour balls makes removeClearedBalls clear their side neighbours
         // too.
         if (ball.hasAttachedType(BallType.BaseColor) && ball.isBodySelected()) {
            ball.marked = true;
         }
      }

      this.removeClearedBalls();
      ApplicationBeanContextHolder.getBean(GoalController.class).getGoal().onEvent(new GoalController.BallEvent(this.game));
      this.hud.ballFactory.refreshFlags();
      this.scoreStreak = 0;
      SoundEffects.playCombo1();
      // The combo stays open when the ball after the closed gap can link back to previous. In that
      // case pending balls are not cleared; the chain ends the combo when the gap closes without a
      // clear.
      if (previous != null) {
         int index = this.balls.indexOf(previous, true);
         if (index >= 0) {
            int nextIndex = index + 1;
            // the ball after the gap links back to the ball before it
            if (nextIndex < this.balls.size && this.game.ballControls.isMatchable(this.balls.get(nextIndex), previous, true)) {
               this.game.ballControls.markForRemoval(this.balls.get(nextIndex));
               return;
            }
         }
      }

      this.finishCombo(center);
      this.clearPending();
   }

   /**
    * Both neighbour balls are collected before any clear, because each clearBallFull refreshes and
    * shifts the indexes. A neighbour is cleared only if it is not already selected, is visible and
    * lies within 60 path units of the ball. The explosion and score text appear at the ball's path
    * point, and the ball itself is cleared last.
    */
   public void chainLightning(int index, Ball ball) {
      float progress = ball.getPathProgress();
      int[] neighbours = new int[]{index - 1, index + 1};
      Array<Ball> nearby = new Array<Ball>();

      for (int i = 0; i < 2; ++i) {
         int neighbour = neighbours[i];
         if (neighbour >= 0 && neighbour < this.balls.size) {
            nearby.add(this.balls.get(neighbour));
         }
      }

      float x = this.game.getCurvePoint(progress)[0];
      float y = this.game.getCurvePoint(progress)[1];

      for (int i = 0; i < nearby.size; ++i) {
         Ball other = nearby.get(i);
         if (!other.isBodySelected() && other.isVisible() && Math.abs(other.getPathProgress() - progress) <= 60.0F) {
            this.clearBallFull(other);
         }
      }

      this.effects.spawnWindmillExplosion(x, y, 0.56F);
      this.game.showText(20, x, y + 60.0F);
      this.clearBallFull(ball);
   }

   /**
    * Adds a windmill ball to the scene, centred on the point.
    */
   public void showPopup(float x, float y) {
      WindmillBall windmill = new WindmillBall(this.view.game);
      this.view.addEntity(windmill);
      windmill.setPosition(x, y, 1);
   }

   /**
    * A ball is out of reach of area clears when it cannot be interacted with or sits on a bridge
    * section of the path.
    */
   public boolean isLocked(Ball ball) {
      return !ball.isInteractable() || this.game.isOnBridge(ball.getPathProgress());
   }

   /**
    * Works like chainLightning, but takes up to two balls on each side of the index within 150
    * path units and does not clear the ball at index itself.
    */
   public void shootBombAt(int index, float progress) {
      int[] neighbours = new int[]{index - 2, index - 1, index + 1, index + 2};
      Array<Ball> nearby = new Array<Ball>();

      for (int i = 0; i < 4; ++i) {
         int neighbour = neighbours[i];
         if (neighbour >= 0 && neighbour < this.balls.size) {
            nearby.add(this.balls.get(neighbour));
         }
      }

      float x = this.game.getCurvePoint(progress)[0];
      float y = this.game.getCurvePoint(progress)[1];

      for (int i = 0; i < nearby.size; ++i) {
         Ball other = nearby.get(i);
         if (!other.isBodySelected() && other.isVisible() && Math.abs(other.getPathProgress() - progress) <= 150.0F) {
            this.clearBallFull(other);
         }
      }

      SoundEffects.playBomb();
      this.effects.spawnParticle("images/game/balls/wood/pe/shootbomb", x, y);
      this.spawnEffect(20, x, y + 60.0F);
   }

   public void clearPending() {
      this.pendingBalls.clear();
   }

   // pulls the ball together with up to two close attached balls before it; returns the new search limit
   public float chainPull(Ball ball, int index, float delay) {
      float progress = ball.getPathProgress();
      Ball previous = null;
      Ball beforePrevious = null;
      if (index - 1 >= 0) {
         Ball candidate = this.balls.get(index - 1);
         // A ball counts as pulled only if it has an active attachment and is less than 35 path
         // units behind the ball in front of it; the second one is checked only when the first
         // passes.
         if (candidate.hasActiveAttach() && ball.getPathProgress() - candidate.getPathProgress() < 35.0F) {
            progress = candidate.getPathProgress();
            if (index - 2 >= 0) {
               Ball second = this.balls.get(index - 2);
               if (second.hasActiveAttach() && candidate.getPathProgress() - second.getPathProgress() < 35.0F) {
                  progress = second.getPathProgress();
                  beforePrevious = second;
               }
            }

            previous = candidate;
         }
      }

      // The drop lands on the middle ball when three are pulled, halfway between the two balls
      // when one is pulled, or on the ball itself.
      float x;
      float y;
      if (previous != null && beforePrevious != null) {
         x = previous.getX(1);
         y = previous.getY(1);
      } else if (previous != null && beforePrevious == null) {
         x = (previous.getX() - ball.getX()) / 2.0F + ball.getX(1);
         float halfDy = (previous.getY() - ball.getY()) / 2.0F;
         y = ball.getY(1) + halfDy;
      } else {
         x = ball.getX(1);
         y = ball.getY(1);
      }

      Ball first = previous;
      Ball second = beforePrevious;
      // The clears and the reset happen only when the drop's callback runs after the delay, not
      // when this method returns.
      this.view.spawnDropAt(delay, x, y, () -> {
         this.clearBall(ball);
         if (first != null) {
            this.clearBall(first);
         }

         if (second != null) {
            this.clearBall(second);
         }

         this.reset();
      });
      // The new limit is 30 path units behind the rearmost pulled ball.
      return progress - 30.0F;
   }

   /**
    * Collects the run around index in the same way as hasMatchRun and clears it through clearChain
    * only when it holds three or more balls. The run size is returned either way; an out-of-range
    * index or a ball that is not link-clear returns 0.
    */
   public int clearRun(int index) {
      if (index >= 0 && index < this.balls.size) {
         Array<Ball> run = new Array<Ball>();
         Ball ball = this.balls.get(index);
         if (!ball.isLinkClear()) {
            return 0;
         }

         run.add(ball);
         int color = ball.getBodyColor();
         BallType type = ball.getBodyType();

         for (int i = index + 1; i < this.balls.size; ++i) {
            Ball next = this.balls.get(i);
            if (!next.matchesTypeAndColor(type, color) || !next.isInteractable() || !next.isLinkClear() || !next.isNear(this.balls.get(i - 1))) {
               break;
            }

            run.add(next);
         }

         int before;
         // before ends on the first ball that does not belong to the run, or on -1 when the run
         // reaches the start.
         for (before = index - 1; before >= 0; --before) {
            Ball other = this.balls.get(before);
            if (!other.matchesTypeAndColor(type, color) || !other.isInteractable() || !other.isLinkClear() || !other.isNear(this.balls.get(before + 1))) {
               break;
            }

            run.add(other);
         }

         // Example: colours R R R G with index 1 give a run of indexes 1, 2 and 0; before ends at
         // -1, previous stays null, and the run of three is cleared.
         if (run.size > 2) {
            this.balls.get(index).layer = run.size;
            // the first ball in front of the run, if any
            Ball previous = null;
            if (before >= 0 && before < this.balls.size) {
               previous = this.balls.get(before);
            }

            this.clearChain(previous, run);
         }

         return run.size;
      } else {
         return 0;
      }
   }

   /**
    * Shakes the camera and clears every unlocked ball within 180 units of the point, then removes
    * them and empties the pending list.
    */
   public void clearInArea(float x, float y) {
      this.view.shakeCamera(x, y);
      Array<Ball> snapshot = new Array<Ball>(this.balls);

      for (int i = 0; i < snapshot.size; ++i) {
         Ball ball = snapshot.get(i);
         if (!this.isLocked(ball)) {
            float ballX = ball.getX(1);
            float ballY = ball.getY(1);
            float dx = ballX - x;
            float dy = ballY - y;
            if ((float)Math.sqrt((double)(dx * dx + dy * dy)) <= 180.0F) {
               this.clearBall(ball);
            }
         }
      }

      this.refresh();
      this.clearPending();
   }
}
