/*
 * Base for popups that subclasses build through setupLayout. setupLayout places the backdrop and
 * this group on the top layer and centers the icon panel. It puts the content on the icon's top
 * edge and the badge (the close button) on its top-right corner, then plays the enter bounce.
 * Touching the badge starts hideAction and, through a separate timed badge action, removes the
 * popup. remove is final and always calls dispose first, which takes the backdrop off the layer
 * too.
 */
package app.widget;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.dialog.BaseLayer;
import app.input.LayerManager;
import com.badlogic.gdx.utils.Disposable;
import app.json.SceneUtils;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.TouchScaleHelper;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

// base for pop-up panels shown on the top layer over a backdrop
public abstract class BasePopup extends Group implements Disposable {
	protected Image badge, icon;
	protected Group content;
	/**
	 * The backdrop is added to the layer as a sibling of this group, not as a child, so only
	 * dispose removes it.
	 */
	protected final Image backdrop = SceneUtils.createOverlay();

	/**
	 * scaleBy is relative: the popup grows by 0.05 over about 1/12 s, then shrinks back by 0.05
	 * over 1/6 s, ending at the scale it started from.
	 */
	protected final Action enterAction =
			Actions.sequence(
					Actions.scaleBy(0.05f, 0.05f, 0.083333336f),
					Actions.scaleBy(-0.05f, -0.05f, 0.16666667f)
			);
	/**
	 * Starting from scale 1, the popup swells to 1.025, then shrinks by 0.75 while fading out,
	 * ending at 0.275 after 0.25 s in total.
	 */
	protected final Action hideAction =
			Actions.sequence(
					Actions.scaleBy(0.025f, 0.025f, 0.083333336f),
					Actions.parallel(
							Actions.scaleBy(-0.75f, -0.75f, 0.16666667f),
							Actions.fadeOut(0.16666667f)
					)
			);

	@Override
	public void dispose() {
		backdrop.remove();
	}

	public Image getIcon() {
		return icon;
	}

	/** The close button (null before setupLayout). */
	public Image getBadge() {
		return badge;
	}

	/** Does what a touch on the close button does, when it shows (the back key closes a popup so). */
	public void pressBadge() {
		// Only ClickListener instances are triggered, each with a fresh InputEvent at (0, 0).
		// Other listeners on the badge are skipped.
		if (badge != null && badge.getStage() != null && badge.isVisible()) {
			for (EventListener listener : badge.getListeners())
				if (listener instanceof ClickListener) ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
		}
	}

	protected void setupLayout(Image icon, Group content, Image badge) {
		this.icon = icon;
		this.content = content;
		this.badge = badge;

		BaseLayer win = LayerManager.top();
		win.addActor(backdrop);
		// The backdrop is added before this group, so it draws beneath the popup.
		win.addActor(this);
		SceneUtils.fillScreen(this);

		addActor(icon);
		AlignUtils.align(icon, Align.center);

		addActor(content);
		AlignUtils.alignTo(content, Align.center, icon, Align.top);

		addActor(badge);
		AlignUtils.alignTo(badge, Align.center, icon, Align.topRight);

		// The origin is set after fillScreen has sized the group, so the bounce scales around the
		// screen center.
		setOrigin(Align.center);
		addAction(enterAction);
		TouchScaleHelper.addHighlightEffect(badge);
		ActorChains.addRunAction(badge, () -> addAction(hideAction));
		// Removal is scheduled through its own badge action with these two timings, not chained to
		// the end of hideAction.
		ActorChains.addTimedAction(badge, 0.4166667f, 0.25f, this::remove);
	}


	@Override
	public final boolean remove() {
		dispose();
		return super.remove();
	}
}
