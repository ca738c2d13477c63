/*
 * Draws the dig board: a padded background, a pickaxe counter above it, gem images for targets not
 * yet found and a grid of stone tiles over undug cells. The constructor sets cell size and layout,
 * and buildBoard must run next because it allocates the tile and gem arrays the other methods
 * read. A touched tile costs one pickaxe, is marked in the activity data, plays a dig animation
 * that breaks it near the end, and then sets the unlocked flag.
 */
package tormelor.ui;

import callback.ActionCallback;
import app.json.SceneUtils;
import app.particle.ScaledParticleActor;
import app.audio.ResourceManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.spine.SkeletonActor;
import app.util2.ActorUtil;
import scene.action.CallAction;

import com.badlogic.gdx.active.actives.netdigblocker.data.TormeLorData;
import com.badlogic.gdx.active.actives.netdigblocker.data.DigTarget;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class DigBoard extends Group {

    final int gridSize = 14;

    Image[] tiles;
    TormeLorData activityData;
    float cellWidth;
    float cellHeight;
    int cols;
    int rows;
    Image mapBg;
    Image[] cellImages;
    DigTarget[] cells;

    DigCountPage counter;

    public DigBoard(int gameWidth, int gameHeight, TormeLorData activityData, ActionCallback callback) {

        this.activityData = activityData;
        Image img = ResourceManager.newCachedImage("images/texture2d/activity/actTormeLor/gem-kuai.png");
        // Cells are 2 px smaller than the tile texture and tiles are drawn 1 px left of and below
        // their cell, so neighbours overlap; with a 60 px texture a cell is 58 px and tile 1 spans
        // 57 to 117.
        cellWidth = img.getWidth() - 2;
        cellHeight = img.getHeight() - 2;

        float size_x = cellWidth * gameWidth;
        float size_y = cellHeight * gameHeight;

        cols = gameWidth;
        rows = gameHeight;
        setSize(size_x, size_y);

        // The background is 28 px larger than the grid in each direction and centred, leaving a 14
        // px margin on every side.
        addActor(mapBg = ResourceManager.newSizedImage("images/texture2d/activity/actTormeLor/gem-mapdi.png", size_x + 28, size_y + 28, 14, 14, 14, 14));
        ActorUtil.centerOn(mapBg, this);

        addActor(counter = new DigCountPage());
        // libGDX align 4 is bottom, so the counter's bottom centre sits 1 px below the top edge of
        // the background.
        counter.setPosition(getWidth() / 2, mapBg.getTop() - 1, 4);

        refreshPickaxes();
    }

    /**
     * Particle effect for tile breaking.
     */
    protected void breakTile(Image ui, int index, Group container) {
        ScaledParticleActor particle =
                ResourceManager.createParticleEffect("images/texture2d/activity/actTormeLor/pe/particle/stone_particle");

        // Inserting the particle right after the tile in the container's child order draws it just
        // above the tile's place.
        container.addActorAfter(ui, particle);
        ActorUtil.centerOnBounds(particle, ui);
        particle.setRemoveOnComplete();
        particle.onComplete = actor -> {
            particle.remove();
        };

        ui.remove();
        // Clearing the slot makes getTileAt return null and lets breakAllTiles skip this cell.
        tiles[index] = null;
    }

    /**
     * Holds null for targets already found, because buildBoard creates no image for them.
     */
    public Image getGemAt(int index) {
        Image gem = this.cellImages[index];
        return gem != null ? gem : null;
    }

    public Image getTileAt(int col, int row) {
        int index = col + row * cols;
        // Only the flattened index is range-checked; with 7 columns, column 2 of row 3 gives 2 + 3
        // * 7 = 23.
        return index >= 0 && index < tiles.length ? tiles[index] : null;
    }

    public void buildBoard() {

        cellImages = new Image[(cells = activityData.getTargets()).length];
        tiles = new Image[cols * rows];

        // 按照目标数据生成宝藏的 UI
        for (int i = 0; i < cells.length; i++) {
            DigTarget cell = cells[i];
            //不需要绘制找到的宝藏
            if (cell.found) continue;

            String cachedImage = cell.shape.resPic;
            Image gemImage = ResourceManager.newCachedImage(cachedImage);
            int col = cell.x;
            int row = cell.y;

            addActor(gemImage);
            // Align 1 is centre, so the gem is centred over its footprint of shape.width by
            // shape.height cells; x 2 and width 2 with 58 px cells give 116 + 58 = 174.
            gemImage.setPosition(col * cellWidth + cellWidth * cell.shape.width * 0.5f, row * cellHeight + cellHeight * cell.shape.height * 0.5f, 1);

            cellImages[i] = gemImage;
        }

        String mapStatus = activityData.getMapStatus();

        // '1' 表示该格子已被挖开
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                int index = cols * y + x;

                // mapStatus holds one character per cell in row-major order and must be at least
                // cols * rows long.
                char c = mapStatus.charAt(index);
                if (c == '1') continue;

                Image img = ResourceManager.newCachedImage("images/texture2d/activity/actTormeLor/gem-kuai.png");
                addActor(img);

                img.setPosition(x * cellWidth - 1, y * cellHeight - 1);
                img.setUserObject(index);

                tiles[index] = img;
                img.addListener(touchListener);
            }
        }
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void breakAllTiles() {

        for (int i = 0; i < tiles.length; i++) {

            if (tiles[i] == null) continue;

            ScaledParticleActor particle =
                    ResourceManager.createParticleEffect("images/texture2d/activity/actTormeLor/pe/particle/stone_particle");
            // Particles go on top of each tile's parent and the tile is dropped, with no dig
            // animation and no pickaxe cost.
            tiles[i].getParent().addActor(particle);
            ActorUtil.centerOnBounds(particle, tiles[i]);
            particle.setRemoveOnComplete();
            particle.onComplete = actor -> {
                particle.remove();
            };

            tiles[i].remove();
            tiles[i] = null;
        }
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    private boolean unlocked;

    InputListener touchListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor ui = event.getTarget();
            onTileTouched(ui);
            // Returning false leaves the touch unhandled, so this listener gets no later events
            // for that touch.
            return false;
        }
    };

    public void onTileTouched(Actor target) {

        if (!(target instanceof Image)) return;

        Image ui = (Image) target;

        if (ui.getUserObject() == null || !(ui.getUserObject() instanceof Integer)) return;

        final int index = (int) ui.getUserObject();

        ui = tiles[index];
        if (ui == null) return;

        if (activityData.getPickaxe().getValue() <= 0) {
            SceneUtils.showQuickToast(GameStrings.passLevelToGetMorePickaxes);
            return;
        }

        activityData.getPickaxe().decrement(1);
        refreshPickaxes();

        final Image tileUI = ui;
        ui.setUserObject(null);//avoid double break
        // The cell is marked as soon as the pickaxe is spent, before any animation runs.
        activityData.markCell(index);

        final Group parent = ui.getParent();
        final SkeletonActor skeleton = ResourceManager.newSpineActor("images/texture2d/activity/actTormeLor/pe/wabao.json");
        parent.addActor(skeleton);
        ActorUtil.disable(skeleton);
        ActorUtil.centerOnBounds(skeleton, ui);
        skeleton.setAnimationByIndex(0, false);

        // With a 1.0 s animation, the skeleton is removed at 1.0 s, the tile breaks at 0.8 s and
        // unlocked is set at 1.2 s.
        final float time = skeleton.getAnimationDuration(0);
        skeleton.addAction(Actions.delay(time, Actions.removeActor()));
        skeleton.addAction(Actions.sequence(Actions.delay(time - .2f), new CallAction() {
            public void call() {
                breakTile(tileUI, index, parent);
            }
        }));

        addAction(Actions.delay(time + .2f, new CallAction() {
            public void call() {
                unlocked = true;
            }
        }));
    }

    public void refreshPickaxes() {
        counter.getCountLabel().setText(activityData.getPickaxe().getValue());
    }
}
