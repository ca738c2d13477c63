/*
 * Automatic aiming for the shooter. attachStage stores the layer's scene, up to two ball paths,
 * the shooter and the level data, then runs one aiming pass. The pass gathers visible, active
 * balls that nothing blocks from a shooting position and scores them with pooled BallScorer
 * objects. It then aims at the best one, or, if the top score is below 1, searches for a column or
 * angle where a shot hits no ball. A single lazily created instance holds all this state between
 * passes. Wide levels (shoot type 1) aim by setting the hero's x; other levels move the ball to a
 * point or rotate the shooter.
 */
package app.aim;

import app.velberex.VelbeRexPoint;
import app.velberex.VelbeRexUtil;
import app.ballpath.BallPath;
import app.game.GameFlow;
import app.game.GameSession;
import app.game.shooter.FrogShooter;
import app.game3.GameFlowController;
import app.game3.GameplayScene;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import app.layer.GameLayer;
import app.model.Level;
import app.scoring.BallScorer;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.ball2.Ball;

import java.util.Comparator;
import java.util.Iterator;

public class SnapController {
   /**
    * One-slot array reused for every countBlocksAll call, so each check tests exactly one shooting
    * position.
    */
   private static final Point[] tempPoints = new Point[1];
   private static SnapController instance;
   /**
    * Each candidate takes one point from this pool and one scorer from the next, and the two are
    * bound together.
    */
   final Pool<VelbeRexPoint> pendingFrames = Pools.get(VelbeRexPoint.class, 50);
   final Pool<BallScorer> pendingEvents = Pools.get(BallScorer.class, 50);
   /**
    * Slot 1 is null on single-path levels. snapToTarget also nulls slots whose chain is finished
    * or auto-firing, and only init restores them.
    */
   final BallPath[] paths = new BallPath[2];
   final Array<BallScorer> candidates = new Array<BallScorer>();
   GameLayer stage;
   GameplayScene scene;
   FrogShooter shooter;
   GameSession stageInfo;
   GameFlow gridMode;
   GameFlowController flowController;
   float scale;
   Point[] ballPositions;
   boolean isWide;
   /**
    * -1 means no shooting position is chosen. With several positions, applyBest sets it on one
    * pass and resets it to -1 on the next pass, when it fires.
    */
   int selectedIndex = -1;
   // Highest score first
   Comparator<BallScorer> scoreComparator = new Comparator<BallScorer>() {
      @Override
      public int compare(BallScorer first, BallScorer second) {
         int firstScore = first.score;
         int secondScore = second.score;
         if (firstScore > secondScore) {
            return -1;
         } else {
            return firstScore < secondScore ? 1 : 0;
         }
      }
   };

   private SnapController() {
   }

   /**
    * Rereads everything from the layer on each attach, which also undoes path slots nulled in
    * earlier passes. It assumes the scene has at least one squad, because getSquads()[0] is read
    * unconditionally.
    */
   private void init(GameLayer layer) {
      this.stage = layer;
      this.flowController = layer.getFlowController();
      this.scene = this.stage.getBoardLayer();
      this.stageInfo = this.stage.getGameData();
      this.gridMode = this.stageInfo.flow;
      this.paths[0] = this.scene.getSquads()[0];
      if (this.scene.getSquads().length > 1) {
         this.paths[1] = this.scene.getSquads()[1];
      } else {
         this.paths[1] = null;
      }

      this.shooter = this.scene.getHero();
      this.ballPositions = this.getStageInfo().getBallPositions();
      this.scale = this.getStageInfo().getSpeed();
      // Shoot type 1 selects wide mode, where aiming sets the hero's x instead of picking a
      // shooting position.
      this.isWide = this.getStageInfo().getShootType() == 1;
      this.snapToTarget();
   }

   public static void attachStage(GameLayer layer) {
      getInstance().init(layer);
   }

   /**
    * Lazy, unsynchronized singleton; init is private, so attachStage is the only way to configure
    * it.
    */
   private static SnapController getInstance() {
      if (instance == null) {
         instance = new SnapController();
      }

      return instance;
   }

