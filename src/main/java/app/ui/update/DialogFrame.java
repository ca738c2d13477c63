/*
 * Builds a dialog panel from three parts: a background of the given size, a header with the title
 * label that straddles the top edge, and a close button past the top-right corner that calls the
 * owner's tryHide(true). The header is added only when title is non-null, and the close button
 * only when owner is non-null. Both are always created, though, so the getters never return null.
 */
package app.ui.update;

import app.dialog.BaseDialog;

import app.widget.OutlinedLabel;

import app.callback.Callback;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;

import app.util2.ActorUtil;

import app.json.SceneUtils;

import app.audio.ResourceManager;

import app.ui.CooldownClickActor;

public class DialogFrame extends Group {
    private final Callback<Actor> closeHandler = new Callback<Actor>() {
        @Override
        public void call(Actor actor) {
            BaseDialog dialog = owner;
            if (dialog != null) {
                dialog.tryHide(true);
            }
        }
    };
    protected Image background;
    protected CooldownClickActor closeButton;
    protected Image headerBackground;
    protected OutlinedLabel titleLabel;
    protected Group headerGroup;
    protected BaseDialog owner;

    public DialogFrame(float width, float height, String title, BaseDialog owner) {
        init(width, height, title, owner);
    }

    private void init(float width, float height, String title, BaseDialog owner) {
        this.owner = owner;
        // With transform off, children are drawn without this group's own scale and rotation
        // applied.
        setTransform(false);
        addActor(background = ButtonBackgrounds.createBackground(width, height));
        setSize(width, height);
        headerGroup = ActorUtil.createGroup();
        headerGroup.addActor(headerBackground = ButtonBackgrounds.createTitleBackground());
        // Sizing the header group to its background lets the label be centred on it and then
        // lifted 5 units.
        headerGroup.setSize(headerBackground.getWidth(), headerBackground.getHeight());
        titleLabel = LabelFactory.createGradientFontLabel("TITLE");
        titleLabel.setOutline(1.75F, SceneUtils.rgbColor(65.0F, 33.0F, 18.0F));
        headerGroup.addActor(titleLabel);
        ActorUtil.centerOn(titleLabel, headerGroup);
        titleLabel.moveBy(0.0F, 5.0F);
        // Align 1 centres the header on a point 10 below the frame's top edge.
        headerGroup.setPosition(getWidth() / 2.0F, getHeight() - 10.0F, 1);
        if (title != null) {
            addActor(headerGroup);
            titleLabel.setText(title);
        }
        closeButton = new CooldownClickActor(ResourceManager.newCachedImage("images/texture2d/common/close.png"));
        // Align 18 is top plus right in libGDX, so the button's top-right corner lands 10 right of
        // and 15 above the frame's top-right corner.
        closeButton.setPosition(getWidth() + 10.0F, getHeight() + 15.0F, 18);

        closeButton.setClickCallback(closeHandler);
        if (owner != null) {
            addActor(closeButton);
        }
    }

    public Image getBackground() {
        return background;
    }

    public CooldownClickActor getCloseButton() {
        return closeButton;
    }

    public OutlinedLabel getTitleLabel() {
        return titleLabel;
    }

    public Image getHeaderBackground() {
        return headerBackground;
    }

    public Group getHeaderGroup() {
        return headerGroup;
    }
}
