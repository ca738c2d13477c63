/*
 * Claw arm built from a layout file. Two arm images rotate about the group centre to open or
 * close, and a line image stretches with the arm's vertical offset.
 */
package app.game.shooter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.loader.UiLoader;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class GoldWorkerArm extends Group {

    Image		line, rightArm, leftArm, centerJoin;
    float		lineHeight;
    float		lineTop;

    public GoldWorkerArm() {
	setTransform(false);

	UiLoader.load("pages/main/goldenWorker/pageBoxCacher.json", this, null, true);

	line = findActor("line");
	rightArm = findActor("rightArm");
	leftArm = findActor("leftArm");
	centerJoin = findActor("centerJoin");

	// Both arms pivot around the centre of this group
	Vector2 originPivot = app.json.SceneUtils.scratchVector;
	originPivot.set(getWidth() / 2, getHeight() / 2);

	// Origins are local, so the centre is converted into each arm's own coordinates; the vector is
	// reset afterwards because this conversion overwrites it.
	rightArm.parentToLocalCoordinates(originPivot);
	rightArm.setOrigin(originPivot.x, originPivot.y);

	originPivot.set(getWidth() / 2, getHeight() / 2);

	leftArm.parentToLocalCoordinates(originPivot);
	leftArm.setOrigin(originPivot.x, originPivot.y);

	// The arms start open at ±30 degrees; swingBack closes them to 0 and swingOut reopens them,
	// each over 0.1 s.
	rightArm.setRotation(-30);
	leftArm.setRotation(30);

	lineHeight = line.getHeight();
	lineTop = line.getTop();
    }

    public void swingOut() {
	rightArm.addAction(Actions.rotateTo(-30, .1f));
	leftArm.addAction(Actions.rotateTo(30, .1f));
    }

    public void swingBack() {
	rightArm.addAction(Actions.rotateTo(0, .1f));
	leftArm.addAction(Actions.rotateTo(0, .1f));
    }

    public void stretchLine(float y) {
	line.setHeight(lineHeight + y);
	line.setY(lineTop, Align.top);
    }
}
