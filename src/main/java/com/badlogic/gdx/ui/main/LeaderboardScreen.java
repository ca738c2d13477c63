/*
 * Shows a ranking popup: a scrollable list of leaderboard players with the user's own row
 * highlighted, a loading overlay, and a one-time name prompt. The constructor lays out the frame,
 * then builds a LeaderboardPanel through addRankingPanel, which also attaches a
 * PullToRefreshAction to the panel's scroll pane. The static LeaderboardPanel.instance always
 * points at the newest panel, so that refresh action can remove it and call addRankingPanel again.
 * Inside the panel, a forever action on the user's own list row toggles two pinned copies of that
 * row above and below the scroll pane, depending on where the list row currently sits.
 */
package com.badlogic.gdx.ui.main;

import util.events.MulticastVoidListener;

import app.audio.ResourceManager;

import app.font.DynamicFont;

import app.leaderboard.LeaderboardPlayer;

import app.persistence.LeaderboardPreferences;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.spine.SkeletonActor;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;

import app.util2.StringUtil;

import app.widget.BasePopup;
import app.widget.CaptionedImage;
import app.widget.ImageLabelPanel;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.service.FontService;
import com.badlogic.gdx.service.ProfileService;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.service.leaderboard.LeaderboardService;
import com.badlogic.gdx.utils.Align;

import java.util.regex.Pattern;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import completion.Completion;

public class LeaderboardScreen extends BasePopup implements Completion {
    /**
     * Fired by dispose before the base popup cleanup; exposed through getDisposeSignal as the
     * completion hook.
     */
    private final MulticastVoidListener disposables = new MulticastVoidListener();
    /**
     * Package-visible so PullToRefreshAction can show, hide and raise it; it is assigned after the
     * first panel is added, but the refresh action only reads it when it acts.
     */
    final LoadingOverlay loadingOverlay;
    public LeaderboardScreen() {
        setupLayout(
                ResourceManager.newCachedImage("images/texture2d/leaderboard/background.png"),
                new RankingTitle(),
                ButtonBackgrounds.createCloseButton()
                );
        AlignUtils.alignToActorOffset(content,icon,2,0,-35);
        AlignUtils.alignToActorOffset(badge, icon, 18, -15, -37.5f);

        // The panel is added before the overlay, so the overlay starts above it in draw order.
        addRankingPanel();
        loadingOverlay = new LoadingOverlay();
        addActor(loadingOverlay);
        AlignUtils.alignToActorOffset(loadingOverlay,icon,1,0,0);
        loadingOverlay.setVisible(false);

        // ask for a player name only the first time the leaderboard is opened
        if (!LeaderboardPreferences.isRenameDisplayedPref.getValue()) {
            // The flag is written right after the dialog is constructed, not when OK is pressed,
            // so later openings skip the prompt whatever happens to this dialog.
            new NameInputDialog();
            LeaderboardPreferences.isRenameDisplayedPref.setValue(true);
        }
    }

    /**
     * Builds a fresh panel the size of the icon area and gives its scroll pane a new
     * pull-to-refresh action; the refresh path calls this again after removing the old panel.
     */
    final void addRankingPanel() {
        final LeaderboardPanel leaderboardPanel = new LeaderboardPanel( icon.getWidth(), icon.getHeight() );
        addActor(leaderboardPanel);
        AlignUtils.alignToActorOffset(leaderboardPanel, icon, 4, 0, 0);

        leaderboardPanel.scrollPane.addAction( new PullToRefreshAction(this,leaderboardPanel) );
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return disposables;
    }

    @Override
    public void dispose() {
        disposables.invoke();
        super.dispose();
    }

