package applier;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.tools.uilib.api.data.page.PageElement;

/**
 * Copies the type-specific settings of a page element onto its actor, and reads them back.
 */
public interface ElementApplier<E extends PageElement, A extends Actor> {

    A apply(E element, A actor);

    E reset(E element, A actor);
}
