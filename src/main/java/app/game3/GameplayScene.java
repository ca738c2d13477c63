/*
 * Runs one level of a ball-path shooter scene on top of a GameLayer and a GameSession. buildLevel
 * creates the background, rail tracks, lane markers, board, HUD and a hidden hero, and
 * layoutSquads then places the hero and creates one BallPath per rail. The squads loops, the
 * per-frame helpers (tick, updateMonsters, updateCooldown) and the win/spawn effects all read the
 * squads array directly, so they need layoutSquads to have run first. Flying actors registered
 * through trackMonster are moved each frame until a squad takes them or they leave the screen. The
 * busy flag and game.setBlocked are set together and cleared together by the sparkle pattern or by
 * stopBusy.
 */
package app.game3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.ball.BallType;
import app.bootstrap.GameEvents;
import app.dialog.BaseGame;
import app.effects2.BallIndicatorActor;
import app.effects2.LightningSkillActor;
import app.effects2.UltimateEffectActor;
import app.game.GameFlow;
import app.game.GameSession;
import app.game.shooter.BaseSkillActor;
import app.game.shooter.FrogShooter;
import app.game.shooter.GoldWorkerActor;
import app.game.shooter.LightningSkill;
import app.game2.SoundEffects;
import app.json.EventRegistry;
import app.json.GameConfig;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import com.badlogic.gdx.utils.Disposable;
import app.layer.GameLayer;
import app.leaderboard.GamePlaySceneConfigs;
import app.model.Level;
import app.particle.ScaledParticleActor;
import app.road.PathSmoother;
import app.road.RenderConfig;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import app.ui2.OrientedActors;
import app.util2.ActorUtil;
import game.ball2.Ball;
import game.ball2.BallActor;
import game.ball2.BallCallback;
import game.track.TrackConfig;
import ingame.InletActor;
import ingame.OutletEffectGroup;
import ingame.TextureActor;
import ingame.TrailActor;
import callback.ActionCallback;
import scene.action.CallAction;
import galratra.GalraTraManager;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.gameplay.GameplaySceneConfigService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameplayScene extends GameContext implements Disposable {

    /**
     * Set from outside through setController and handed back by getController; nothing else in
     * this class reads it.
     */
    GoldWorkerActor controller;
    public final Group stage;
    public final Group overlay;

    /**
     * Entities added by addEntity and later released in insertion order by flushPending.
     */
    private final Array<BallCallback> pendingEntities = new Array<>();
    /**
     * Flying actors mapped to the angle they were launched at; updateMonsters moves them in the
     * opposite direction until a squad catches them or they go off screen.
     */
    private final HashMap<BallActor, Float> monsterAngles = new HashMap<>();
    public final EffectSpawner effectsLayer;

    /**
     * Indicators are reused: obtainEffect hands back any pooled actor that has been removed from
     * its parent.
     */
    private final Array<BallIndicatorActor> effectPool = new Array<>();
    /**
     * Indicators skip any target that is still flying in monsterAngles.
     */
    private final BallIndicatorActor.TargetListener effectFilter = target -> !monsterAngles.containsKey(target);
    /**
     * Read once from the level; index 0 is the hero's home lane and index 1, if present, is the
     * second lane.
     */
    private final Point[] lanePoints;
    private FrogShooter hero;
    private Image leftMarker;
    private Image rightMarker;
    private InletActor hud;
    private OutletEffectGroup board;
    /**
     * Spawn counter kept by callers; hasPendingSpawns and hasActivePending both only test it for
     * being above zero.
     */
    public int pending;
    private BallPath[] squads;

    /**
     * Loaded once when the class is initialised and shared by all scenes; configIndex picks an
     * entry from it.
     */
    private static final List<GamePlaySceneConfigs> sceneConfigs =
            GameplaySceneConfigService.getGameplaySceneConfigsList();
    private float bombTimer;

    /**
     * Registers the scene as a child layer of the given layer, so the layer drives it from then
     * on.
     */
    public GameplayScene(GameLayer layer, Group stage, Group uiOverlay, GameSession session) {
        super(layer, session);
        this.stage = stage;
        this.overlay = uiOverlay;
        this.effectsLayer = new EffectSpawner(layer, session);
        this.lanePoints = session.level.getBallPositions();
        layer.addChildLayer(this);
    }

    // Fixed ranges for the first levels and levels 201-300, otherwise one config per block of 50 levels.
    private int configIndex(int levelId) {
        // Example: level 120 gives (119 / 50 + 1) = 3, taken modulo the list size. Level 0 or
        // below also falls to the last branch, because Java integer division rounds toward zero.
        int idx;
        if (levelId >= 1 && levelId <= 20) {
            idx = 0;
        } else if (levelId >= 21 && levelId <= 50) {
            idx = 1;
        } else if (levelId >= 201 && levelId <= 300) {
            idx = 5;
        } else {
            idx = ((levelId - 1) / 50 + 1) % sceneConfigs.size();
        }
        return idx;
    }

    /**
     * A custom background colour, when set, takes priority over the config image. Either result
     * goes through TrackConfig.applyCustomBackground.
     */
    private Image buildIcon() {
        Image icon;
        Color customColor = GameConfig.customBackgroundColor;
        if (customColor != null) {
            icon = ResourceManager.newColorImage(customColor);
        } else {
            int idx = configIndex(session.level.levelId);
            icon = ResourceManager.newCachedImage(sceneConfigs.get(idx).getBackgroundPath());
        }
        return TrackConfig.applyCustomBackground(icon);
    }

    /**
     * Reports true when the actor has no parent. It also reports true when the actor's centre,
     * padded by half its size plus 10, lies fully outside the stage's width or height.
     */
    private boolean isOffscreen(BallActor actor) {
        Actor actorParent = actor.getParent();
        if (actorParent != null) {
            float halfWidth = actor.getWidth() / 2.0F + 10.0F;
            float halfHeight = actor.getHeight() / 2.0F + 10.0F;
            float ox = actor.getX(1);
            float oy = actor.getY(1);
            // Uses a shared scratch vector, so the point is only valid within this call.
            Vector2 point = SceneUtils.scratchVector;
            point.set(ox, oy);
            actorParent.localToStageCoordinates(point);
            Stage gameStage = BaseGame.getStage();
            return !(point.x + halfWidth < 0.0F) && !(point.x - halfWidth > gameStage.getWidth()) && !(point.y + halfHeight < 0.0F) && !(point.y - halfHeight > gameStage.getHeight()) ? false : true;
        } else {
            return true;
        }
    }

    /**
     * moveY serves as an elapsed-time accumulator and moveX as the speed. Each time the
     * accumulated time reaches speedUpInterval, one interval is subtracted and the speed is
     * multiplied by speedUpFactor once. The speed is then passed through ActorUtil.clamp with
     * minSpeed and maxSpeed.
     */
    private void updateMotion(BallActor target, float delta) {
        target.moveY += delta;
        if (target.moveY >= GameConfig.speedUpInterval) {
            target.moveY -= GameConfig.speedUpInterval;
            target.moveX *= GameConfig.speedUpFactor;
        }

        target.moveX = ActorUtil.clamp(GameConfig.minSpeed, GameConfig.maxSpeed, target.moveX);
    }

    /**
     * Both the spine actor and its wrapper group remove themselves after one play of animation 0.
     * The group is centred on the hero and rotated by skillAngle + 90.
     */
    protected void spawnLightning(float skillAngle) {
        SkeletonActor lightning = ResourceManager.newSpineActor("images/dbres/Sector_lightning.json");
        lightning.setAnimationByIndex(0, false);
        lightning.addAction(Actions.delay(lightning.getAnimationDuration(0), Actions.removeActor()));
        Group center = new Group();
        center.addAction(Actions.delay(lightning.getAnimationDuration(0), Actions.removeActor()));
        center.addActor(lightning);
        AlignUtils.matchSize(center, lightning);
        center.setOrigin(1);
        addToWorld(center);
        // The hero's stage-space centre is converted into this scene's stage group coordinates
        // before the group is positioned with centre alignment.
        Vector2 heroPos = hero.getCenterInStage();
        stage.stageToLocalCoordinates(heroPos);
        center.setPosition(heroPos.x, heroPos.y, 1);
        float angle = skillAngle + 90.0F;
        center.setRotation(angle);
    }

    /**
     * Returns the other path of a two-rail level. It returns null when there is only one path or
     * when current is neither of the first two.
     */
    public BallPath getOtherSquad(BallPath current) {
        BallPath result = null;
        if (this.squads.length > 1) {
            BallPath first = this.squads[0];
            if (first == current) {
                result = this.squads[1];
            } else if (this.squads[1] == current) {
                result = first;
            }
        }
        return result;
    }

    public BallPath[] getSquads() {
        return this.squads;
    }

    /**
     * Actors are added to the stage group straight away; non-actor entities are only queued.
     */
    public void addEntity(BallCallback entity) {
        this.pendingEntities.add(entity);
        if (entity instanceof Actor) {
            this.stage.addActor((Actor) entity);
        }
    }

    /**
     * The particle is centred on x, y and removes itself when it finishes.
     */
    public void spawnComboEffect(float x, float y) {
        ScaledParticleActor particle = ResourceManager.createParticleEffect("images/game/effects/ncombo3/lianjishandian-jizhongqiu");
        this.addToWorld(particle);
        particle.setPosition(x, y, 1);
        particle.setRemoveOnComplete();
    }

    public GoldWorkerActor getController() {
        return this.controller;
    }

    /**
     * Nine grid points, built lazily by startSpawnPattern; their count decides when the sparkle
     * pattern is complete.
     */
    private final Array<Vector2> spawnPoints;
    /**
     * True while the sparkle pattern or resumeBattle holds the game blocked.
     */
    protected boolean busy;
    /**
     * Counts finished sparkles; it is compared against spawnPoints.size.
     */
    private float completedSpawns;

    {
        spawnPoints = new Array<Vector2>();
        busy = false;
        completedSpawns = 0.0F;
    }

    /**
     * Scans the pool linearly for an indicator without a parent and reattaches it. Only when none
     * is free does it create a new one, give it the shared filter and add it to the pool.
     */
    public BallIndicatorActor obtainEffect() {
        for (int i = 0; i < this.effectPool.size; i++) {
            if (this.effectPool.get(i).getParent() == null) {
                BallIndicatorActor effect = this.effectPool.get(i);
                addToWorld(effect);
                return effect;
            }
        }
        BallIndicatorActor effect = new BallIndicatorActor();
        effect.targetListener = this.effectFilter;
        this.effectPool.add(effect);
        addToWorld(effect);
        return effect;
    }

    /**
     * Counts all balls first so the result array is allocated once with the right capacity, then
     * appends the balls of each path in squad order.
     */
    public Array<Ball> collectProjectiles() {
        int total = 0;
        for (BallPath squad : this.squads) {
            total += squad.getBallCount();
        }
        Array<Ball> projectiles = new Array<>(total);
        for (BallPath squad : this.squads) {
            projectiles.addAll(squad.getBalls());
        }
        return projectiles;
    }

    public Point[] getLanePoints() {
        return lanePoints;
    }

    public boolean hasTrackedMonsters() {
        return !this.monsterAngles.isEmpty();
    }

    /**
     * Spawns a meteorite burst at x, y with 0.4 as its third argument, then shakes the skill layer
     * with strength 20 for 0.5.
     */
    public void shakeCamera(float x, float y) {
        this.effectsLayer.spawnMeteoriteBoom(x, y, 0.4F);
        this.game.getSkillLayer().shakeScreen(20.0F, 0.5F);
    }

    public boolean hasPendingSpawns() {
        return this.pending > 0;
    }

    /**
     * True only if every path reports isInputLocked; it stops at the first path that does not.
     */
    public boolean allSquadsReady() {
        boolean readyAll = true;
        BallPath[] var = this.squads;
        for (BallPath squad : var) {
            if (!squad.isInputLocked()) {
                readyAll = false;
                break;
            }
        }
        return readyAll;
    }

    /**
     * True only when every track TextureActor already has a texture; this needs buildLevel to have
     * filled tracks.
     */
    public boolean allTracksReady() {
        boolean readyAll = true;
        TextureActor[] var = this.tracks;
        for (TextureActor tx : var) {
            if (tx.getTexture() == null) {
                readyAll = false;
                break;
            }
        }
        return readyAll;
    }

    public boolean allSquadsLoaded() {
        boolean result = true;
        BallPath[] var = this.squads;
        for (BallPath squad : var) {
            if (!squad.isPathEnded()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * The sparkle starts 100 left of and 100 above the stage top, offset from its target, and
     * flies there over one second with pow5 easing. Its scale is 0.5, 0.6 or 0.7, because
     * MathUtils.random(0, 2) returns an int in that inclusive range.
     */
    protected void spawnSparkle(float x, float y, float delay) {
        UltimateEffectActor sparkle = new UltimateEffectActor();
        Vector2 target = new Vector2();
        target.set(-100.0F, this.stage.getHeight() + 100.0F);
        sparkle.setPosition(target.x + x, target.y + y, 1);
        sparkle.setScale(MathUtils.random(0, 2) * 0.1F + 0.5F);
        this.addToWorld(sparkle);
        // The run step fires 0.9 s after the flight begins, in parallel with the move. It clears
        // path effects around the target, counts the sparkle and, when it is the last of the grid,
        // unblocks the game.
        sparkle.addAction(Actions.sequence(Actions.delay(delay), Actions.parallel(Actions.moveToAligned(x, y, 1, 1.0F, Interpolation.pow5), Actions.delay(0.9F, Actions.run(() -> {
            ++GameplayScene.this.completedSpawns;
            BallPath first = GameplayScene.this.squads[0];
            first.effects.clearInArea(x, y);
            if (GameplayScene.this.squads.length >= 2) {
                BallPath second = GameplayScene.this.squads[1];
                second.effects.clearInArea(x, y);
            }
            if (GameplayScene.this.completedSpawns == GameplayScene.this.spawnPoints.size) {
                GameplayScene.this.game.setBlocked(false);
                GameplayScene.this.busy = false;
            }
            sparkle.remove();
        })))));
    }

    /**
     * Calls updateControls on each path before checking isAutoFire. A path after the first failing
     * one is neither updated nor checked.
     */
    public boolean allSquadsAttached() {
        boolean attachedAll = true;
        BallPath[] var = this.squads;
        for (BallPath squad : var) {
            squad.updateControls();
            if (!squad.isAutoFire()) {
                attachedAll = false;
                break;
            }
        }
        return attachedAll;
    }

    /**
     * Registering an actor that is already tracked replaces its angle.
     */
    public void trackMonster(BallActor monster, float angle) {
        this.monsterAngles.put(monster, angle);
    }

    public boolean allSquadsIdle() {
        boolean idle = true;
        BallPath[] var = this.squads;
        for (BallPath squad : var) {
            if (!squad.isSlowMode()) {
                idle = false;
                break;
            }
        }
        return idle;
    }

    /**
     * The skill effect is spawned at x, y with scale 1, and the effect itself shakes the skill
     * layer.
     */
    public void fireAt(float x, float y, BaseSkillActor effect) {
        effectsLayer.spawnActionEffect(x, y, 1.0F, effect);
        effect.shake(game.getSkillLayer());
    }

    public boolean hasActivePending() {
        return pending > 0;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * The non-short-circuit & still calls isRoundWon on the second path even when the first
     * returns false.
     */
    public boolean squadsReady() {
        boolean ready = squads[0].isRoundWon();
        if (squads.length == 2) {
            ready = ready & squads[1].isRoundWon();
        }
        return ready;
    }

    /**
     * Clears both the game block and the busy flag, the same pair that startSpawnPattern and
     * resumeBattle set.
     */
    public void stopBusy() {
        game.setBlocked(false);
        busy = false;
    }

    public void resetSquads() {
        BallPath[] var = this.squads;
        for (BallPath squad : var) {
            squad.resetFlags();
        }
    }

    public void setController(GoldWorkerActor controller) {
        this.controller = controller;
    }

    public FrogShooter getHero() {
        return this.hero;
    }

    /**
     * Indexes outside the level's ball positions are ignored. A valid index is forwarded as a
     * road-point touch at that position.
     */
    public void moveCursorTo(int index) {
        if (index >= 0) {
            Point[] points = session.level.getBallPositions();
            if (index < points.length) {
                game.getInputHelper().handleRoadPointTouch(points[index].x, points[index].y);
            }
        }
    }

    /**
     * Only for shoot type 1. The hero keeps its Y and is positioned by its bottom edge, libGDX
     * Align.bottom being 4.
     */
    public void setHeroX(float x) {
        if (this.session.level.getShootType() == 1) {
            this.hero.setPosition(x, this.hero.getY(), 4);
        }
    }

    /**
     * The hero is created hidden in buildLevel, and this reveals it and plays its entrance.
     */
    public void showHero() {
        this.hero.setVisible(true);
        this.hero.playEntrance();
    }

    public boolean allSquadsLaunched() {
        boolean launched = true;
        BallPath[] var = this.squads;
        for (BallPath squad : var) {
            if (!squad.isChainReady()) {
                launched = false;
                break;
            }
        }
        return launched;
    }

    /**
     * The particle is centred on x, y and removes itself when it finishes.
     */
    public void spawnWinGuide(float x, float y) {
        final String path = "images/texture2d/litec/game/winlose/win-guidaotishilizi";
        ScaledParticleActor effect = ResourceManager.createParticleEffect(path);
        this.addToWorld(effect);
        effect.setPosition(x, y, 1);
        effect.setRemoveOnComplete();
    }

    /**
     * The lightning actor is created only after the delay on the skill layer. It is added to the
     * flow's blockers and plays its sound at that moment; x, y are stage-group coordinates.
     */
    public void spawnDropAt(float delay, final float x, final float y, final ActionCallback callback) {
        this.addHeroAction(Actions.delay(delay, new CallAction() {
            @Override
            public void call() {
                Actor particle = new LightningSkillActor(callback);
                stage.addActor(particle);
                particle.setPosition(x, y, 1);
                GameplayScene.this.session.flow.blockers.add(particle);
                SoundEffects.playSkillLightning();
            }
        }));
    }

    /**
     * Returns the shared scratch vector set to (0, 0) when the level has no first rail. Otherwise
     * it returns whatever toBoardCoordinates gives for the rail's first point. Callers should copy
     * the result before the scratch vector is reused.
     */
    public Vector2 getStartPosition() {
        Vector2 point = SceneUtils.scratchVector;
        point.set(0.0F, 0.0F);
        if (session.level.getRail1() == null) {
            return point;
        } else {
            Point rail = session.level.getRail1()[0];
            point.set(rail.x, rail.y);
            return game.toBoardCoordinates(point.x, point.y);
        }
    }

    /**
     * Needs buildLevel first, since it uses the hero, markers, HUD and board created there. It
     * also needs at least three launch and corner points per path, because indices 0 to 2 are
     * read.
     */
    public void layoutSquads() {
        Level level = session.level;
        this.hero.removeBalls();
        // Centres the hero on the first lane point while keeping its current size.
        this.hero.setBounds(this.lanePoints[0].x - this.hero.getWidth() / 2.0F, this.lanePoints[0].y - this.hero.getHeight() / 2.0F, this.hero.getWidth(), this.hero.getHeight());
        this.leftMarker.setVisible(true);
        this.leftMarker.setPosition(this.lanePoints[0].x - this.leftMarker.getWidth() / 2.0F, this.lanePoints[0].y - this.leftMarker.getHeight() / 2.0F);
        this.rightMarker.setVisible(false);
        if (this.lanePoints.length == 2) {
            this.rightMarker.setVisible(true);
            this.rightMarker.setPosition(this.lanePoints[1].x - this.rightMarker.getWidth() / 2.0F, this.lanePoints[1].y - this.rightMarker.getHeight() / 2.0F);
        }

        // Shoot type 1 rotates the hero by -90 and hides both lane markers, overriding the
        // visibility set just above.
        if (level.getShootType() == 1) {
            this.hero.setRotation(-90.0F);
            this.leftMarker.setVisible(false);
            this.rightMarker.setVisible(false);
        }

        // A second rail decides a two-path layout. Path 0 feeds the HUD's first target and the
        // board's left side, and path 1 feeds the second target and the right side.
        if (level.getRail2() != null) {
            this.squads = new BallPath[2];
            this.squads[0] = new BallPath(this.game, level.getPopCount(), level.getRail1(), true);
            this.squads[1] = new BallPath(this.game, level.getPopCount(), level.getRail2(), true);
            this.hud.setTarget(this.squads[0].getLaunchPoints().get(0), this.squads[0].getLaunchPoints().get(1), this.squads[0].getLaunchPoints().get(2));
            this.board.addLeft(this.squads[0].getCornerPoints().get(0), this.squads[0].getCornerPoints().get(1), this.squads[0].getCornerPoints().get(2));
            this.hud.setTarget2(this.squads[1].getLaunchPoints().get(0), this.squads[1].getLaunchPoints().get(1), this.squads[1].getLaunchPoints().get(2));
            this.board.addRight(this.squads[1].getCornerPoints().get(0), this.squads[1].getCornerPoints().get(1), this.squads[1].getCornerPoints().get(2));
        } else {
            this.squads = new BallPath[1];
            this.squads[0] = new BallPath(this.game, level.getPopCount(), level.getRail1(), true);
            this.hud.setTarget(this.squads[0].getLaunchPoints().get(0), this.squads[0].getLaunchPoints().get(1), this.squads[0].getLaunchPoints().get(2));
            this.board.addLeft(this.squads[0].getCornerPoints().get(0), this.squads[0].getCornerPoints().get(1), this.squads[0].getCornerPoints().get(2));
        }

    }

    /**
     * Tolerates a scene whose squads were never laid out, and null entries inside the array.
     */
    @Override
    public void dispose() {
        if (this.squads != null) {
            BallPath[] var = this.squads;
            for (BallPath squad : var) {
                if (squad != null) {
                    squad.disposeBridges();
                }
            }
        }

    }

    /**
     * Refreshes the second path's layers before the first one's.
     */
    public void activateSquads() {
        if (this.squads != null) {
            if (this.squads.length >= 2) {
                this.squads[1].refreshLayers();
            }

            this.squads[0].refreshLayers();
        }

    }

    /**
     * One textured road per rail, filled by buildLevel.
     */
    private TextureActor[] tracks;

    /**
     * Must run before layoutSquads. It uses the config index to set road and border colours in
     * RenderConfig before any track is built, so the tracks pick up those colours.
     */
    public void buildLevel() {
        int idx = configIndex(this.session.level.levelId);
        Group bgGroup = new Group();
        Image bg1 = this.buildIcon();
        EventRegistry.register(bg1);
        bgGroup.addActor(bg1);
        Group bgGroup2 = new Group();
        EventRegistry.register(bgGroup2);
        // A second background copy is rotated 90 degrees about its centre and handed with the
        // first to OrientedActors.
        Actor bg2 = this.buildIcon();
        EventRegistry.register(bg2);
        bgGroup2.addActor(bg2);
        bg2.setOrigin(1);
        bg2.setRotation(90.0F);
        AlignUtils.align(bg2, 1);
        OrientedActors<Group> actors = new OrientedActors<>(bgGroup, bgGroup2);
        actors.addTo(this.game.getBackgroundLayer());
        RenderConfig.roadColor = sceneConfigs.get(idx).getRoadColor();
        RenderConfig.shadowColor = sceneConfigs.get(idx).getRoadBorderColor();
        TrackConfig.applyCustomTrackColors();
        Level level = this.session.level;
        TrackConfig.rotateCustomPoints(level);
        // Each rail is smoothed with PathSmoother at 2.0 and turned into a TextureActor that is
        // also registered as a child layer of the game.
        tracks = new TextureActor[level.getRailCount()];

        for (int i = 0; i < this.tracks.length; ++i) {
            Array<float[]> points = new Array<>();
            PathSmoother.addSmoothCurve(points, level.getRailPoints(i), 2.0F);
            Iterator<float[]> itr = points.iterator();

            // shift the smoothed rail points left by 300
            while (itr.hasNext()) {
                float p[] = itr.next();
                p[0] -= 300.0F;
            }

            TextureActor track = new TextureActor(points);
            this.game.addChildLayer(track);
            tracks[i] = track;
        }

        TrackConfig.applyCustomTrackImage(this.tracks);
        for (TextureActor tx : tracks) {
            Group trackGroup = new Group();
            trackGroup.setSize(com.badlogic.gdx.g.a, com.badlogic.gdx.g.b);
            trackGroup.addActor(tx);
            // The 300 passed here is paired with the -300 applied to every smoothed point above.
            AlignUtils.alignOffset(tx, 1, 300.0F, 0.0F);
            this.stage.addActor(trackGroup);
            AlignUtils.align(trackGroup, 12);
        }

        stage.addActor(overlay);
        // Shoot type 1 gets one extra straight track. Its points sit every 2 units from x = 50 at
        // the top edge of the road around the first ball position; roadWidth >> 1 is half the road
        // width in whole units.
        if (level.getShootType() == 1) {
            Array<float[]> points = new Array<>();
            float topY = level.getBallPositions()[0].y - (RenderConfig.roadWidth >> 1);
            float trackW = com.badlogic.gdx.g.a - 100.0F;

            // The point count is trackW / 2, so the last x lands just under 50 + trackW.
            for (int i = 0; (float) i < trackW / 2.0F; ++i) {
                points.add(new float[]{50.0F + (float) (i * 2), topY});
            }

            TextureActor actor = new TextureActor(points);
            stage.addActor(actor);
            this.game.addChildLayer(actor);
            TrackConfig.hideCannonTrack(actor);
        }

        // Both lane markers use the inner background of the current GalraTra skin and start hidden
        // until layoutSquads shows them.
        int galraTraId = GalraTraManager.getCurrentSkinIdStatic();
        this.leftMarker = ResourceManager.newCachedImage(GalraTraManager.getInnerBackgroundPath(galraTraId));
        this.rightMarker = ResourceManager.newCachedImage(GalraTraManager.getInnerBackgroundPath(galraTraId));
        this.leftMarker.setVisible(false);
        this.rightMarker.setVisible(false);
        stage.addActor(this.leftMarker);
        stage.addActor(this.rightMarker);
        this.board = new OutletEffectGroup();
        this.overlay.addActor(this.board);
        this.hud = new InletActor();
        stage.addActor(this.hud);
        this.hero = new FrogShooter(this);
        this.stage.addActor(this.hero);
        this.hero.setVisible(false);
    }

    /**
     * Removes every tracked flying actor from its parent, resets each path's balls, and then
     * stores the remaining ball counts of the first and, if present, second path in the session
     * statistics.
     */
    public void clearLevel() {
        Iterator<BallActor> actItr = this.monsterAngles.keySet().iterator();
        while (actItr.hasNext()) {
            Actor act = actItr.next();
            if (act != null) {
                act.remove();
            }
        }
        BallPath[] var2 = this.squads;
        for (BallPath s : var2) {
            s.resetBalls();
        }

        session.statistics.f = squads[0].getBallCount();
        if (squads.length >= 2) {
            session.statistics.g = squads[1].getBallCount();
        }
    }

    /**
     * Each entry's stored angle is reversed by 180 degrees before use. For example, a stored 90
     * moves the actor along 270 degrees.
     */
    public void updateMonsters(float delta) {
        if (!this.monsterAngles.isEmpty()) {
            boolean gameOver = this.session.flow.isOver();

            Iterator<Map.Entry<BallActor, Float>> itr;
            for (itr = this.monsterAngles.entrySet().iterator(); itr.hasNext(); ) {
                Map.Entry<BallActor, Float> entry = itr.next();
                BallActor target = entry.getKey();
                float angle = entry.getValue() - 180.0F;
                // An off-screen actor, or any actor once the flow is over, fires stateSignal, is
                // removed from the stage and stops being tracked.
                if (this.isOffscreen(target) || gameOver) {
                    GameEvents.stateSignal.invoke(target);
                    target.remove();
                    itr.remove();
                } else if (target instanceof Ball) {
                    boolean picked = false;
                    // The second path gets the first chance to take the ball, then the first path
                    // does. A taken ball only leaves the map, because the path now owns it.
                    if (this.squads.length >= 2) {
                        picked = this.squads[1].launchBall((Ball) target, angle);
                    }

                    if (!picked) {
                        picked = this.squads[0].launchBall((Ball) target, angle);
                    }

                    if (!picked) {
                        this.updateMotion(target, delta);
                        // Scaling by 60 * delta makes moveX the distance per frame at 60 frames
                        // per second. For example, moveX 5 at delta 1/30 gives a 10-unit step.
                        float step = 60.0F * delta;
                        target.setX(target.getX() + MathUtils.cosDeg(angle) * target.moveX * step);
                        target.setY(target.getY() + MathUtils.sinDeg(angle) * target.moveX * step);
                    } else {
                        itr.remove();
                    }
                } else if (target instanceof BaseSkillActor || target instanceof LightningSkill) {
                    boolean handled = false;
                    if (this.squads.length >= 2) {
                        handled = this.squads[1].handleTouch(target);
                    }

                    if (!handled) {
                        handled = this.squads[0].handleTouch(target);
                    }

                    if (!handled) {
                        this.updateMotion(target, delta);
                        float step = 60.0F * delta;
                        target.setX(target.getX() + MathUtils.cosDeg(angle) * target.moveX * step);
                        target.setY(target.getY() + MathUtils.sinDeg(angle) * target.moveX * step);
                    } else {
                        itr.remove();
                    }
                }
            }
        }
    }

    public void pauseSquads() {
        BallPath[] var = this.squads;
        for (BallPath s : var) {
            s.clearTrail();
        }

    }

    public void fireBomb(float x, float y) {
        hero.shoot(x, y, app.buff.BallType.Bomb, true);
    }

    /**
     * Runs only while no balls are being produced, the flow is in GamePlay and no guide is active.
     * Every 0.2 s of such time, each path is asked to try ending the level. The timer starts at
     * zero, so the first eligible frame checks at once.
     */
    public void updateCooldown(float delta) {
        if (!session.ballFactory.hasWork() && session.flow.getState() == GameFlow.State.GamePlay && !session.flow.isGuideActive()) {
            bombTimer -= delta;
            if (bombTimer <= 0.0F) {
                bombTimer = 0.2F;
                BallPath[] var = squads;
                for (BallPath s : var) {
                    s.tryEndLevel();
                }
            }
        }
    }

    /**
     * Blocks the game and marks the scene busy until the ninth sparkle finishes. The grid is built
     * once as three columns at x = 180, 360, 540 and three rows at y = 320, 640, 960, listed
     * column by column.
     */
    public void startSpawnPattern() {
        this.game.setBlocked(true);
        int i;
        int j;
        if (this.spawnPoints.size == 0) {
            for (i = 1; i <= 3; ++i) {
                for (j = 1; j <= 3; ++j) {
                    this.spawnPoints.add(new Vector2(180.0F * (float) i, 320.0F * (float) j));
                }
            }
        }

        this.completedSpawns = 0.0F;
        this.busy = true;
        // The staggered delays, from 0.1 s up to 1.4 s, spread the sparkles out in time.
        // Completion waits for the count, not for the last delay.
        this.spawnSparkle(this.spawnPoints.get(0).x, this.spawnPoints.get(0).y, 0.1F);
        this.spawnSparkle(this.spawnPoints.get(1).x, this.spawnPoints.get(1).y, 1.2F);
        this.spawnSparkle(this.spawnPoints.get(2).x, this.spawnPoints.get(2).y, 0.6F);
        this.spawnSparkle(this.spawnPoints.get(3).x, this.spawnPoints.get(3).y, 0.3F);
        this.spawnSparkle(this.spawnPoints.get(4).x, this.spawnPoints.get(4).y, 1.0F);
        this.spawnSparkle(this.spawnPoints.get(5).x, this.spawnPoints.get(5).y, 0.5F);
        this.spawnSparkle(this.spawnPoints.get(6).x, this.spawnPoints.get(6).y, 1.4F);
        this.spawnSparkle(this.spawnPoints.get(7).x, this.spawnPoints.get(7).y, 0.9F);
        this.spawnSparkle(this.spawnPoints.get(8).x, this.spawnPoints.get(8).y, 0.4F);
    }


    /**
     * With two lanes, the hero hops to lane 1 and back to lane 0 three times with 0.3 s pauses
     * before the callback runs. With one lane, the callback runs at once.
     */
    public void moveHeroTo(ActionCallback callback) {
        if (this.lanePoints.length > 1) {
            this.hero.addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.delay(0.3F), Actions.moveTo(this.lanePoints[1].x - this.hero.getWidth() / 2.0F, this.lanePoints[1].y - this.hero.getHeight() / 2.0F), Actions.delay(0.3F), Actions.moveTo(this.lanePoints[0].x - this.hero.getWidth() / 2.0F, this.lanePoints[0].y - this.hero.getHeight() / 2.0F))), ActionFactory.runOnAct(callback::call)));
        } else {
            callback.call();
        }
    }

    /**
     * Sets the same block and busy pair as the sparkle pattern; stopBusy is what clears it here.
     */
    public void resumeBattle() {
        this.game.setBlocked(true);
        this.busy = true;
        BallPath[] var = this.squads;
        for (BallPath s : var) {
            s.pointerLayer.pullNearbyBalls();
        }
    }

    /**
     * Releases entities in the order they were added, removing each before its release call.
     */
    public void flushPending() {
        while (this.pendingEntities.size > 0) {
            this.pendingEntities.removeIndex(0).release();
        }
    }

    /**
     * Queued as a front action with 0 as the first argument on the skill layer.
     */
    public void addHeroAction(Action action) {
        game.getSkillLayer().addFrontAction(0F, action);
    }

    /**
     * New groups are stacked on the overlay, above the stage group's content added earlier.
     */
    public Group createLayer() {
        Group group = ActorUtil.createGroup();
        overlay.addActor(group);
        return group;
    }

    public void addToWorld(Actor child) {
        this.stage.addActor(child);
    }

    public void standbySquads() {
        BallPath[] var = this.squads;
        for (BallPath s : var) {
            s.stopCombo();
        }
    }

    /**
     * Safe to call before layoutSquads, when it returns 0.
     */
    public int getSquadCount() {
        return this.squads == null ? 0 : this.squads.length;
    }

    /**
     * Checks every path without stopping early. The result is true only if all paths report
     * isEffectReady.
     */
    public boolean allSquadsRetired() {
        boolean retired = true;
        BallPath[] var = this.squads;
        for (BallPath s : var) {
            if (!s.isEffectReady()) {
                retired = false;
            }
        }
        return retired;
    }

    public void refreshSquads() {
        BallPath[] var = this.squads;
        for (BallPath s : var) {
            s.prepareRound();
        }
    }

    /**
     * Prepares only the paths whose isMagnetOn matches the given flag.
     */
    public void refreshSquadsByFlag(boolean enabled) {
        BallPath[] var = this.squads;
        for (BallPath s : var) {
            if (s.isMagnetOn() == enabled) {
                s.prepareRound();
            }
        }
    }

    public void resetSquadFlags() {
        BallPath[] var = this.squads;
        for (BallPath s : var) {
            s.startCombo();
        }
    }

    private float tickTimer;

    // Steps the squads at a fixed rate of 150 updates per second.
    public void tick(float delta) {
        this.tickTimer += delta;
        if (this.tickTimer >= 0.0066666678F) {
            this.tickTimer -= 0.0066666678F;

            // Exceptions from a path are printed and logged but not rethrown, so one failing step
            // does not stop the frame. Any remaining paths in that loop are skipped for this step.
            try {
                BallPath[] var = this.squads;
                for (BallPath s : var) {
                    s.resetControls();
                }

                var = this.squads;
                for (BallPath s : var) {
                    s.stopEffects();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                app.util2.Log.trace("Engine", "engine exception " + ex.getMessage());
            }
        }

    }

    /**
     * Clears every path's balls, then plays all board effects and the rolling sound.
     */
    public void finishBattle() {
        BallPath[] var = this.squads;
        for (BallPath s : var) {
            s.clearBalls();
        }

        this.board.playAll();
        SoundEffects.playBallRolling();
    }

    public void prepareSquads() {
        BallPath[] var = this.squads;
        for (BallPath s : var) {
            s.advance();
        }
    }

    /**
     * Null-tolerant like dispose, so it can run before the squads exist.
     */
    public void cancelSquadTimers() {
        if (this.squads != null) {
            BallPath[] var = this.squads;
            for (BallPath s : var) {
                if (s != null) {
                    s.pointerLayer.showIcon();
                }
            }
        }

    }

    /**
     * Scans paths in order and each path from its last ball backward. It returns the first
     * visible, unselected ball of the given type, or null if none matches.
     */
    public Ball findTarget(BallType type) {
        BallPath[] var = this.squads;
        for (BallPath s : var) {
            if (s != null) {
                for (int i = s.getBallCount() - 1; i >= 0; --i) {
                    Ball b = (Ball) s.getBalls().get(i);
                    if (!b.isBodySelected() && b.isVisible() && b.getBodyType() == type) {
                        return b;
                    }
                }
            }
        }
        return null;
    }

    public void addOverlay(TrailActor actor) {
        overlay.addActor(actor);
    }

    /**
     * Removes the entity from the pending list by identity without releasing it, so flushPending
     * will no longer release it.
     */
    public void addPendingEntity(BallCallback entity) {
        pendingEntities.removeValue(entity, true);
    }

    /**
     * Converts a point from the stage group's local space into its parent's space. It returns the
     * shared scratch vector.
     */
    public Vector2 stageToLocal(float x, float y) {
        Vector2 p = SceneUtils.scratchVector;
        p.set(x, y);
        this.stage.localToParentCoordinates(p);
        return p;
    }

    /**
     * Converts x, y from the stage group's space to its parent's space and attaches the actor to
     * the UI group at that point using the given alignment.
     */
    public void addToUiAt(Actor actor, float x, float y, int position) {
        Vector2 p = SceneUtils.scratchVector;
        p.set(x, y);
        this.stage.localToParentCoordinates(p);
        this.game.getUiGroup().addActor(actor);
        actor.setPosition(p.x, p.y, position);
    }
}