    /**
     * A 525 by 270 panel with a looping spine animation at 1.2 scale and an animated "Loading..."
     * caption; the screen keeps it hidden until a refresh starts.
     */
    static class LoadingOverlay extends Group {
        public LoadingOverlay() {
            final Image background = ButtonBackgrounds.createBackground(525,270);
            addActor(background);
            // The group adopts the background's size, so the parent-relative alignments below use
            // the 525 by 270 box.
            AlignUtils.matchSize(this, background);

            final SkeletonActor loadingSpine = ResourceManager.newSpineActor("images/dbres/loading.json");
            addActor(loadingSpine);
            loadingSpine.setApplyScale(true);
            loadingSpine.setOrigin( Align.center );
            loadingSpine.setScale(1.2f);
            AlignUtils.alignToParentOffset(loadingSpine, Align.bottom, Align.center, 0, -5);
            loadingSpine.setAnimationByIndex(0,true);

            final OutlinedLabel loadingLabel = LabelFactory.createGradientFontLabel("Loading...");
            addActor(loadingLabel);
            AlignUtils.alignToParentOffset(loadingLabel, Align.top, Align.center, 0, -35);
            loadingLabel.setOutline(2, Palette.PALETTE_23);

            // cycles the trailing dots from none up to three
            loadingLabel.addAction( ActionFactory.runAndRepeatEvery( () -> {
                final int len = loadingLabel.getText().length;
                // The full text has length 10, so it wraps to 7 characters; otherwise one
                // character is added: "Loading..." becomes "Loading", then "Loading.",
                // "Loading..", "Loading..." every 0.5 seconds.
                loadingLabel.setText( "Loading...".substring( 0, (len == 10) ? 7 : len + 1) );
            }, 0.5f) );
        }
    }

    /**
     * Title actor handed to setupLayout; the group adopts the label's size so the layout can place
     * it like an image.
     */
    private static class RankingTitle extends Group {
        public RankingTitle() {
            final OutlinedLabel titleLabel = LabelFactory.createGradientFontLabel("Ranking");
            addActor(titleLabel);
            AlignUtils.matchSize(this, titleLabel);
            titleLabel.setOutline(2, Palette.PALETTE_23);
        }

    }


    /**
     * Prompt for a player name, prefilled with the current profile name. OK saves a non-empty
     * name, hides the on-screen keyboard and removes the dialog; an empty name shows a tip and
     * leaves the dialog open.
     */
    private static class NameInputDialog extends TipPanelBase {

        public NameInputDialog() {
            setupTip(635, 475, "Enter Name");

            final Image nameInputField = ResourceManager.newSizedImage("images/texture2d/profile/nameInputField.png", 525, 100, 16, 16, 18, 18);
            addActor(nameInputField);
            AlignUtils.alignToActorOffset(nameInputField, icon, Align.top, 0, -105);

            final BitmapFont.BitmapFontData fontParam = new BitmapFont.BitmapFontData( ResourceManager.readFile("fnt/folksBlack52.fnt"),false );
            final DynamicFont font = FontService.getMixFreeBitmapFont(fontParam);
            final TextField.TextFieldStyle style
                    = new TextField.TextFieldStyle(font,
                    Palette.PALETTE_14,
                    ResourceManager.getCachedSprite("images/texture2d/common/whitePixel.png"),
                    null,
                    null);
            // The cursor drawable is the white pixel sprite from the style, given a minimum width
            // of 2 so the caret is visible.
            style.cursor.setMinWidth(2);
            final TextField nametextField = new TextField(ProfileService.getName(), style);
            nametextField.setSize(505,80);
            // letters and digits only
            nametextField.setTextFieldFilter((textField, c) ->
                    Pattern.matches("[a-zA-Z\\d]", String.valueOf(c)) && (textField.getText().length()<=12));
            addActor(nametextField);
            AlignUtils.alignToActor(nametextField, nameInputField, Align.center);

            final Actor title = LabelFactory.createGradientLabel("What's your name?");
            addActor(title);
            title.setHeight(50);
            AlignUtils.alignToActorOffset(title, icon, Align.bottom, 0, 195);


            final CaptionedImage okButton = new CaptionedImage( ButtonBackgrounds.createGreenButton(355,105), LabelFactory.createGradientFontLabel("OK") );
            addActor(okButton);
            AlignUtils.alignToActorOffset(okButton, icon, Align.bottom, 0, 55);
            TouchScaleHelper.addHighlightEffect(okButton);

            ActorChains.addRunAction(okButton, ()-> {
                final String name = nametextField.getText();
                if (name.isEmpty()) TipService.tips("name can not be empty string");
                else {
                    ProfileService.setName(name);
                    Gdx.input.setOnscreenKeyboardVisible( false );
                    remove();
                }
            });
        }
    }


