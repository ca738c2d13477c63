/*
 * Profile editor with an avatar grid and a name field. Avatar taps only stage a choice: AvatarItem
 * writes the path into avatarPath and broadcasts it through avatarSelected, so each item updates
 * its own highlight and tick. OK is the one place that writes both the name and the staged avatar
 * to ProfileService; it does so only for a non-empty name, then hides the keyboard and removes the
 * dialog.
 */
package app.settings;

import app.audio.ResourceManager;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.util2.StringUtil;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;
import ui.widget.ViewportGroup;
import util.events.MulticastValueListener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.service.FontService;
import com.badlogic.gdx.service.ProfileService;
import com.badlogic.gdx.service.TipService;

import java.util.regex.Pattern;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class EditProfileDialog extends TipPanelBase {
    /**
     * Shared by all grid items: each registers one listener, and any tap notifies all of them.
     */
    private final MulticastValueListener<String> avatarSelected = new MulticastValueListener<>();
    /**
     * Starts as the stored avatar, so pressing OK without picking one saves the same avatar back.
     */
    private String avatarPath = ProfileService.getAvatarTexturePath();

    public EditProfileDialog() {
        setScale(1.1150442f);
        setupTip(565, 555, "Edit profile");

        Image avatarBackground = ResourceManager.newCachedImage(
                "images/texture2d/profile/avatarBackground.png"
        );
        addActor(avatarBackground);
        AlignUtils.alignToActorOffset(
                avatarBackground,
                icon,
                4,
                0, 32
        );

        OutlinedLabel nameLabel = LabelPresets.createHeaderText("Name:");
        addActor(nameLabel);
        nameLabel.setSizeAndFit(90, 35);
        AlignUtils.alignToActorOffset(
                nameLabel,
                icon,
                10,
                30, -85
        );

        Image nameField = ResourceManager.newCachedImage(
                "images/texture2d/profile/nameInputField.png"
        );
        addActor(nameField);
        AlignUtils.alignToActorOffset(
                nameField,
                icon,
                2,
                -25, -80
        );

        CaptionedImage okButton = new CaptionedImage(
                ButtonBackgrounds.createGreenButton(140, 60),
                LabelPresets.createInfoText("OK"),
                .85f
        );
        addActor(okButton);
        AlignUtils.alignToOffset(
                okButton, 8,
                nameField, 16,
                7.5f, 0
        );

        Table grid = new Table();
        // Twelve avatars in rows of four: i = 4, 8 and 12 end a row and get no right padding, and
        // only i below 9 (the first two rows) get bottom padding.
        for (int i = 1; i <= 12; i++) {
            @SuppressWarnings("CheckResult")
            Cell cell = grid.add(new AvatarItem(StringUtil.format("images/texture2d/avatar/avatar%d.png", i)));
            if (i % 4 == 0) grid.row();
            else cell.padRight(16);
            if (i < 9) cell.padBottom(16);
        }
        addActor(grid);
        // Packed first, so the grid already has its laid-out size when it is aligned against the
        // background.
        grid.pack();
        AlignUtils.alignToActor(grid, avatarBackground, 1);

        BitmapFont.BitmapFontData parameter = new BitmapFont.BitmapFontData(
                ResourceManager.readFile("fnt/folksBlack52.fnt"),
                false
        );
        BitmapFont font = FontService.getMixFreeBitmapFont(parameter);
        // Scales glyphs to 32/52 (about 0.615) of the loaded size.
        font.getData().setScale(32f / 52f);
        // The white pixel sprite is the cursor, selection and background are null, and setMinWidth
        // below makes the cursor 2 wide.
        TextField.TextFieldStyle style = new TextField.TextFieldStyle(font,
                Palette.PALETTE_14,
                ResourceManager.getCachedSprite("images/texture2d/common/whitePixel.png"),
                null, null);
        style.cursor.setMinWidth(2f);
        TextField nameInput = new TextField(ProfileService.getName(), style);
        nameInput.setSize(230, 30);
        // Accepts only ASCII letters and digits; the length is checked before the typed character
        // is added, so typing stops once the text holds 13 characters.
        nameInput.setTextFieldFilter((nameField1, inputCharacter) -> Pattern.matches("[a-zA-Z\\d]", String.valueOf(inputCharacter)) && nameField1.getText().length() <= 12);
        addActor(nameInput);
        AlignUtils.alignToActor(nameInput, nameField, 1);

        TouchScaleHelper.addHighlightEffect(okButton);
        // Hides the on-screen keyboard through a timed action on the inherited badge actor.
        ActorChains.addTimedAction(badge, 4 / 30f, 1 / 12f, () -> Gdx.input.setOnscreenKeyboardVisible(false));
        ActorChains.addRunAction(okButton, () -> {
            String name = nameInput.getText();
            // An empty name only shows a tip; nothing is saved and the dialog stays open.
            if (name.isEmpty()){
                TipService.tips("name can not be empty string");
            }else {
                ProfileService.setName(name);
                ProfileService.setAvatarTexturePath(avatarPath);
                Gdx.input.setOnscreenKeyboardVisible(false);
                this.remove();
            }
        });

    }

    /**
     * An inner, non-static class, because a tap writes the dialog's avatarPath and fires its
     * avatarSelected.
     */
    private class AvatarItem extends ViewportGroup {
        private AvatarItem(String path) {
            setSize(100, 100);
            Image background = ResourceManager.newCachedImage(
                    "images/texture2d/profile/backgroundLight.png"
            );
            addActor(background);
            AlignUtils.alignOffset(
                    background, 1,
                    0, 5
            );
            addActor(ResourceManager.newCachedImage(path));

            Image tick = ResourceManager.newCachedImage(
                    "images/texture2d/common/tick.png"
            );
            addActor(tick);
            AlignUtils.alignOffset(
                    tick, 20,
                    10, 0
            );
            TouchScaleHelper.addHighlightEffect(this);
            ActorChains.addRunAction(this, () -> {
                avatarPath = path;
                avatarSelected.invoke(path);
            });

            // The first state compares against the stored path; after that, visibility follows the
            // last broadcast path, so only the tapped item shows the highlight and tick.
            tick.setVisible(ProfileService.getAvatarTexturePath().equals(path));
            background.setVisible(ProfileService.getAvatarTexturePath().equals(path));
            avatarSelected.add((selected) -> {
                background.setVisible(selected.equals(path));
                tick.setVisible(selected.equals(path));
            });
        }
    }
}