   private Level getStageInfo() {
      return this.stage.getGameData().level;
   }

   // Counts the same-colored balls directly next to the given ball on its path
   public static int countNeighbors(Ball ball, BallPath path) {
      Array balls = path.getBalls();
      int position = balls.indexOf(ball, true);
      if (position < 0) {
         return 0;
      } else {
         int color = ball.getBodyColor();
         // Body colors 25, 60 and 61 skip the scan and return fixed counts of 3, 2 and 2.
         if (color == 25) {
            return 3;
         } else if (color != 60 && color != 61) {
            int cursor = position;

            int count;
            // Walks backward while each earlier ball has the color flag and its progress minus the
            // origin ball's progress is at most 65. The gap is always measured from the origin
            // ball, not the neighbour before it. Example: origin at 100, earlier balls at 150 and
            // 170 give 50 (counted) then 70 (stop), so the count is 1.
            for(count = 0; cursor - 1 >= 0; --cursor) {
               Ball previous = (Ball)balls.get(cursor - 1);
               if (!(previous.getPathProgress() - ball.getPathProgress() <= 65.0F) || !VelbeRexUtil.hasFlag(previous, color)) {
                  break;
               }

               ++count;
            }

            cursor = position;

            while(cursor + 1 < balls.size) {
               Ball next = (Ball)balls.get(cursor + 1);
               // The forward scan mirrors the difference (origin minus next) with the same limit,
               // so the result counts matches on both sides but never the ball itself.
               if (!(ball.getPathProgress() - next.getPathProgress() <= 65.0F) || !VelbeRexUtil.hasFlag(next, color)) {
                  break;
               }

               ++count;
               ++cursor;
            }

            return count;
         } else {
            return 2;
         }
      }
   }