    /**
     * The list area holds a scroll pane of player rows, two pinned copies of the user's row, and
     * Top/Bottom jump buttons. The constructor stores itself in the static instance for the
     * refresh action to find.
     */
    static class LeaderboardPanel extends Group {
        static LeaderboardPanel instance;
        /**
         * The user's own leaderboard entry; rows compare against it to pick highlighted styling.
         */
        private final LeaderboardPlayer myself;
        final ScrollPane scrollPane;
        private final LeaderboardRow rankingInHeader;
        private final LeaderboardRow rankingInLast;

        public LeaderboardPanel( float width, float height ) {
            instance = this;
            // childrenOnly lets the scroll pane and buttons receive touches while the panel's own
            // empty area passes them on.
            setTouchable( Touchable.childrenOnly );
            setSize(width, height);

            myself=LeaderboardService.getThisLeaderboardPlayer();
            final PlayerList table = new PlayerList();

            scrollPane = new ScrollPane(table);
            // The scroll pane is 190 units shorter than the panel and raised 65 from its bottom,
            // leaving room for the pinned rows and the jump buttons above and below it.
            scrollPane.setSize(getWidth(),getHeight() - 190);
            addActor(scrollPane);
            AlignUtils.alignOffset(scrollPane,Align.bottom,0,65);


            // The pinned rows are built with temp set to true, so they never install the tracking
            // action themselves; only the user's row inside the list does.
            rankingInHeader = new LeaderboardRow(true,myself);
            addActor(rankingInHeader);
            AlignUtils.alignToActorOffset( rankingInHeader, scrollPane, Align.top, 0,4);
            // The header copy starts visible only if the user is on the leaderboard, while the
            // bottom copy starts visible until the tracking action updates it on its first act.
            rankingInHeader.setVisible( LeaderboardService.isUserInLeaderboard() );

            rankingInLast = new LeaderboardRow(true,myself);
            addActor(rankingInLast);
            AlignUtils.alignToActorOffset( rankingInLast, scrollPane, Align.bottom, 0,-9);


            final CaptionedImage topButton = TouchScaleHelper.addHighlightEffect( new CaptionedImage(
                    ResourceManager.newCachedImage("images/texture2d/leaderboard/labelBackground.png"),
                    LabelFactory.createGradientFontLabel("Top")) );
            addActor(topButton);
            AlignUtils.alignToActor(topButton,scrollPane,Align.top);
            final CaptionedImage bottomButton = TouchScaleHelper.addHighlightEffect( new CaptionedImage(
                    ResourceManager.newCachedImage("images/texture2d/leaderboard/labelBackground.png"),
                    LabelFactory.createGradientFontLabel("Bottom")) );
            addActor(bottomButton);
            AlignUtils.alignToActor(bottomButton,scrollPane,Align.bottom);

            // hide the jump buttons once the list is already at that end
            addAction(Actions.forever(ActionFactory.runOnAct( ()-> {
                final float scrollPercent = scrollPane.getScrollPercentY();
                topButton.setVisible( scrollPercent!=0 );
                bottomButton.setVisible( scrollPane.getScrollPercentY()!=1 );
            })));

            // Each button jumps straight to its end of the list, then sets a vertical velocity of
            // 20000, with opposite signs for the two buttons.
            ActorChains.addRunAction( topButton, ()-> {
                scrollPane.setScrollPercentY(0);
                scrollPane.setVelocityY(20000);
            });
            ActorChains.addRunAction( bottomButton, ()-> {
                scrollPane.setScrollPercentY(1);
                scrollPane.setVelocityY(-20000);
            });

        }
        /**
         * One LeaderboardRow per player in the order the service returns them; the negative bottom
         * padding of 7.5 makes consecutive rows overlap slightly.
         */
        private class PlayerList extends Table {

