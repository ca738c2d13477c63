/*
 * Turns touches on this actor into cannon aiming. Touch points are shifted by the offset that
 * bindCannon computes. A tap within 80 units of the cannon centre swaps the balls through launch.
 * Any other touch aims the cannon, and on release it calls the scoreboard's shoot. bindCannon must
 * run before any touch, once this actor has a parent.
 */
package app.effects;

import app.json.SceneUtils;
import app.minigame.BaseMiniGame;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class CannonDragger extends Actor {
	Cannon cannon;
	float offsetY;
	float offsetX;
	BaseMiniGame game;
	public CannonDragger(BaseMiniGame g) {
		this.game = g;
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(game.isWon()) return false;
				if(!cannon.isCanAim())
					return false;
				if (pointer != 0)
					return false;
				x += offsetX;
				y += offsetY;
				float dist = Vector2.len(x - cannon.getX(1), y - cannon.getY(1));
				if (dist < 80) {
					cannon.launch();
					// Returning false here means no touchUp follows, so a swap tap never fires a
					// shot.
					return false;
				}
				cannon.aimAt(x, y);
				// Returning true keeps drag and touch-up events coming for this pointer.
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(game.isWon()) return;
				x += offsetX;
				y += offsetY;
				cannon.aimAt(x, y);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(game.isWon()) return;
				x += offsetX;
				y += offsetY;
				cannon.aimAt(x, y);
				game.getScoreBoard().shoot();
			}
		});
	}

	public void bindCannon(Cannon cannon) {
		this.cannon = cannon;
		Vector2 v = SceneUtils.scratchVector;
		{
			v.set(0,0);
			cannon.localToAscendantCoordinates(getParent(),v);
			this.offsetX = cannon.getX() - v.x;
			this.offsetY = cannon.getY() - v.y;
		}
	}

}
