/*
 * Builds a scrolling level map: a LevelMap group holding background tiles, decorations and one
 * LevelButton per level, wrapped in a ScrollPane that this class creates but leaves for subclasses
 * to add. The constructor's order matters, because resizeTiles reads the last button's position to
 * size the map and its tile array, and only then are layers, button states and the initial scroll
 * set. Background tiles are created lazily by ensureTilesAround, which runs at load, from
 * updateLevelButtons and on act frames while the pane moves. Button positions come from a fixed
 * table of 34 slots that repeats upward, one page at a time.
 */
package com.badlogic.gdx.ui.main;

import app.audio.LevelManager;
import app.audio.ResourceManager;
import app.dialog.BaseGame;
import app.json.DebugFlags;
import app.json.EventRegistry;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import app.json.WidgetFactory;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import app.touch.TapColorListener;
import app.particle.ScaledParticleActor;
import app.ui3.LevelEntry;
import app.ui5.StarImage;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;
import avatar.AvatarWidget;
import util.events.MulticastVoidListener;
import util.events.ValueListener;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.util.ArrayList;
import java.util.List;

public class LevelSelectScreen extends Group {
    protected final LevelMap levelMap;
    protected final Array<LevelButton> levelButtons;
    protected final ValueListener<LevelButton> levelClickHandler;

    protected final ScrollPane scrollPane;

    /**
     * x is measured from the map's horizontal centre and y upward within one page; computePosition
     * scales a copy of the entry to the screen width.
     */
    private static final List<Vector2> levelPositions = new ArrayList<Vector2>() {{
        //每页34个关卡的位置，按页重复使用
        add(new Vector2(0, 330));        // 1
        add(new Vector2(150, 400));      // 2
        add(new Vector2(10, 500));      // 3
        add(new Vector2(-150, 570));     // 4
        add(new Vector2(-30, 695));     // 5
        add(new Vector2(160, 725));       // 6
        add(new Vector2(110, 875));     // 7
        add(new Vector2(-70, 900));       // 8
        add(new Vector2(-185, 1000));     // 9
        add(new Vector2(-20, 1080));     // 10
        add(new Vector2(160, 1100));      // 11
        add(new Vector2(80, 1230));       // 12
        add(new Vector2(-90, 1280));      // 13
        add(new Vector2(-30, 1400));     // 14
        add(new Vector2(140, 1450));     // 15
        add(new Vector2(10, 1555));       // 16
        add(new Vector2(-165, 1585));     // 17
        add(new Vector2(-110, 1740));     // 18
        add(new Vector2(75, 1725));      // 19
        add(new Vector2(195, 1850));      // 20
        add(new Vector2(30, 1925));       // 21
        add(new Vector2(-135,1975));    // 22
        add(new Vector2(-50, 2080));     // 23
        add(new Vector2(155, 2110));       // 24
        add(new Vector2(40, 2245));    // 25
        add(new Vector2(-150, 2290));      // 26
        add(new Vector2(-80, 2405));       // 27
        add(new Vector2(100, 2410));      // 28
        add(new Vector2(30, 2540));    // 29
        add(new Vector2(-110, 2610));     // 30
        add(new Vector2(90, 2650));     // 31
        add(new Vector2(150, 2770));      // 32
        add(new Vector2(-45, 2785));     // 33
        add(new Vector2(-190, 2870));      // 34
        add(new Vector2(-300, 0));      // 35
    }};

