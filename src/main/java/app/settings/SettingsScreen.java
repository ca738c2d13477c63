/*
 * Settings panel that places, around the inherited icon, the SettingsDialog row, a profile entry,
 * a privacy policy link with the app version, and a delete account link. The profile entry polls
 * ProfileService on repeating actions, so edits saved in EditProfileDialog appear without any
 * callback between the two. Tapping the profile entry opens EditProfileDialog; the links open a
 * web page or a DeleteAccountDialog.
 */
package app.settings;

import app.audio.ResourceManager;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.widget.ImageLabelPanel;
import app.widget.TipPanelBase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.config.ApplicationConfig;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.FontService;
import com.badlogic.gdx.service.ProfileService;
import com.badlogic.gdx.ui.main.DeleteAccountDialog;

import t3.UnderlineLabel;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class SettingsScreen extends TipPanelBase {

    public SettingsScreen() {
        setScale(1.1150442f);
        setupTip(565, 485, GameStrings.setting);
        SettingsDialog content = new SettingsDialog();
        addActor(content);
        AlignUtils.alignToActorOffset(
                content,
                icon,
                2,
                0, -180
        );

        ProfileItem profileItem = new ProfileItem();
        addActor(profileItem);
        AlignUtils.alignToActorOffset(
                profileItem,
                icon,
                4,
                0, 82
        );
        // this.content is the inherited panel content, not the local SettingsDialog named content
        // above, so the debug listener goes on the panel's content.
        this.content.addListener(DebugService.debugButtonShowListener());

        PrivacyItem privacyItem = new PrivacyItem();
        addActor(privacyItem);
        AlignUtils.alignToOffset(
                privacyItem,
                2,
                icon,
                4,
                0, -30
        );

        DeleteAccountItem deleteAccountItem = new DeleteAccountItem();
        addActor(deleteAccountItem);
        AlignUtils.alignToOffset(
                deleteAccountItem,
                2,
                icon,
                4,
                0, -150
        );

    }

    /**
     * Panel with the stored avatar, the name and an edit button; a tap anywhere on it constructs a
     * new EditProfileDialog.
     */
    private static class ProfileItem extends ImageLabelPanel {
        public ProfileItem() {
            Group edit = new Group();
            Image editButton = ResourceManager.newCachedImage("images/texture2d/settingsAndPause/editButton.png");
            edit.addActor(editButton);
            // The edit group takes the button's size, so it has bounds for the later alignment.
            AlignUtils.matchSize(edit, editButton);

            setupPanel(
                    ResourceManager.newCachedImage("images/texture2d/settingsAndPause/label.png"),
                    LabelPresets.createHeaderTextScaled(ProfileService.getName(), 1.5f),
                    edit
            );
            // Shifts the image right by 10% of its width and trims the width to 90%, keeping the
            // right edge: a width of 400 moves 40 and becomes 360, ending at the same x.
            image.moveBy(image.getWidth() * .1f, 0);
            image.setWidth(image.getWidth() * .9f);

            // Fits the name label into half the item's width and 70% of its height.
            label.setSizeAndFit(getWidth() * .5f, getHeight() * .7f);
            AlignUtils.alignOffset(label, 8, 110, 0);
            AlignUtils.alignOffset(edit, 16, -5, -3.5f);

            Image avatar = ResourceManager.newCachedImage(
                    ProfileService.getAvatarTexturePath()
            );
            addActor(avatar);
            AlignUtils.alignToParentOffset(
                    avatar, 1,
                    8, 52, 0
            );
            // Re-reads the avatar path every 0.2 and the name every 0.02, which is how changes
            // made in EditProfileDialog appear here.
            avatar.addAction(ActionFactory.runAndRepeatEvery(
                    () -> avatar.setDrawable(ResourceManager.getCachedSprite(ProfileService.getAvatarTexturePath())), .2f)
            );
            getLabel().addAction(ActionFactory.runAndRepeatEvery(
                    () -> getLabel().setText(ProfileService.getName()), .02f)
            );

            ActorChains.addRunAction(this, EditProfileDialog::new);
        }
    }

    /**
     * Two-line tappable label: "Privacy Policy", marked with [_] for UnderlineLabel, and the app
     * version below it; a tap opens the policy page through Gdx.net.openURI.
     */
    private static class PrivacyItem extends Group {
        public PrivacyItem() {
            BitmapFont.BitmapFontData parameter = new BitmapFont.BitmapFontData(
                    ResourceManager.readFile("fnt/folksBlack52.fnt"),
                    false
            );
            BitmapFont font = FontService.getMixFreeBitmapFont(parameter);
            // Same font file as the profile dialog, scaled to 34/52 of its loaded size.
            font.getData().setScale(34f / 52f);
            Label.LabelStyle style = new Label.LabelStyle(font,
                    Palette.PALETTE_14
            );
            UnderlineLabel label = new UnderlineLabel(
                    "[_]Privacy Policy[_]\nv" + ApplicationConfig.getVersionName(),
                    style
            );
            addActor(label);
            label.invalidate();
            // Alignment 1 centers both lines within the label (scene2d Align.center).
            label.setAlignment(1);

            // The group takes the label's size, so its bounds match the text.
            AlignUtils.matchSize(this, label);
            TouchScaleHelper.addHighlightEffect(this);

            ActorChains.addRunAction(this, () -> Gdx.net.openURI("https://api1.example/privacypolicy/privacypolicy.html"));
        }
    }

    /**
     * Single-line link styled like PrivacyItem that opens the delete-account dialog.
     */
    private static class DeleteAccountItem extends Group {
        public DeleteAccountItem() {
            BitmapFont.BitmapFontData parameter = new BitmapFont.BitmapFontData(
                    ResourceManager.readFile("fnt/folksBlack52.fnt"),
                    false
            );
            BitmapFont font = FontService.getMixFreeBitmapFont(parameter);
            font.getData().setScale(34f / 52f);
            Label.LabelStyle style = new Label.LabelStyle(font,
                    Palette.PALETTE_14
            );
            UnderlineLabel label = new UnderlineLabel(
                    "[_]Delete Account[_]",
                    style
            );
            addActor(label);
            label.invalidate();
            label.setAlignment(1);

            AlignUtils.matchSize(this, label);
            TouchScaleHelper.addHighlightEffect(this);

            // Each tap constructs a new DeleteAccountDialog.
            ActorChains.addRunAction(this, DeleteAccountDialog::new);
        }
    }
}
