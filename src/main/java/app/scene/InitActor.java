/*
 * Scene actor that calls IntegrityCheck.verify each time one is constructed.
 */
package app.scene;

import app.texture.IntegrityCheck;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class InitActor extends Actor {

	public InitActor() {
		super();

		IntegrityCheck.verify();
	}

}
