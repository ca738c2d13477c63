package app.scene2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class AlignUtils {

  /* Position in a parent actor. */

  /**
   * Align the actor within its parent using the specified alignment.
   *
   * @param actor The actor to align.
   * @param alignment The alignment flags.
   */
  public static void align(Actor actor, int alignment) {
    alignToParent(actor, alignment, alignment);
  }

  /**
   * Align the actor within its parent with an additional offset.
   *
   * @param actor The actor to align.
   * @param alignment The alignment flags.
   * @param offsetX The X offset to apply.
   * @param offsetY The Y offset to apply.
   */
  public static void alignOffset(
      Actor actor, int alignment, float offsetX, float offsetY) {
    alignToParentOffset(actor, alignment, alignment, offsetX, offsetY);
  }

  /**
   * Align an actor to the bounds of its parent using a specific alignment.
   *
   * @param actor The actor to align.
   * @param alignment The alignment flags for the actor.
   * @param parentAlignment The alignment flags for the parent position.
   */
  public static void alignToParent(
      Actor actor, int alignment, int parentAlignment) {
    alignTo(actor, alignment, actor.getParent(), parentAlignment);
  }

  /**
   * Align the actor to its parent with offsets.
   *
   * @param actor The actor to align.
   * @param alignment The alignment flags for the actor.
   * @param parentAlignment The alignment flags for the parent position.
   * @param offsetX X offset to apply after alignment.
   * @param offsetY Y offset to apply after alignment.
   */
  public static void alignToParentOffset(
      Actor actor, int alignment, int parentAlignment, float offsetX, float offsetY) {
    alignToParent(actor, alignment, parentAlignment);
    // The offset is applied after alignment because setPosition overwrites any earlier move.
    actor.moveBy(offsetX, offsetY);
  }

  /**
   * Align one actor to another.
   *
   * @param actor The actor to align.
   * @param alignment The alignment flags for the actor.
   * @param target The target actor to align to.
   * @param targetAlignment The alignment flags for the target actor.
   */
  public static void alignTo(
      Actor actor, int alignment, Actor target, int targetAlignment) {
    // Aligning an actor to itself leaves it unchanged.
    if (actor == target) return;
    Group parent = actor.getParent();
    Group targetParent = target.getParent();
    // The target is the actor's own parent, so the point is measured in the parent's local frame:
    // width or height times the factor, not the parent's x or y.
    if (target == parent) {
      actor.setPosition(
          target.getWidth() * alignX(targetAlignment),
          target.getHeight() * alignY(targetAlignment),
          alignment);
    } else if (parent == targetParent) {
      // Siblings share a coordinate frame, so the target's aligned point can be used directly.
      actor.setPosition(
          target.getX(targetAlignment), target.getY(targetAlignment), alignment);
    } else {
      Stage stage = actor.getStage();
      if (stage != null && target == stage.getRoot()) {
        actor.setPosition(
            stage.getWidth() * alignX(targetAlignment),
            stage.getHeight() * alignY(targetAlignment),
            alignment);
      } else {
        Stage targetStage = target.getStage();
        if (stage != null && stage == targetStage && parent != null) {
          // Same stage, different parents: convert the target's point into the actor's parent frame.
          Vector2 point = localToActorCoords(target, targetAlignment, parent);
          actor.setPosition(point.x, point.y, alignment);
        } else if (stage == null || targetStage == null || stage == targetStage) {
          // Without a shared stage, the target's parent-space coordinates are used unconverted.
          actor.setPosition(
              target.getX(targetAlignment), target.getY(targetAlignment), alignment);
        } else {
          // Target lives on another stage: map its point through screen coordinates.
          Vector3 point =
              new Vector3(target.getX(targetAlignment), target.getY(targetAlignment), 0.0F);
          targetStage.getCamera().project(point);
          // Project and unproject measure y from opposite edges; without this flip the point lands
          // mirrored vertically.
          point.y = Gdx.graphics.getHeight() - point.y;
          stage.getCamera().unproject(point);
          actor.setPosition(point.x, point.y, alignment);
        }
      }
    }
  }

  /**
   * Align one actor to another with offsets.
   *
   * @param actor The actor to align.
   * @param alignment The alignment flags for the actor.
   * @param target The target actor to align to.
   * @param targetAlignment The alignment flags for the target actor.
   * @param offsetX X offset to apply after alignment.
   * @param offsetY Y offset to apply after alignment.
   */
  public static void alignToOffset(
      Actor actor,
      int alignment,
      Actor target,
      int targetAlignment,
      float offsetX,
      float offsetY) {
    alignTo(actor, alignment, target, targetAlignment);
    // The offset must follow alignTo, since alignTo resets the position.
    actor.moveBy(offsetX, offsetY);
  }

  /**
   * Align two actors using the same alignment rules.
   *
   * @param actor The actor to align.
   * @param target The target actor.
   * @param alignment The alignment used for both actors.
   */
  public static void alignToActor(
      Actor actor, Actor target, int alignment) {
    alignTo(actor, alignment, target, alignment);
  }

  /**
   * Align two actors using the same alignment rules with offsets.
   *
   * @param actor The actor to align.
   * @param target The target actor.
   * @param alignment The alignment used for both actors.
   * @param offsetX X offset to apply after alignment.
   * @param offsetY Y offset to apply after alignment.
   */
  public static void alignToActorOffset(
      Actor actor, Actor target, int alignment, float offsetX, float offsetY) {
    alignToActor(actor, target, alignment);
    // The offset must follow alignment, since alignment resets the position.
    actor.moveBy(offsetX, offsetY);
  }

  /**
   * Factor along x: the left flag (8) gives 0 and the right flag (16) gives 1. Otherwise the
   * factor is 0.5, the centre. Left wins when both flags are set. For top-left (8|2) on a 200x100
   * target this gives x 0.
   */
  private static float alignX(int alignment) {
    if ((alignment & 8) != 0) {
      return 0.0F;
    } else {
      return (alignment & 16) != 0 ? 1.0F : 0.5F;
    }
  }

  /**
   * Factor along y: the bottom flag (4) gives 0 and the top flag (2) gives 1. Otherwise it is 0.5.
   * Bottom wins when both are set. For top-left on a 200x100 target this gives y 100.
   */
  private static float alignY(int alignment) {
    if ((alignment & 4) != 0) {
      return 0.0F;
    } else {
      return (alignment & 2) != 0 ? 1.0F : 0.5F;
    }
  }

  /**
   * Converts local coordinates from one actor to another's coordinate system.
   *
   * @param actor The actor to use as the source of local coordinates.
   * @param alignment The alignment that determines the local point (e.g., topLeft, center).
   * @param target The target actor to convert the coordinates into.
   * @return A new {@link Vector2} representing the converted coordinates.
   */
  public static Vector2 localToActorCoords(
      Actor actor, int alignment, Actor target) {
    // The source point is inside the actor, so the centre of a 40x20 actor is (20, 10) before
    // conversion.
    return actor.localToActorCoordinates(
        target,
        new Vector2(
            actor.getWidth() * alignX(alignment),
            actor.getHeight() * alignY(alignment)));
  }

  /**
   * Converts local coordinates from one actor to another's coordinate system, adding a custom
   * offset.
   *
   * @param actor The actor to use as the source of local coordinates.
   * @param alignment The alignment that determines the local point (e.g., topLeft, center).
   * @param target The target actor to convert the coordinates into.
   * @param offsetX X offset to add to the resulting coordinate.
   * @param offsetY Y offset to add to the resulting coordinate.
   * @return A new {@link Vector2} with the offset applied.
   */
  public static Vector2 localToActorOffset(
      Actor actor, int alignment, Actor target, float offsetX, float offsetY) {
    // The offset is added in place to the fresh vector returned above.
    return localToActorCoords(actor, alignment, target).add(offsetX, offsetY);
  }

  /**
   * Converts local coordinates of the actor to the stage coordinate system.
   *
   * @param actor The actor to use as the source of local coordinates.
   * @param alignment The alignment that determines the local point (e.g., topLeft, center).
   * @return A new {@link Vector2} representing the stage coordinates.
   */
  public static Vector2 localToStageCoords(
      Actor actor, int alignment) {
    return actor.localToStageCoordinates(
        new Vector2(
            actor.getWidth() * alignX(alignment),
            actor.getHeight() * alignY(alignment)));
  }

  /**
   * Converts local coordinates of the actor to the stage coordinate system, adding an offset.
   *
   * @param actor The actor to use as the source of local coordinates.
   * @param alignment The alignment that determines the local point (e.g., topLeft, center).
   * @param offsetX X offset to add to the resulting coordinate.
   * @param offsetY Y offset to add to the resulting coordinate.
   * @return A new {@link Vector2} with the offset applied.
   */
  public static Vector2 localToStageOffset(
      Actor actor, int alignment, float offsetX, float offsetY) {
    return localToStageCoords(actor, alignment).add(offsetX, offsetY);
  }

  /** Matches the size of the actor to the size of the target actor. */
  public static void matchSize(Actor actor, Actor target) {
    actor.setSize(target.getWidth(), target.getHeight());
  }

  /**
   * Scales the actor proportionally to match a target height.
   *
   * @param height The target height.
   */
  public static void scaleToHeight(Actor actor, float height) {
    // Actor height must be nonzero, or scale becomes infinite or NaN. Example: 50x20 to height 40
    // gives scale 2 and size 100x40.
    float scale = height / actor.getHeight();
    actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
  }

  /**
   * Scales the actor proportionally to match a target width.
   *
   * @param width The target width.
   */
  public static void scaleToWidth(Actor actor, float width) {
    // Actor width must be nonzero. Example: 50x20 to width 25 gives scale 0.5 and size 25x10.
    float scale = width / actor.getWidth();
    actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
  }

  /**
   * Scales the actor proportionally to fit inside a target actor.
   *
   * @param target The actor to scale relative to.
   * @param fillRatio The ratio that determines how much the target should be filled.
   */
  public static void scaleToFit(
      Actor actor, Actor target, float fillRatio) {
    float scaleX = target.getWidth() / actor.getWidth();
    float scaleY = target.getHeight() / actor.getHeight();
    // The smaller ratio keeps the aspect ratio and both sides inside the target. Example: actor
    // 100x50, target 300x300, fillRatio 0.9 gives ratios 3 and 6, scale 2.7, and size 270x135.
    float scale = Math.min(scaleX, scaleY) * fillRatio;
    actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
  }
}
