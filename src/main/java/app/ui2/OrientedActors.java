/*
 * Keeps one actor shown for portrait and another for landscape, switching visibility when a screen
 * event reports a new orientation and tracking which one is current. It adds its listener to the
 * shared ListenerRegistry.screenEvents list on construction, so dispose must be called to remove
 * it again.
 */
package app.ui2;

import app.hooks.ListenerRegistry;
import com.badlogic.gdx.utils.Disposable;
import util.events.ValueListener;

import com.badlogic.gdx.g;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class OrientedActors<T extends Actor> implements Disposable {
	private final ValueListener<g.a_2> orientationListener;
	private T portraitActor;
	private T landscapeActor;
	private T currentActor;

	public OrientedActors(T portraitActor, T landscapeActor) {
		// Either actor may be null and is then skipped; for an orientation matching neither,
		// currentActor stays as it was.
		orientationListener = (o) -> {
			if (this.portraitActor != null) {
				this.portraitActor.setVisible(o == g.a_2.Portrait);
				if (o == g.a_2.Portrait) {
					this.currentActor = this.portraitActor;
				}
			}
			if (this.landscapeActor != null) {
				this.landscapeActor.setVisible(o == g.a_2.Landscape);
				if (o == g.a_2.Landscape) {
					this.currentActor = this.landscapeActor;
				}
			}
		};
		this.portraitActor = portraitActor;
		this.landscapeActor = landscapeActor;
		this.currentActor = portraitActor;

		// Runs once with the present orientation so visibility is right before any event arrives.
		orientationListener.invoke(g.a_2.get(g.q));
		ListenerRegistry.screenEvents.add(orientationListener);
	}

	@Override
	public void dispose() {
		ListenerRegistry.screenEvents.remove(orientationListener);
	}

	/**
	 * Adds both actors, so later orientation changes only toggle visibility.
	 */
	public void addTo(Group table) {
		if (this.portraitActor != null) {
			table.addActor(this.portraitActor);
		}
		if (this.landscapeActor != null) {
			table.addActor(this.landscapeActor);
		}
	}

	public T getCurrent() {
		return this.currentActor;
	}
}