   /**
    * A pass runs only when nothing is pending, no monsters are tracked, the flow reports input
    * blocked and the shooter has no actions running; otherwise it does nothing.
    */
   private void snapToTarget() {
      if (!this.scene.hasActivePending() && !this.scene.hasTrackedMonsters() && this.gridMode.isInputBlocked() && !this.shooter.hasActions()) {
         // Paths that are finished or auto-firing are not considered
         for(int i = 0; i < this.paths.length; ++i) {
            BallPath path = this.paths[i];
            if (path != null && (path.ballControls.isChainFinished() || path.isAutoFire())) {
               this.paths[i] = null;
            }
         }

         // Candidates from the previous pass are discarded before new ones are collected.
         this.candidates.clear();

         for(BallPath path : this.paths) {
            if (path != null) {
               Iterator iterator = path.getBalls().iterator();

               while(iterator.hasNext()) {
                  Ball ball = (Ball)iterator.next();
                  if (!ball.isBodySelected() && ball.isVisible() && !path.isBallOnBridge(ball) && ball.active && !ball.isRollingIntoHole()) {
                     // The curve-point offset from distanceScore is passed to countBlocksAll and
                     // later added to the ball's progress to choose the curve point that is aimed
                     // at.
                     int blockMove = this.distanceScore(ball);
                     // 999 marks an untested ball, so a ball that is never checked stays out of
                     // the zero-blocker candidates.
                     int blockCount = 999;
                     int index = 0;
                     if (!this.isWide) {
                        int selected = this.selectedIndex;
                        // With a position already selected, only that position is tested and index
                        // stays 0.
                        if (selected >= 0 && selected < this.ballPositions.length) {
                           Point[] points = tempPoints;
                           points[0] = this.ballPositions[selected];
                           blockCount = VelbeRexUtil.countBlocksAll(ball, this.paths, points, blockMove);
                        } else {
                           // Pick the shooting position with the fewest blockers
                           for(int position = 0; position < this.ballPositions.length; ++position) {
                              Point[] points = tempPoints;
                              points[0] = this.ballPositions[position];
                              int count = VelbeRexUtil.countBlocksAll(ball, this.paths, points, blockMove);
                              if (blockCount > count) {
                                 index = position;
                                 blockCount = count;
                              } else if (blockCount == count) {
                                 // On a tie, index becomes whichever of positions 0 and 1 is
                                 // closer to the ball, not the tied position itself. Example: both
                                 // positions have 0 blockers; position 0 sets index 0, and
                                 // position 1 ties, so index goes to the nearer one.
                                 index = Vector2.len2(ball.getX(1) - this.ballPositions[0].x, ball.getY(1) - this.ballPositions[0].y) > Vector2.len2(ball.getX(1) - this.ballPositions[1].x, ball.getY(1) - this.ballPositions[1].y) ? 1 : 0;
                              }
                           }
                        }
                     } else {
                        // Wide mode tests a single point: the curve point blockMove indexes past
                        // the ball, moved onto the first shooting position's y. If that index runs
                        // past the curve, blockCount stays 999.
                        int curveIndex = (int)(ball.getPathProgress() + (float)blockMove);
                        if (curveIndex < path.getCurvePoints().size) {
                           float x = ((float[])path.getCurvePoints().get(curveIndex))[0];
                           Point[] points = tempPoints;
                           points[0] = new Point((int)x, this.ballPositions[0].y);
                           blockCount = VelbeRexUtil.countBlocksAll(ball, this.paths, points, blockMove);
                        }
                     }

                     // Only balls with zero blockers become candidates. Each gets a pooled point
                     // describing the shot and a scorer bound to it, which is scored against the
                     // shooter's current and next ball.
                     if (blockCount < 1) {
                        VelbeRexPoint point = this.pendingFrames.obtain();
                        BallScorer scorer = this.pendingEvents.obtain();
                        this.candidates.add(scorer);
                        point.index = index;
                        point.ball = ball;
                        point.blockCount = blockCount;
                        point.sameColors = countNeighbors(ball, path);
                        point.route = path;
                        point.blockMove = blockMove;
                        scorer.bind(point);
                        scorer.addHitScore(this.shooter.getCurrentBall(), this.shooter.getNextBall());
                     }
                  }
               }
            }
         }

         if (this.candidates.isEmpty()) {
            return;
         }

         // Sorted descending, so slot 0 holds the highest score.
         this.candidates.sort(this.scoreComparator);
         BallScorer best = (BallScorer)this.candidates.get(0);
         // A top score below 1 means no scoring shot, so the pass instead fires into open space.
         if (best.score < 1) {
            this.findFreeSpot();
            return;
         }

         // When the scorer flags the bonus, the shooter's two balls are swapped before the shot is
         // applied.
         if (best.bonusAwarded) {
            this.shooter.swapBalls();
         }

         this.applyBest(best);
      }

   }

   /**
    * Takes the nearer of the first two shooting positions by squared distance d², then returns (d
    * - 50) / 1440 / scale truncated toward zero. Example: d = 770 at scale 0.5 gives 720 / 1440 /
    * 0.5 = 1, while at scale 1 any d below 1490 gives 0.
    */
   private int distanceScore(Actor actor) {
      float squared = Vector2.len2(actor.getX(1) - this.ballPositions[0].x, actor.getY(1) - this.ballPositions[0].y);
      if (this.ballPositions.length > 1) {
         float otherSquared = Vector2.len2(actor.getX(1) - this.ballPositions[1].x, actor.getY(1) - this.ballPositions[1].y);
         if (squared > otherSquared) {
            squared = otherSquared;
         }
      }

      return (int)(((float)Math.sqrt((double)squared) - 50.0F) / 1440.0F / this.scale);
   }