    /**
     * Indexed by the same slot as levelPositions; entries are handed out as they are, unscaled,
     * through getLabelOffset.
     */
    private static final List<Vector2> levelOffsets = new ArrayList<Vector2>() {{
        add(new Vector2(90, 7.5f));
        add(new Vector2(-50, 80));
        add(new Vector2(-80, 15));
        add(new Vector2(12.5f, 85));
        add(new Vector2(100, 10));
        add(new Vector2(35, 75));
        add(new Vector2(-90, 20));
        add(new Vector2(-95, 17.5f));
        add(new Vector2(70, 65));
        add(new Vector2(100, -15));
        add(new Vector2(0, 80));
        add(new Vector2(-80, 15));
        add(new Vector2(-20, 80));
        add(new Vector2(100, -5));
        add(new Vector2(-25, 80));
        add(new Vector2(-90, -2.5f));
        add(new Vector2(-30, 90));
        add(new Vector2(90, 0));
        add(new Vector2(95, 20));
        add(new Vector2(-60, 60));
        add(new Vector2(-90, -5));
        add(new Vector2(5, 75));
        add(new Vector2(100, 5));
        add(new Vector2(0, 90));
        add(new Vector2(-95, 0));
        add(new Vector2(-10, 75));
        add(new Vector2(100, 0));
        add(new Vector2(65, 70));
        add(new Vector2(-75, 25));
        add(new Vector2(90, 30));
        add(new Vector2(110, 45));
        add(new Vector2(-90, 15));
        add(new Vector2(-100, 10));
        add(new Vector2(75, 50));


    }};
    /**
     * Static, so listeners stay attached across screen instances; it fires from the scroll pane's
     * capture listener below.
     */
    public static final MulticastVoidListener onCaptureTouch = new MulticastVoidListener();
    LevelSelectScreen() {
        levelMap = new LevelMap();
        levelButtons = new Array<>();
        // Clicking a button enters that button's 1-based level.
        levelClickHandler = button -> LevelEntry.enterLevel(button.level);
        EventRegistry.register(this);
        scrollPane = new ScrollPane(levelMap);
        scrollPane.setSize(getWidth(),getHeight());

        // Must run before resizeTiles and initLayers, which read the last button and the progress
        // button.
        createLevelButtons();

        // resizeTiles allocates the backgroundTiles array, which ensureTilesAround needs before
        // its first call.
        levelMap.resizeTiles();
        levelMap.initLayers();
        scrollPane.setOverscroll(false, false);
        // Creates the tiles around the view and lays out the pane before the initial scroll is
        // computed.
        updateLevelButtons();
        updateScrollPosition();

        //首次加载
        scrollPane.act (0.2f);
        // ScrollPane scrollY counts down from the top, while tiles are placed up from the map's
        // bottom; maxY 5000 and scrollY 1000 give 4000 from the bottom.
        levelMap.ensureTilesAround(scrollPane.getMaxY() - scrollPane.getScrollY());

        // A capture listener sees every touch-down aimed at the pane's children before they handle
        // it.
        scrollPane.addCaptureListener(new com.badlogic.gdx.scenes.scene2d.InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                LevelSelectScreen.onCaptureTouch.invoke();
                // The default InputListener.touchDown returns false, so this listener does not
                // claim the touch and scrolling and button taps still work.
                return super.touchDown(event, x, y, pointer, button);
            }
        });

    }

    /**
     * Progress levels are 1-based, so level 1 maps to index 0; the level must lie between 1 and
     * the button count, or Array.get throws.
     */
    private LevelButton findCurrentLevelButton() {
        return levelButtons.get(LevelManager.getProgressLevel() - 1);
    }


    private void createLevelButtons() {
        // setSize grows the array with null slots, and the loop fills each one; button i gets
        // level i + 1 and adds itself to the map in its constructor.
        levelButtons.setSize(LevelManager.getLevelCount());

        for (int i = 0; i < levelButtons.size; i++) {
            LevelButton levelButton = new LevelButton(i + 1, levelMap);
            levelButton.addClickListener(levelClickHandler);
            levelButtons.set(i, levelButton);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Tile checks run only while the pane moves, which is when new parts of the map can come
        // into view.
        if (scrollPane.isPanning() || scrollPane.isFlinging() || scrollPane.isDragging()) {
            levelMap.ensureTilesAround(scrollPane.getMaxY() - scrollPane.getScrollY());
        }
    }

    public Array<LevelButton> getLevelButtons() {
        return levelButtons;
    }

    public LevelMap getLevelMap() {
        return levelMap;
    }

    /**
     * Uses the current level index rather than the progress level; a result below 1 is clamped to
     * the first button, but there is no upper bound check.
     */
    public LevelButton getProgressLevelButton() {
        int level = LevelManager.getCurrentLevelIndex() -1;
        if (level < 0) {
            level = 0;
        }

        return levelButtons.get(level);
    }

    public void updateLevelButtons() {
        // After the tiles and layout, each button re-reads its state, image, touchability, lock
        // animation and stars from LevelManager.
        if (scrollPane != null) {
            levelMap.ensureTilesAround(scrollPane.getMaxY() - scrollPane.getScrollY());
            scrollPane.layout();
        }
        for (int i = 0; i < levelButtons.size; i++) {
            LevelButton.refreshLevel(levelButtons.get(i));
        }
    }

    // 将进度关卡滚动到视口中央
    public void updateScrollPosition() {
        // Example: map height 5000, button y 1200 and pane height 1000 give scrollY 5000 - 1200 -
        // 500 = 3300, counted from the top.
        scrollPane.setScrollY(levelMap.getHeight() - getProgressLevelButton().getY() - scrollPane.getHeight() * 0.5f);
    }

    /**
     * One map button for a level: its state picks the background image and touchability, and up to
     * three stars show the earned rating.
     */
    public class LevelButton extends Group {
        private LevelState state;
        /**
         * Which 34-slot page the level falls on; each page lifts the button by one scaled
         * background tile height.
         */
        private int page;
        private com.badlogic.gdx.scenes.scene2d.ui.Image levelImage;
        private Vector2 basePosition;
        private Vector2 labelOffset;
        OutlinedLabel levelLabel;
        private final StarImage[] starImages = new StarImage[3];
        private final Vector2 starLeftOffset = new Vector2(-30, 12);
        private final Vector2 starRightOffset = new Vector2(30, 12);
        private final int level;
        private final boolean difficult;
        private final boolean special;
        /**
         * Both lock animations are single actors shared by every button through the map; scene2d
         * gives an actor one parent, so adding them here moves them off any button that held them.
         */
        private final SkeletonActor topAnimation;
        private final SkeletonActor bottomAnimation;

        /**
         * updateState must run before buildActors, since getBackgroundPath reads state, and
         * computePosition before positioning, which reads basePosition and page.
         */
        LevelButton(int level, LevelMap levelMap) {
            this.level = level;
            this.difficult = LevelManager.isHardLevel(level);
            this.special = LevelManager.isGoldenLevel(level);
            this.topAnimation = levelMap.leftLockAnimation;
            this.bottomAnimation = levelMap.rightLockAnimation;

            updateState();
            buildActors();
            computePosition();
            // The button is placed by its centre: x from the map's centre plus the slot x, y as
            // the slot y plus page times the scaled tile height.
            levelMap.addActor(this);
            // 设置位置
            setPosition(
                    levelMap.getWidth() * 0.5f + basePosition.x,
                    basePosition.y + page * ResourceManager.newCachedImage("images/texture2d/levelSelection/backgroundRepeat.jpg").getHeight() * (BaseGame.getStage().getWidth() / com.badlogic.gdx.g.a),
                    1
            );

            refresh();
        }


        static void refreshLevel(LevelButton button) {
            button.refresh();
        }

        /**
         * Golden levels are checked before hard ones; the locked image is used only for NOT_PASS
         * without a debug unlock, so a hard level that is the progress level (CURRENT) gets
         * btnDifficultSelected.
         */
        private String getBackgroundPath() {
            if (special) {
                return state == LevelState.NOT_PASS && !isDebugUnlocked()
                        ? "images/texture2d/levelSelection/jk-map-rukou2.png"
                        : "images/texture2d/levelSelection/jk-map-rukou1.png";
            }
            if (difficult) {
                return state == LevelState.NOT_PASS && !isDebugUnlocked()
                        ? "images/texture2d/levelSelection/btnDifficultUnselected.png"
                        : "images/texture2d/levelSelection/btnDifficultSelected.png";
            }
            return state == LevelState.NOT_PASS && !isDebugUnlocked()
                    ? "images/texture2d/levelSelection/btnUnselected.png"
                    : "images/texture2d/levelSelection/btnSelected.png";
        }

        /**
         * Builds a 50 by 50 button: the image fills it, the number sits 10 above centre, and three
         * 32-high stars sit along the bottom, the outer two tilted by ±10 degrees and shifted ±30
         * from centre at y 17, the middle one at y 5.
         */
        private void buildActors() {
            setSize(50, 50);
            levelImage = ResourceManager.newCachedImage(getBackgroundPath());


            SceneUtils.addSized(this, levelImage);

            // Add label
            levelLabel = WidgetFactory.createFixedLabel(String.valueOf(level));
            addActor(levelLabel);
            levelLabel.setStyleColor(new Color(0xffecd3ff));
            levelLabel.setShadow(2, -2, new Color(0x0d0906ff));
            levelLabel.setOutline(1, new Color(0x0d0906ff));
            ActorUtil.centerOnWithOffset(levelLabel, this, 0, 10);

            // 创建星星显示
            for (int j = 0; j < starImages.length; j++) {
                StarImage starImage = new StarImage();
                SceneUtils.scaleToHeight(starImage, 32);
                starImage.setOrigin(1);
                starImage.setSelected(false);
                addActor(starImage);

                if (j == 0) {
                    starImage.setRotation(-10);
                    starImage.setPosition(getWidth() / 2 + starLeftOffset.x, starLeftOffset.y + 5, 1);
                } else if (j == 2) {
                    starImage.setRotation(10);
                    starImage.setPosition(getWidth() / 2 + starRightOffset.x, starRightOffset.y + 5, 1);
                } else {
                    starImage.setPosition(getWidth() / 2, 5, 1);
                }

                starImages[j] = starImage;
            }

            // Golden levels show their entrance image without the level number.
            if (special) {
                levelLabel.setVisible(false);
            }

            updateStars();
            updateTopAnimations();
        }

        /**
         * Level 35 gives slot 0 on page 1, level 34 slot 33 on page 0; cpy() is needed because
         * scl() changes the vector in place and would otherwise rescale the shared table entry.
         */
        private void computePosition() {
            int uniqueKey = ((level - 1)) % 34;
            this.page = (level - 1) / 34;
            basePosition = levelPositions.get(uniqueKey).cpy().scl(EventRegistry.getScreenWidth() / com.badlogic.gdx.g.a);
            labelOffset = levelOffsets.get(uniqueKey);
        }


        public Vector2 getLabelOffset() {
            return labelOffset;
        }

        private boolean isDebugUnlocked() {
            return com.badlogic.gdx.g.k || DebugFlags.enabled;
        }

        /**
         * State is updated first, because the image choice reads it.
         */
        private void refresh() {
            updateState();
            updateImage();
            updateTouchable();
            updateTopAnimations();
            updateStars();
        }

        public void addClickListener(ValueListener<LevelButton> listener) {
            addListener(new TapColorListener() {
                @Override
                public void onTapped(Actor actor) {
                    listener.invoke((LevelButton) actor);
                }
            });

        }

        private void updateImage() {
            // Swaps the drawable on the existing image rather than creating a new actor.
            levelImage.setDrawable(ResourceManager.getCachedSprite(getBackgroundPath()));

        }

        /**
         * Only the progress level's button takes the lock animations, at child indexes 0 and 1, so
         * they are drawn behind the image, label and stars.
         */
        private void updateTopAnimations() {
            if (level == LevelManager.getProgressLevel()) {
                addActorAt(0, topAnimation);
                topAnimation.setSize(getWidth(), getHeight());
                AlignUtils.align(topAnimation, 1);
                topAnimation.setVisible(true);

                addActorAt(1, bottomAnimation);
                bottomAnimation.setSize(getWidth(), getHeight());
                AlignUtils.align(bottomAnimation, 1);
                bottomAnimation.setVisible(true);
            }
        }

        private void updateStars() {
            int stars = LevelManager.getStars(level);
            // Selects the first `stars` stars and never clears any, so the count must stay between
            // 0 and 3 or the array index goes out of bounds.
            for (int i = 0; i <= stars - 1; i++) {
                starImages[i].setSelected(true);
            }
        }

        private void updateState() {
            // A passed level is PASS even when it is also the progress level.
            if (LevelManager.isLevelPassed(level)) {
                state = LevelState.PASS;
            } else {
                state = (level == LevelManager.getProgressLevel()) ? LevelState.CURRENT : LevelState.NOT_PASS;
            }
        }

        private void updateTouchable() {
            // A button is touchable when its level is passed, a debug unlock is on, or it is the
            // progress level; any other level is disabled.
            if (LevelManager.isLevelPassed(level) || isDebugUnlocked()) {
                setTouchable(Touchable.enabled);
            } else if (level == LevelManager.getProgressLevel()) {
                setTouchable(Touchable.enabled);
            } else {
                setTouchable(Touchable.disabled);
            }
        }
    }

    /**
     * Holds the start background at the bottom, lazily created repeating tiles with their
     * decorations, the avatar widget and the two lock animations given to buttons.
     */
    public class LevelMap extends Group {
        private Actor[] backgroundTiles;
        private final AvatarWidget backgroundLayer;
        private final SkeletonActor leftLockAnimation;
        private final SkeletonActor rightLockAnimation;

        protected LevelMap() {
            backgroundLayer = AvatarWidget.getInstance();

            Actor backgroundStart = ResourceManager.newCachedImage("images/texture2d/levelSelection/backgroundStart.png");

            AlignUtils.scaleToWidth (backgroundStart, EventRegistry.getScreenWidth());
            addActor(backgroundStart);
            // The width follows the scaled start image; the height stays 0 until resizeTiles sets
            // it.
            setSize(backgroundStart.getWidth(), 0);

            SkeletonActor skeleton = ResourceManager.newSpineActor("images/dbres/Zhujiemian_animation.json");
            addActorAfter(backgroundStart, skeleton);
            skeleton.setWidth(backgroundStart.getWidth());
            AlignUtils.alignToActorOffset(skeleton, backgroundStart, 1 ,0f,500f);
            skeleton.setAnimationByIndex(0, true);

            ScaledParticleActor startLeftDropAnimation = ResourceManager.createParticleEffect("images/particle/layerMain/zhu_particle");

            startLeftDropAnimation.setSize(backgroundStart.getWidth(), backgroundStart.getHeight());


            addActorAfter(skeleton, startLeftDropAnimation);
            AlignUtils.alignToActor(startLeftDropAnimation, skeleton, 12);

            startLeftDropAnimation.getModel().start();
            startLeftDropAnimation.getModel().setPosition(startLeftDropAnimation.getX(1), startLeftDropAnimation.getY(1));


            // Two actors from the same skeleton file, one looping animation 0 and the other
            // animation 1, used as a button's top and bottom animations.
            this.leftLockAnimation = ResourceManager.newSpineActor("images/dbres/Shoot_guanqiajiesuo.json");
            leftLockAnimation.setAnimationByIndex(0, true);


            this.rightLockAnimation = ResourceManager.newSpineActor("images/dbres/Shoot_guanqiajiesuo.json");
            rightLockAnimation.setAnimationByIndex(1, true);
        }

        /**
         * scrollY is a distance from the map's bottom; the tile slot index is scrollY divided by
         * the tile height, and only the slots from index - 1 to index + 1 that lie inside the
         * array and are still empty get a tile.
         */
        protected void ensureTilesAround(float scrollY) {
            com.badlogic.gdx.scenes.scene2d.ui.Image backgroundTile = ResourceManager.newCachedImage("images/texture2d/levelSelection/backgroundRepeat.jpg");
            AlignUtils.scaleToWidth(backgroundTile, EventRegistry.getScreenWidth());
            float levelImageHeight = backgroundTile.getHeight();

            int centerTileIndex = (int)(scrollY / levelImageHeight);
            // Example: tile height 1200 and scrollY 3000 give centre index 2, so slots 1 to 3 are
            // checked, starting at y 1200.
            float tileY = (centerTileIndex - 1) * levelImageHeight;

            for (int i = centerTileIndex - 1; i < centerTileIndex + 2; i++) {
                Actor newTile = null;
                if (i < 0 || i >= backgroundTiles.length || backgroundTiles[i] == null) {
                    if (i >= 0 && i < backgroundTiles.length) {
                        newTile = new com.badlogic.gdx.scenes.scene2d.ui.Image(backgroundTile.getDrawable());
                        AlignUtils.scaleToWidth(newTile, EventRegistry.getScreenWidth());
                        // Inserted before the first child so each tile is drawn behind everything
                        // else on the map.
                        addActorBefore(getChildren().get(0), newTile);

                        newTile.setPosition(newTile.getX(1), tileY, 4);


                        SkeletonActor skeleton = ResourceManager.newSpineActor("images/dbres/Zhujiemian_animation.json");
                        addActorAfter(newTile, skeleton);
                        skeleton.setWidth(newTile.getWidth());
                        AlignUtils.alignToActorOffset(skeleton, newTile, 1 ,0f,1000f);
                        // Each tile's decoration is mirrored at random.
                        skeleton.getSkeleton().setScale(Math.random() > 0.5 ? 1 : -1, 1);
                        skeleton.setAnimationByIndex(0, true);
                        skeleton.setTouchable(Touchable.disabled);

                        ScaledParticleActor particleLeftAnimation = ResourceManager.createParticleEffect("images/particle/layerMain/zhu_particle");
                        particleLeftAnimation.setSize(newTile.getWidth(), newTile.getHeight());
                        addActorAfter(skeleton, particleLeftAnimation);

                        // The particle effect is aligned to the corner matching the mirroring, and
                        // is mirrored itself when the skeleton is.
                        if (skeleton.getSkeleton().getScaleX() == 1) {
                            AlignUtils.alignTo(particleLeftAnimation, 12, skeleton, 12);
                        } else {
                            AlignUtils.alignTo(particleLeftAnimation, 20, skeleton, 20);
                            particleLeftAnimation.setOrigin(1);
                            particleLeftAnimation.setScale(-1, 1);
                        }
                        particleLeftAnimation.getModel().start();
                    }
                }

                // Both branches advance tileY by one tile height, so slot i always starts at i
                // times the tile height, whether or not a tile was created.
                if (newTile != null) {
                    tileY = newTile.getTop();
                    if (i < backgroundTiles.length) {
                        backgroundTiles[i] = newTile;
                    }
                } else {
                    tileY += levelImageHeight;
                }
            }
        }

        /**
         * Needs at least one button, since Array.peek throws on an empty array. The slot count is
         * the last button's y divided by the tile height, rounded up: 5000 over 1200 gives 4 plus
         * 1 for the remainder, so 5 slots.
         */
        protected void resizeTiles() {
            Actor backgroundTile = ResourceManager.newCachedImage("images/texture2d/levelSelection/backgroundRepeat.jpg");
            AlignUtils.scaleToWidth(backgroundTile, EventRegistry.getScreenWidth());
            float mapHeight = levelButtons.peek().getY();
            int numImages = (int) (mapHeight / backgroundTile.getHeight());

            if (mapHeight % backgroundTile.getHeight() != 0) {
                backgroundTiles = new Actor[numImages + 1];
            } else {
                backgroundTiles = new Actor[numImages];
            }

            // The map ends 125 above the top of the last button.
            setSize(getWidth(), levelButtons.peek().getTop() + 125);
        }

        protected void initLayers() {
            // Added after the buttons, so the avatar is drawn above them.
            addActor(backgroundLayer);
            attachToCurrentLevel();
            backgroundLayer.playBounce();
        }

        /**
         * Re-aligns the avatar widget to the progress level's button; findCurrentLevelButton's
         * range rule applies.
         */
        public void attachToCurrentLevel() {
            LevelButton levelButton = findCurrentLevelButton();
            AlignUtils.alignTo(backgroundLayer, 4, levelButton, 2);
        }
    }

    /**
     * PASS is a passed level, CURRENT the unpassed progress level, NOT_PASS any other level.
     */
    public enum LevelState {PASS, CURRENT, NOT_PASS}
}
