package app.layer;

import app.audio.GameManager;
import app.bootstrap.GameEvents;
import app.dialog.BaseLayer;
import app.dialog2.PauseDialog;
import app.game.GameSession;
import app.game3.GameFlowController;
import app.game3.GameGuideHelper;
import app.game3.GameInputHelper;
import app.game3.GameScene;
import app.game3.GameplayScene;
import app.game3.LevelController;
import app.game3.StageEffects;
import app.widget.BasePopup;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.ui.main.ShopDialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import util.events.MulticastVoidListener;

/**
 * The gameplay screen: the hub that builds, for the session GameManager.enterLevel prepared, the
 * board (GameplayScene), the HUD (GameScene), the level flow (GameFlowController), the level
 * result reports (LevelController), the stage effects, the input and the in-level guides.
 * Layers from the bottom: background, the ui group (touch target, board with its overlay), HUD.
 */
public class GameLayer extends BaseLayer {
    /** Fired on every touch down in the layer (tips close themselves on it). */
    public static final MulticastVoidListener clickSound = new MulticastVoidListener();

    private final GameSession session;
    private final Group backgroundLayer = new Group();
    private final Group uiGroup = new Group();
    private final Group boardGroup = new Group();
    private final Group overlayLayer = new Group();
    /** The HUD takes touches on its widgets only; the rest fall through to the board's touch target. */
    private final Group hudLayer = new Group() {
        @Override
        public Actor hit(float x, float y, boolean touchable) {
            Actor hit = super.hit(x, y, touchable);
            return hit == this ? null : hit;
        }
    };
    private final Array<Disposable> childLayers = new Array<>();
    private final GameplayScene boardLayer;
    private final GameFlowController flowController;
    private final LevelController effectLayer;
    private final StageEffects skillLayer;
    private final GameInputHelper inputHelper;
    private final GameGuideHelper comboLayer;
    private final GameScene itemLayer;

    public GameLayer() {
        session = GameManager.getGameScene();
        session.setRoot(this);
        for (Group group : new Group[]{backgroundLayer, uiGroup, boardGroup, overlayLayer, hudLayer}) {
            group.setSize(getWidth(), getHeight());
        }
        addActor(backgroundLayer);
        addActor(uiGroup);
        uiGroup.addActor(boardGroup);
        // While the banner space is taken the skill bar is lifted over it (IngameHud): the board is
        // fitted into the area above it.
        float bannerHeight = AdService.currentBannerAdPlaceHolderHeight();
        boardGroup.setScale((getHeight() - bannerHeight) / getHeight());
        boardGroup.setPosition(getWidth() * (1 - boardGroup.getScaleX()) / 2, bannerHeight);
        uiGroup.setVisible(false);
        // Touches on the board go to the input helper's catch-all target beneath it.
        boardGroup.setTouchable(Touchable.disabled);
        addActor(hudLayer);
        addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                clickSound.invoke();
                return false;
            }
        });

        boardLayer = new GameplayScene(this, boardGroup, overlayLayer, session);
        flowController = new GameFlowController(this, session);
        effectLayer = new LevelController(this, session);
        skillLayer = new StageEffects(this, session);
        inputHelper = new GameInputHelper(this, session);
        comboLayer = new GameGuideHelper(this, session);
        itemLayer = new GameScene(this, hudLayer, session);
        boardLayer.buildLevel();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        flowController.updateGame(delta);
        // The frame's time, in seconds, for what ticks with the level: the time goal's countdown and
        // the gold worker's turn (each counts only while the level is in play) and the chains'
        // advancing state (GameplayService). The chains move in updateGame's fixed steps alone.
        GameEvents.speedSignal.invoke(delta);
        // Score pending from eliminations joins the level score once per frame.
        inputHelper.tryUseSkill();
    }

    /** First show: the level flow starts (intro, target panel, props). */
    @Override
    public void layoutDialogs() {
        flowController.onLayerInit();
    }

    @Override
    public void onNoDialogs() {
    }

    /**
     * Back closes the popup on top as its close button does (a shop, the revive's coin shop); else it pauses the level (the
     * Pause dialog opens). While it is paused, back on the Pause dialog does what its Continue does.
     */
    @Override
    protected boolean onBackPressed() {
        Actor popup = null;
        for (Actor child : getChildren()) {
            if ((child instanceof BasePopup || child instanceof ShopDialog) && child.isVisible()) popup = child;
        }
        if (popup instanceof ShopDialog) {
            popup.remove();
            return true;
        }
        if (popup != null && !(popup instanceof PauseDialog)) {
            ((BasePopup) popup).pressBadge();
            return true;
        }
        if (!session.flow.isBusy()) {
            flowController.pauseIfAllowed();
            return true;
        }
        if (popup instanceof PauseDialog) {
            popup.remove();
            flowController.setRunning(true);
        }
        return true;
    }

    @Override
    public void dispose() {
        super.dispose();
        itemLayer.dispose();
        for (Disposable child : childLayers) {
            child.dispose();
        }
        childLayers.clear();
    }

    /** Disposed with the layer. */
    public void addChildLayer(Disposable child) {
        childLayers.add(child);
    }

    /** A point of the board in this layer's coordinates. */
    public Vector2 toBoardCoordinates(float x, float y) {
        return boardGroup.localToAscendantCoordinates(this, new Vector2(x, y));
    }

    /** Switches what takes the level's touches, the ui group (board and its touch target); the HUD and the layer's own overlays stay touchable. */
    public void setTouchEnabled(boolean enabled) {
        uiGroup.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    /** The board stays hidden until the level intro shows it. */
    public void setGameVisible(boolean visible) {
        uiGroup.setVisible(visible);
    }

    public GameSession getGameData() {
        return session;
    }

    public GameplayScene getBoardLayer() {
        return boardLayer;
    }

    public GameFlowController getFlowController() {
        return flowController;
    }

    public LevelController getEffectLayer() {
        return effectLayer;
    }

    public StageEffects getSkillLayer() {
        return skillLayer;
    }

    public GameInputHelper getInputHelper() {
        return inputHelper;
    }

    public GameGuideHelper getComboLayer() {
        return comboLayer;
    }

    public GameScene getItemLayer() {
        return itemLayer;
    }

    public Group getBackgroundLayer() {
        return backgroundLayer;
    }

    public Group getUiGroup() {
        return uiGroup;
    }

    public Group getBoardGroup() {
        return boardGroup;
    }

    public Group getOverlayLayer() {
        return overlayLayer;
    }
}
