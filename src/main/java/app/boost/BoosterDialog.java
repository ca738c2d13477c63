/*
 * Builds and shows a booster-selection dialog the moment it is constructed. The dialog attaches
 * itself to the top layer and registers with EventRegistry. It then stacks a dimmed overlay, a
 * close button, a title and a centered table. The table holds three booster cards and a tip line.
 * Each card pairs an image captioned with the booster's name and a left-aligned description.
 * Tapping the close button removes the whole dialog, and the overlay goes with it because the
 * overlay is a child.
 */
package app.boost;

import app.audio.ResourceManager;
import app.input.LayerManager;
import app.json.EventRegistry;
import app.json.SceneUtils;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui.mask.MaskedWidget;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

class BoosterDialog extends Group {

	BoosterDialog() {
		// The dialog goes onto whatever layer LayerManager.top() returns at construction time, so
		// creating one is enough to show it.
		LayerManager.top()
		            .addActor(this);
		EventRegistry.register(this);
		Actor backing = SceneUtils.createOverlay();
		backing.getColor()
		       .a = 0.85f;
		addActor(backing);
		MaskedWidget close = TouchScaleHelper.addHighlightEffect(ButtonBackgrounds.createCloseButton());
		addActor(close);
		// This puts the close button 55 units left of and 45 units below the dialog's top-right
		// corner.
		AlignUtils.alignOffset(close, Align.topRight, -55, -45);
		OutlinedLabel title = LabelPresets.createAccentText("Select Boosters!");
		addActor(title);
		AlignUtils.alignOffset(title, Align.top, 0, -145);
		Table box = new Table();
		BoosterCard timed = new BoosterCard("images/texture2d/common/prepareAndLose/banzhu-1.png", "Orbital Bomb", "A bomb is added to the\nlevel to help pass!");
		// The three card rows each get 85 units of bottom padding, and the tip row gets none.
		box.add(timed)
		   .padBottom(85);
		box.row();
		BoosterCard pad = new BoosterCard("images/texture2d/common/prepareAndLose/banzhu-2.png", "Freeze", "Freeze the marble about\nto enter the end!");
		box.add(pad)
		   .padBottom(85);
		box.row();
		BoosterCard scales = new BoosterCard("images/texture2d/common/prepareAndLose/banzhu-3.png", "TNT", "Start Game with a big \nbomb!");
		box.add(scales)
		   .padBottom(85);
		box.row();
		Label tip = LabelFactory.createDefaultColoredLabel("Tip:You can equip all three\nboosters at one time.", Palette.PALETTE_14);
		// 64/104 is about 0.615 of the label's normal size.
		tip.setFontScale(64f / 104f);
		box.add(tip);
		addActor(box);
		AlignUtils.align(box, Align.center);
		ActorChains.addRunAction(close, this::remove);
	}

	/**
	 * Each card is a fixed 500 by 135 group. The image is scaled to 130 high (h - 5), and the name
	 * sits at the image's bottom center. A 365 by 135 description box starts 40 units right of the
	 * image's right edge.
	 */
	private static class BoosterCard extends Group {
		public BoosterCard(String imagePath, String name, String desc) {
			float h = 135;
			setSize(500, h);
			Image image = ResourceManager.newCachedImage(imagePath);
			AlignUtils.scaleToHeight(image, h - 5);
			CaptionedImage ci = new CaptionedImage(
					image,
					LabelPresets.createAlertTextScaled(name, 1.3f)
			);
			addActor(ci);
			Label label = ci.getLabel();
			AlignUtils.alignToParent(label, Align.center, Align.bottom);
			// This replaces whatever font scale the preset and CaptionedImage's fitting left on
			// the name label.
			label.setFontScale(25f / 52);
			OutlinedLabel desc1 = LabelFactory.createDefaultColoredLabel(desc, Palette.PALETTE_14);
			desc1.setAlignment(Align.left);
			desc1.setFontScale(64f / 104f);
			desc1.setSize(365, 135);
			addActor(desc1);
			AlignUtils.alignToOffset(desc1, Align.left, ci, Align.right, 40, 0);
		}
	}


}