   // Walks along the aim ray from the shooter and reports whether it hits an actor
   private boolean hitsRay(float angle, Array<Actor> actors) {
      float x = this.shooter.getX(1);
      float y = this.shooter.getY(1);
      // Probes are 30 units apart along the angle in degrees, and the ray starts three steps (90
      // units) out from the shooter.
      float stepX = MathUtils.cosDeg(angle) * 30.0F;
      float stepY = MathUtils.sinDeg(angle) * 30.0F;
      x += stepX * 3.0F;
      y += stepY * 3.0F;
      int steps = 0;

      while(steps < 1000) {
         // Leaving the box x -100..1380, y -100..820 counts as a miss, as does reaching 1000
         // steps; each probe looks for an actor within 30 units.
         if (x < -100.0F || x > 1380.0F || y < -100.0F || y > 820.0F) {
            return false;
         }

         if (VelbeRexUtil.findActorAt(x, y, 30.0F, actors) != null) {
            return true;
         }

         x += stepX;
         y += stepY;
         ++steps;
      }

      return false;
   }

   /**
    * Treats the column as a band 60 units wide and reports a hit if any actor's span from getX to
    * getRight touches it; y is ignored. Example: column 100 covers 70..130, so an actor spanning
    * 125..160 overlaps.
    */
   private boolean overlapsColumn(int column, Array<Actor> actors) {
      float left = (float)(column - 30);
      float right = (float)(column + 30);
      Iterator iterator = actors.iterator();

      while(iterator.hasNext()) {
         Actor actor = (Actor)iterator.next();
         if (!(right < actor.getX()) && !(left > actor.getRight())) {
            return true;
         }
      }

      return false;
   }

   /**
    * Collects every ball on the remaining paths. Wide mode then scans x from 10 in steps of 10 and
    * fires at the first column no ball overlaps; other modes sweep whole degrees from 0 to 359 and
    * fire along the first clear ray. If no spot is found, nothing is fired.
    */
   private void findFreeSpot() {
      Array actors = new Array(64);
      BallPath[] allPaths = this.paths;
      int pathCount = allPaths.length;

      // column first serves as the path loop counter and is then reused as the x being tested.
      int column;
      for(column = 0; column < pathCount; ++column) {
         BallPath path = allPaths[column];
         if (path != null) {
            actors.addAll(path.getBalls());
         }
      }

      float position;
      if (this.isWide) {
         column = 10;

         while(true) {
            position = (float)column;
            if (!(position < this.stage.getWidth() - 10.0F)) {
               return;
            }

            if (!this.overlapsColumn(column, actors)) {
               // Wide mode's moveTo ignores y and only sets the hero's x before shooting.
               this.moveTo(position, 720.0F);
               return;
            }

            column += 10;
         }
      } else {
         for(position = 0.0F; position < 360.0F; ++position) {
            if (!this.hitsRay(position, actors)) {
               this.shooter.setRotation(position);
               this.stage.getInputHelper().shootBall();
               return;
            }
         }

      }
   }

   /**
    * Every call ends in a shot: wide mode slides the hero to x, and other modes have the input
    * helper move the ball to (x, y) first.
    */
   private void moveTo(float x, float y) {
      if (this.isWide) {
         this.rotateTo(x);
      } else {
         this.stage.getInputHelper().moveBall(x, y);
      }

      this.stage.getInputHelper().shootBall();
   }

   /**
    * Recomputes the target as the best ball's progress plus its blockMove; if that runs past the
    * curve's end, nothing happens. With several positions and none selected, this pass only
    * selects the candidate's position. The next pass, now limited to that position, clears the
    * selection and fires at the curve point.
    */
   private void applyBest(BallScorer best) {
      int curveIndex = (int)best.ball.getPathProgress() + best.state.blockMove;
      if (curveIndex < best.board.getCurvePoints().size) {
         if (this.ballPositions.length > 1 && this.selectedIndex < 0) {
            this.selectPoint(best.state.index);
         } else {
            if (this.selectedIndex >= 0) {
               this.selectedIndex = -1;
            }

            float[] target = (float[])best.board.getCurvePoints().get(curveIndex);
            this.moveTo(target[0], target[1]);
         }
      }
   }

   /**
    * Records the chosen position index and moves the scene's cursor to it; no shot is fired here.
    */
   private void selectPoint(int index) {
      this.selectedIndex = index;
      this.scene.moveCursorTo(index);
   }

   private void rotateTo(float x) {
      this.scene.setHeroX(x);
   }
}
