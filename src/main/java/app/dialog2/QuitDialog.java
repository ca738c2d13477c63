/*
 * Confirms leaving a level and shows what will be lost. The constructor lays out a message, a
 * large "-1" heart label and a red Quit button, then showWastageInfo adjusts that layout. With no
 * reward icons and a life at stake the layout stays as built. With no icons and no life at stake,
 * an infinite-heart image replaces the heart and the text becomes a plain question. With icons,
 * the big heart is hidden and the icons are laid out in a row. Quit removes the dialog, returns to
 * the main layer and calls consumeLife.
 */
package app.dialog2;

import app.audio.LifeManager;
import app.audio.ResourceManager;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.HeartLabelFactory;
import app.ui3.LabelPresets;
import app.ui3.TouchScaleHelper;
import com.badlogic.gdx.utils.Array;
import app.json.ActorLayout;
import app.json.SceneUtils;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.MainLayerService;
import com.badlogic.gdx.service.WastageService;

public class QuitDialog extends TipPanelBase {
    /**
     * These are kept as fields because showWastageInfo changes their text, hides them or aligns to
     * them after construction.
     */
    private final OutlinedLabel messageLabel;
    private final CaptionedImage countLabel;

    public QuitDialog() {
        setScale(9 / 8f);
        setupTip(560, 650, GameStrings.quitLevel);

        // Close button behavior
        ActorChains.addRunAction(closeButton, this::remove);

        // Message
        messageLabel = LabelPresets.createHeaderText(GameStrings.youWillLose);
        addActor(messageLabel);
        AlignUtils.alignToOffset(messageLabel, 2, panel, 2, 0, -100);

        // Lives label
        countLabel = HeartLabelFactory.createHeartLabel(String.valueOf(-1), 215);
        addActor(countLabel);
        OutlinedLabel outlinedLabel = countLabel.getLabel();
        outlinedLabel.setAutoFit(false);
        outlinedLabel.setFontScale(2f);
        AlignUtils.alignToOffset(countLabel, 2, messageLabel, 4, 0, -50);

        // Quit button
        CaptionedImage quitButton = TouchScaleHelper.addHighlightEffect(new CaptionedImage(ButtonBackgrounds.createRedButton(340, 130), LabelPresets.createHeaderText(GameStrings.quit)));
        addActor(quitButton);
        AlignUtils.alignToOffset(quitButton, 4, panel, 4, 0, 50);
        ActorChains.addRunAction(quitButton, () -> {
            remove();
            MainLayerService.backToMainLayer();
            // consumeLife is called on every Quit tap, whichever branch showWastageInfo took.
            LifeManager.consumeLife();
        });

        // This must run last, because it reads countLabel's height and messageLabel, and it may
        // hide or retext them.
        showWastageInfo();
    }

    private void showWastageInfo() {
        Array icons = new Array<>();
        SceneUtils.addRewardIcons(icons, this, 120);
        // An empty icon list means nothing beyond a life is shown as lost.
        if (icons.size == 0) {
            // When a health point will be lost, the early return keeps the "-1" heart and the
            // original message.
            if (WastageService.willLoseHealthPoint()) return;
            Image infiniteIcon = ResourceManager.newCachedImage("images/texture2d/common/infiniteHeart.png");
            addActor(infiniteIcon);
            AlignUtils.scaleToHeight(infiniteIcon, countLabel.getHeight());
            AlignUtils.alignToActor(infiniteIcon, countLabel, 1);
            countLabel.setVisible(false);
            messageLabel.setText("Are you sure to quit?");
            return;
        }
        countLabel.setVisible(false);
        // For example, three icons plus a lost life give four items in the row, but four icons
        // already present get no heart added.
        if (icons.size < 4 && WastageService.willLoseHealthPoint()) {
            // This local heart, sized 108, shadows the field; the field's 215-size label stays
            // hidden and only this smaller one joins the row.
            CaptionedImage countLabel = HeartLabelFactory.createHeartLabel(String.valueOf(-1), 108);
            addActor(countLabel);
            icons.add(countLabel);
        }
        // The row is placed around the panel's centre, raised by 20.
        ActorLayout.layout(icons, new Vector2(panel.getX(1), panel.getY(1) + 20));
    }

}
