/*
 * Builds the title screen on the given layer: top and bottom art stretched to the layer's width, a
 * title that pops in, and a Play button. The button ignores touches for its first 0.2 s. A tap
 * disables it, calls onNoDialogs and gathers the four actors into one group. Over 1 s it slides
 * the top art and title up and the bottom art and button down by the layer height, then calls
 * onAction and removes the group.
 */
package app.widget;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.dialog.BaseLayer;
import app.game2.SoundEffects;
import app.json.SceneUtils;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelPresets;
import app.ui3.TouchScaleHelper;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import util.events.VoidListener;

public class LoadingScreen {
	public static void buildLoading(BaseLayer layer, VoidListener onAction) {
		Image agUp = ResourceManager.newCachedImage("images/texture2d/title/loading-up.png");
		layer.addActor(agUp);
		agUp.setOrigin(Align.bottom);
		AlignUtils.scaleToWidth(agUp, layer.getWidth());
		AlignUtils.alignToParentOffset(agUp, Align.bottom, Align.center, 0, -113);

		Image agDown = ResourceManager.newCachedImage("images/texture2d/title/loading-down.png");
		layer.addActor(agDown);
		agDown.setOrigin(Align.top);
		AlignUtils.scaleToWidth(agDown, layer.getWidth());
		AlignUtils.alignToParent(agDown, Align.top, Align.center);

		Image title = ResourceManager.newCachedImage("images/texture2d/title/gameTitle.png");
		// A portrait layer sizes the title to 80% of its width; otherwise the title is sized to
		// 50% of the height.
		if (layer.getHeight() > layer.getWidth()) {
			SceneUtils.scaleToWidth(title, layer.getWidth() * 0.8f);
		} else {
			SceneUtils.scaleToHeight(title, layer.getHeight() * 0.5f);
		}
		layer.addActor(title);
		// The title starts transparent at scale 0; the action fades it in while overshooting to
		// 1.3 over 0.2 s, then settles to 1 over another 0.2 s.
		title.getColor().a = 0;
		title.setScale(0.0f);
		title.setOrigin(Align.center);
		// pop the title in: overshoot while fading in, then settle
		Action c =
				Actions.sequence(
						Actions.visible(true),
						Actions.parallel(
								Actions.scaleTo(1.3f, 1.3f, 0.2f),
								Actions.fadeIn(0.2f)
						),
						Actions.scaleTo(1, 1, 0.2f)
				);
		title.addAction(c);
		SoundEffects.playLeafOpen();

		CaptionedImage start = new CaptionedImage(
				ButtonBackgrounds.createGreenButtonWithBorder(320, 120),
				LabelPresets.createInfoText("Play")
		);
		layer.addActor(start);
		AlignUtils.scaleToWidth(agUp, layer.getWidth());
		AlignUtils.scaleToWidth(agDown, layer.getWidth());
		// The title sits 10% of the top art's height above that art's bottom edge. The button sits
		// half the bottom art's height above its bottom.
		AlignUtils.alignToActorOffset(title, agUp, Align.bottom, 0, agUp.getHeight() * 0.1f);
		AlignUtils.alignToActorOffset(start, agDown, Align.bottom, 0, agDown.getHeight() * 0.5f);
		TouchScaleHelper.addHighlightEffect(start);
		// Touches are off until 0.2 s have passed, so a tap during the start of the title
		// animation does nothing.
		start.setTouchable(Touchable.disabled);
		Action c2 =
				ActionFactory.delay(0.2f, () -> {
					start.setTouchable(Touchable.enabled);
				});
		start.addAction(c2);
		ActorChains.addRunAction(start, () -> {
			// Disabling first stops a second tap from starting the transition again.
			start.setTouchable(Touchable.disabled);
			layer.onNoDialogs();
			// Adding each actor to the new group detaches it from the layer, so removing the group
			// after 1 s removes all four at once. The title is added last, so it draws on top.
			Group group = new Group();
			layer.addActor(group);
			group.setSize(layer.getWidth(), layer.getHeight());
			group.addActor(agUp);
			group.addActor(agDown);
			group.addActor(start);
			group.addActor(title);
			float t = 1;
			layer.addAction(ActionFactory.delay(t, onAction));

			agUp.addAction(Actions.moveBy(0, layer.getHeight(), t, Interpolation.slowFast));
			agDown.addAction(Actions.moveBy(0, -layer.getHeight(), t, Interpolation.slowFast));
			start.addAction(Actions.moveBy(0, -layer.getHeight(), t, Interpolation.slowFast));
			title.addAction(Actions.moveBy(0, layer.getHeight(), t, Interpolation.slowFast));
			group.addAction(ActionFactory.delay(1, group::remove));
		});
	}
}