            private PlayerList() {
                for (LeaderboardPlayer player : LeaderboardService.getLeaderboardPlayers()) {
                    row();
                    add(  new LeaderboardRow(false,player)  ).padBottom(-7.5f);
                }
            }
        }

        private class LeaderboardRow extends Group {

            /**
             * temp marks the pinned copies. Own-row status here is decided by equal ranking with
             * the stored player, which also sets the background, text colors and outlines below.
             */
            private LeaderboardRow(boolean temp, LeaderboardPlayer player) {
                final boolean myself = LeaderboardPanel.this.myself.ranking==player.ranking;

                // the pinned own rows are shown while this row is scrolled out of view
                if (!temp && myself) {
                    // Each frame the row's top and bottom edges are converted into scroll pane
                    // coordinates. A top above the pane height means the row has scrolled off the
                    // top, so the header copy shows. A bottom below 0 means it is off the bottom,
                    // so the bottom copy shows.
                    addAction(Actions.forever(ActionFactory.runOnAct( ()-> {
                        outerPanel().rankingInHeader.setVisible( AlignUtils.localToActorCoords(this, Align.top, this.outerPanel().scrollPane).y> this.outerPanel().scrollPane.getHeight() );
                        outerPanel().rankingInLast.setVisible( AlignUtils.localToActorCoords(this, Align.bottom, this.outerPanel().scrollPane).y<0 );
                    })));
                }

                final Image background = ResourceManager.newCachedImage(myself ? "images/texture2d/leaderboard/labelSelf.png" : "images/texture2d/leaderboard/label.png");
                addActor(background);
                AlignUtils.matchSize(this, background);
                final RankBadge cap = new RankBadge(player);
                addActor(cap);

                // Badge placement by rank: 1 to 3 (and any rank of 3 or less) sit at the top-left
                // offset 45 with no drop, 4 to 99 drop 4 units, and 100 and above align to the
                // left edge at 21, 6.
                if (player.ranking>3) {
                    if (player.ranking<100) {
                        AlignUtils.alignToParentOffset(cap, Align.top, Align.topLeft, 45, -4);
                    } else {
                        AlignUtils.alignOffset(cap, Align.left, 21, 6);
                    }
                } else {
                    AlignUtils.alignToParentOffset(cap, Align.top, Align.topLeft, 45, 0);
                }

                final Image avatar = ResourceManager.newCachedImage( ProfileService.getAvatarTexturePathById(player.avatarId) );
                AlignUtils.scaleToHeight( avatar, 64 );
                addActor(avatar);
                AlignUtils.alignOffset(avatar,Align.left,90,6);
                final OutlinedLabel nameLabel = LabelFactory.createBoldColoredLabel(player.name, myself ? Palette.PALETTE_14 : Palette.PALETTE_18);
                nameLabel.setAlignment(Align.left);
                nameLabel.setSize(120,65);
                // After fitting to 120 by 65, any font scale above 0.5769231 is capped. Auto-fit
                // is turned off first so the fixed scale stays in place, which keeps short names
                // from growing larger than the cap.
                if (nameLabel.getFontScaleX()>0.5769231f) {
                    nameLabel.setAutoFit(false);
                    nameLabel.setFontScale(0.5769231f);
                }
                addActor( nameLabel );
                AlignUtils.alignToOffset(nameLabel,Align.left,avatar,Align.right,5,0);

                final StarScore starScore = new StarScore(myself,player.stars);
                addActor(starScore);
                AlignUtils.alignOffset(starScore,Align.center,102.5f,6);

                // An 85 by 77.5 box stacks a fitted "Level" caption at the top over the level
                // number at the bottom, placed near the row's right edge.
                final Group levelGroup = new Group();
                levelGroup.setSize(85,77.5f);
                final OutlinedLabel levelLabel = LabelFactory.createBoldColoredLabel("Level", myself ? Palette.PALETTE_14 : Palette.PALETTE_18 );
                levelLabel.setSizeAndFit(70,30);
                levelGroup.addActor(levelLabel);
                AlignUtils.align(levelLabel,Align.top);

                final OutlinedLabel levelLabelValue = LabelPresets.createHeaderTextScaled(String.valueOf(player.levels), 1.25f);
                if (myself) levelLabelValue.setOutlineColor(Palette.PALETTE_24);
                levelLabelValue.setSizeAndFit(85,40);
                levelGroup.addActor(levelLabelValue);
                AlignUtils.align(levelLabelValue,Align.bottom);

                addActor(levelGroup);
                AlignUtils.alignOffset(levelGroup,Align.right,-17.5f,6);
            }

            /**
             * Star count panel: a star icon on the left and the count on the right, over a
             * background that differs for the user's own row.
             */
            private class StarScore extends ImageLabelPanel {

                private StarScore(boolean myself, int stars) {
                    final Group icon = new Group();
                    final Image starImage = ResourceManager.newCachedImage("images/texture2d/leaderboard/star.png");
                    icon.addActor(starImage);
                    AlignUtils.matchSize(icon, starImage);

                    setupPanel(ResourceManager.newCachedImage( myself ? "images/texture2d/leaderboard/starLabelSelf.png" : "images/texture2d/leaderboard/starLabel.png" ),
                            LabelFactory.createGradientFontLabel(String.valueOf(stars)),
                            icon
                    );
                    label.setOutline(1.5f,Palette.PALETTE_23);
                    label.setSizeAndFit(62.5f,34);
                    if (myself) label.setOutlineColor(Palette.PALETTE_24);
                    AlignUtils.alignOffset(label,Align.right,-17.5f,0);
                    AlignUtils.alignToParentOffset(icon, Align.center, Align.left, 5, 6);
                }
            }

            /**
             * Gives the tracking lambda in the constructor a direct path to the enclosing panel's
             * pinned rows and scroll pane.
             */
            private LeaderboardPanel outerPanel() {
                return LeaderboardPanel.this;
            }

            // ranks 1-3 show a medal only, 4-99 a medal with the number, higher ranks the number only
            private class RankBadge extends Group {
                /**
                 * Here own-row status is decided by equal uid, unlike the ranking comparison in
                 * the row; it only picks the outline color for ranks above 99.
                 */
                private RankBadge(LeaderboardPlayer player) {
                    final boolean myself = LeaderboardPanel.this.myself.uid==player.uid;

                    final int rank = player.ranking;
                    if (rank>0 && rank<100) {
                        // medal1 to medal3 are used for ranks 1 to 3 and medal4 for 4 to 99, so
                        // rank 2 loads medal2.png and rank 57 loads medal4.png; the group takes
                        // the medal's size after a 1.15x height scale.
                        final Image medalImage = ResourceManager.newCachedImage(StringUtil.format("images/texture2d/leaderboard/medal%d.png",(rank>3) ? 4 : rank));
                        addActor(medalImage);
                        AlignUtils.scaleToHeight( medalImage, medalImage.getHeight() * 1.15f);
                        AlignUtils.matchSize(this, medalImage);
                    }

                    final OutlinedLabel label = LabelFactory.createGradientFontLabel(rank);
                    // For ranks 1 to 3 the label is created but never added. For a rank of 0 or
                    // below, neither medal nor label is added, leaving an empty zero-sized badge.
                    if (rank>3 && rank<=99 ) {
                        label.setStyleColor( new Color(0xAE2900FF) );
                        label.setSizeAndFit(25,28);
                        addActor(label);
                        AlignUtils.alignOffset(label,Align.center,1.75f,0);
                    }
                    else if (rank>99) {
                        label.setSizeAndFit(65,35);
                        label.setOutline( 1.475f, myself ? Palette.PALETTE_24 : Palette.PALETTE_23 );
                        // Above 99 there is no medal, so the group takes the label's 65 by 35 size
                        // to be positioned like the medal version.
                        AlignUtils.matchSize(this, label);
                        addActor(label);
                    }
                }
            }

        }

    }
}
