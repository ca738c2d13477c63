/*
 * Runs a level from layer setup through start props, the hero intro, play, pause, victory
 * settlement and the lose/revive path, using the session's shared GameFlow that BallRollTicker and
 * BuffStriker also read. onLayerInit queues start steps on GameEvents.hitSignal.
 * showDifficultyHint schedules the hero intro, which ends in startGameFlow, and that sets started
 * so updateGame begins moving the board. On a win, resumeAction prepares squads until all are
 * loaded, and checkReviveReady then runs settleWin once to rate stars and schedule the settlement
 * panel. The busy flag set by pauseGame and cleared by resumeGame halts updateGame and decides
 * what setRunning does.
 */
package app.game3;

import app.actions.TimedAction;
import registry.ActivityRegistry;
import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.LifeManager;
import app.audio.SoundManager;
import app.ballpath.BallPath;
import app.bootstrap.GameEvents;
import app.debug2.DebugState;
import app.dialog.BaseGame;
import app.dialog2.PauseDialog;
import app.dialog2.ReviveDialog;
import app.dialog2.TargetPanels;
import dispatch.EventQueue;
import app.game.GameFlow;
import app.game.GameSession;
import app.game.SpeedBuff;
import app.game2.SoundEffects;
import app.json.AdManager;
import app.json.FeatureConfig;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import app.layer.GameLayer;
import app.model.Level;
import app.touch.TapColorListener;
import app.util2.Log;
import app.widget.LoadingScreen;
import app.data.DataHolder;
import game.passlevel.PassLevelManager;
import game.track.TrackConfig;
import scene.action.CallAction;
import util.events.VoidListener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.data.GameStatistics;
import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.PreparationService;
import com.badlogic.gdx.service.ReviveService;
import com.badlogic.gdx.service.WastageService;
import com.badlogic.gdx.service.WebRequestService;
import com.badlogic.gdx.service.gameplay.PropService;
import com.badlogic.gdx.service.gameplay.SkillService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** 游戏流程控制.*/
public class GameFlowController extends GameContext {
	/**
	 * Static, so the first-launch loading screen is shown once per process, not once per
	 * controller. onLayerInit clears it after using it.
	 */
	private static boolean firstLaunch = true;
	
	/**
	 * Once set, checkReviveReady never reaches settlement again.
	 */
	protected boolean loseHandled;
	public boolean started = false;
	/**
	 * Counts calls to onRevive. It picks the revive reward and is passed to ReviveDialog.
	 */
	private int reviveCount;

	public final GameFlow flow;
	public final BuffStriker buffStriker;
	public final BallRollTicker rollTicker;

	public GameFlowController(GameLayer game, GameSession session) {
		super(game, session);
		flow = session.flow;
		buffStriker = new BuffStriker(game, session);
		rollTicker = new BallRollTicker(game, session);
	}

	/**
	 * Runs every 0.06 seconds and stops by itself once every squad reports loaded. Callers reset
	 * finished before adding it again.
	 */
	protected TimedAction resumeAction = new TimedAction(0.06f) {
		@Override
		public void onInterval() {
			game.getBoardLayer().prepareSquads();
			if (game.getBoardLayer().allSquadsLoaded()) {
				finished = true;
			}
		}
	};

	public static void setFirstLaunch(boolean val) {
		firstLaunch = val;
	}
	
	// ── 状态变更 ──

	private void resumeAfterRevive() {
		SoundEffects.playGameOver();
		// 参数
		GameSession session = this.session;
		session.statistics.a = (int) session.flow.score;
		ActivityRegistry.reportLose(session, false);
		// The life the revive and failure screens show as lost ("-1").
		if (WastageService.willLoseHealthPoint()) {
			LifeManager.consumeLife();
		}
		// 状态
		prepareLevel();
		game.getEffectLayer().onFail();
		PreparationService.add(PreparationService.State.WATCH_AD);
		if (session.level.isMainLevel()) {
			GameManager.recordResult(session.level.levelId, false);
			GameManager.getLevelRecords().resetNextBuff();
		}
		game.getItemLayer().onDefeat();
	}

	private void applyReviveReward() {
		// The reward depends on how many revives have happened. A null reward leaves the revive
		// without a skill.
		ItemType item = ReviveService.getReviveReward(reviveCount);
		if (item == null) return;
		switch (item) {
		case GP_1_THUNDER:
			SkillService.LIGHTNING.skillImpl(SkillService.SkillArgs.Empty);
			break;
		case GP_2_BOMB:
			// The bomb is aimed at the centre of the game layer.
			SkillService.BombSkillArgs args = new SkillService.BombSkillArgs(game.getWidth() / 2, game.getHeight() / 2);
			SkillService.BOMB.skillImpl(args);
			break;
		case GP_3_METEORITE:
			SkillService.METEORITE.skillImpl(SkillService.SkillArgs.Empty);
			// Returns here, so a meteorite reward skips the item-use statistics and log below, as
			// do unlisted items. Only thunder and bomb are recorded.
			return;
		default:
			return;
		}
		int serialNo = item.id;
		Level lvl = GameManager.getGameScene().level;
		GameManager.getGameScene().statistics.b(serialNo, 1);
		analytics2.GameEvents.logUseItem(serialNo, lvl.getLevelId(), lvl.getTotalLayers(), lvl.getBonusScore(), true);
	}

	/** 条件满足时先显示插屏广告,再执行回调.*/
	public static void showInterAdThen(VoidListener listener) {
		// When interstitials are skipped at settlement or the player is ad-free, the listener runs
		// at once. It also runs at once when no interstitial is loaded.
		boolean adValid = AdService.isSkipSettleInterAd() || AdManager.isAdFree();
		boolean adLoaded = AdManager.isInterstitialReady(true);
		if (!adValid && adLoaded) {
			AdManager.showInterstitial(true, "gameLose_AD", ok ->listener.invoke());
			return;
		}
		listener.invoke();
	}
	
	public void setSpeedState(SpeedBuff speed) {
		// Ignored once the game is over or while a timed buff is active, so a new speed never
		// replaces a running buff.
		if (session.flow.isOver()) return;
		if (session.flow.getSpeed().isBuffType()) {
			return;
		}
		session.flow.setSpeed(speed);
		game.getItemLayer().onBuffTriggered(speed);
		game.getEffectLayer().onStateChange(speed);
	}

	/** 减速 */
	public void slowDown() {
		setSpeedState(SpeedBuff.SLOW_DOWN);
		game.getItemLayer().showSlowDownBuff();
	}
	
	public void setStateLocked(boolean locked) {
		flow.setInputAllowed(locked);
	}

	// ── 初始化和清理 ──

	/** 延时弹出结算UI. */
	protected void scheduleSettle(LevelSettings settings) {
		// The settlement panel and jingle appear 0.5 seconds after scheduling.
		game.getSkillLayer().addMiddleAction(0.5f, new CallAction() {
			@Override
			public void call() {
				SoundEffects.playLevelClearJingle();
				game.getItemLayer().showSettlement(settings);
			}
		});
	}

	/**
	 * started is set last, so updateGame does nothing until the balls, combo layer and ticker are
	 * in place. addTicker registers the roll ticker's action on the skill layer.
	 */
	public void startGameFlow() {
		GameSession session = this.session;
		TrackConfig.applyCustomBallColor(session);
		GameEvents.modeSignal2.invoke(session);
		
		Log.trace("GameFlowHelper", "\u6e38\u620f\u6d41\u7a0b: \u521d\u59cb\u7403\u6eda\u5165");

		flow.showDefaultBalls();
		game.getComboLayer().selectGuide();
		game.getBoardLayer().finishBattle();
		buffStriker.start();
		rollTicker.addTicker();
		started = true;
	}

	/** 游戏流程: 检测显示游戏开始道具. */
	public void showPropsThenStart() {
		Gdx.app.log(toString(), "\u6e38\u620f\u6d41\u7a0b: \u68c0\u6d4b\u663e\u793a\u6e38\u620f\u5f00\u59cb\u9053\u5177");
		GameEvents.voidSignal.invoke();

		// With nothing in either queue there are no start props to show, and the difficulty hint
		// is queued directly under key 3.
		Array<ItemType> queueA = session.ballQueueA, queueB = session.ballQueueB;
		if (queueA.isEmpty() && queueB.isEmpty()) {
			GameEvents.hitSignal.add(3, waiter -> {
				showDifficultyHint();
				waiter.getDisposeSignal().invoke();
			});
			return;
		}
		for (ItemType item : queueB) {
			ItemType it = item;
			// The identity check merges queueB into queueA without duplicates.
			if (!queueA.contains(it, true)) {
				queueA.add(it);
			}
		}
		queueA.sort((a, b) -> a.id < b.id ? -1 : a.id > b.id ? 1 : 0);
		// Items only in queueA each cost one unit of stock, and items with no stock are dropped.
		// After removeIndex, i-- rechecks the element that moved into slot i. Example: [A(0),
		// B(2)] with neither in queueB removes A, then decreases B to 1.
		for (int i = 0; i < queueA.size; i++) {
			ItemType bt = queueA.get(i);
			if (!queueB.contains(bt, true)) {
				if (bt.getCount() > 0) {
					bt.decrease(1);
				} else {
					queueA.removeIndex(i);
					i--;
				}
			}
		}
		GameEvents.hitSignal.add(3, waiter -> {
			// 出现游戏开始道具
			game.getItemLayer().playItemUseEffects(session.ballQueueA);
			waiter.getDisposeSignal().invoke();
		});
	}

	protected void showDifficultyHint() {
		Log.trace("GameFlowHelper","gameplay\u6d41\u7a0b: \u663e\u793a\u6e38\u620f\u5185\u5143\u7d20-\u56f0\u96be\u63d0\u793a,\u70ae\u53f0");
		game.setGameVisible(true);
		session.flow.showElements();
		game.getBoardLayer().layoutSquads();
		// The hero appears at t and starts moving 0.3 seconds later: 0.3 and 0.6 normally, or 1.8
		// and 2.1 after a difficult-stage intro. startGameFlow runs when the move finishes.
		float t = 0.3f;
		if (session.level.isDifficult) {
			game.getItemLayer().showStageIntro();
			t = 1.8f;
		}
		game.getSkillLayer().addMiddleAction(t, app.scene2.ActionFactory.runOnAct(game.getBoardLayer()::showHero));
		game.getSkillLayer().addMiddleAction(t+0.3f, app.scene2.ActionFactory.runOnAct(() -> game.getBoardLayer().moveHeroTo(this::startGameFlow)));
	}

	protected void startGuideOrPlay() {
		SoundEffects.stopBallRolling();
		game.getBoardLayer().getHero().markSetupDone();
		// The guide takes priority. Without one, play starts at once.
		if (game.getComboLayer().hasGuide()) {
			flow.startGuide();
			Log.trace("GameFlowHelper", "\u6e38\u620f\u6d41\u7a0b: \u5f00\u59cb\u5f15\u5bfc");
			game.getComboLayer().startGuide();
		} else {
			beginPlay();
		}
	}

	// ── 游戏流程方法 ──
	public void onLayerInit() {
		Log.trace("GameFlowHelper", "\u6e38\u620f\u6d41\u7a0b: LayerGame \u521d\u59cb\u5316\u5b8c\u6210");
		Level level = session.level;
		// Read before resume(), since resume clears the paused state. A paused game only
		// reattaches input and keeps its flow instead of restarting the intro.
		boolean continueGame = GameManager.isPaused();
		GameManager.resume();

		game.getInputHelper().attachInput();
		game.getItemLayer().setLayerPaused(false);
		if (continueGame) {
			return;
		}
		System.out.println("wowowowow1");
		VoidListener listener = ()-> {
			GameEvents.hitSignal.add(2, TargetPanels::showTarget);
			// Once the preparation feature is unlocked, or on a hard challenge, start props are
			// shown. Otherwise the hint follows after 0.1 seconds.
			if (LevelManager.isLevelPassed(FeatureConfig.Feature.PREPARATION.availableLevel)) {
				showPropsThenStart();
				System.out.println("wowowowow2");
				return;
			}
			if (level.isHardChallenge()) {
				showPropsThenStart();
				System.out.println("wowowowow3");
				return;
			}
			game.getSkillLayer().addMiddleAction(0.1f, app.scene2.ActionFactory.runOnAct(()-> {
				showDifficultyHint();
			}));
			System.out.println("wowowowow4");
		};
		
		// On the very first launch with level 1 not yet passed, touches stay off until the loading
		// screen finishes. It then queues the target panel (key 2) and the hint (key 3) and runs
		// the queue itself.
		if (!LevelManager.isLevelPassed(1) && GameManager.getCurrentLevel().levelId == 1 && firstLaunch) {
			game.setTouchEnabled(false);
			LoadingScreen.buildLoading(game, ()-> {
				game.setTouchEnabled(true);
				EventQueue e1 = GameEvents.hitSignal;
				e1.add(2, TargetPanels::showTarget);
				e1.add(3, waiter -> {
					showDifficultyHint();
					waiter.getDisposeSignal().invoke();
				});
				e1.run();
			});
			firstLaunch = false;
			return;
		}
		System.out.println("wowowowow6");
		listener.invoke();
		// Runs the steps the listener queued on hitSignal.
		GameEvents.hitSignal.run();
	}

	protected void onPlayStart() {
		settleGame();
	}

	/** 游戏流程: 正式开始游戏. */
	public void beginPlay() {
		Log.trace("GameFlowHelper", "\u6e38\u620f\u6d41\u7a0b: \u6b63\u5f0f\u5f00\u59cb\u6e38\u620f");
		game.getItemLayer().setLayerPaused(true);
		flow.setInputBlocked(true);
		flow.resume();
		GameEvents.pauseSignal.invoke();
	}

	/** 若当前状态通关,则进行结算.*/
	public void tryEndGame() {
		// Revive waiting and finished games are never settled here.
		if (!isInteractive()) return;
		if (game.getBoardLayer().allSquadsReady()) {
			winGame();
		}
	}

	public void pauseIfAllowed() {
		if (!canPause()) return;
		// false means pause; setRunning resumes instead when passed true or when the flow is busy.
		setRunning(false);
	}
	
	public void updateGame(float delta) {
		// 初始化未完成前,不进行更新.
		if (!started) return;

		GameplayScene board = game.getBoardLayer();
		GameFlow flow = session.flow;
		// Runs before the busy check, so squads are activated even while paused.
		board.activateSquads();
		// 控制状态流的更新.等待流程中不更新.
		if (flow.isBusy() || board.getSquadCount() < 1) return;

		board.updateMonsters(delta);
		if (flow.getState() == GameFlow.State.GamePlay) {
			game.getInputHelper().updateAutoShoot(delta);
			// Play time only grows in the GamePlay state, not during roll-in, guide or revive.
			session.counters.time += delta;
		}
		session.statistics.e = session.ballFactory.getSpawnCount();

		if (isInteractive()) { // 控制玩法的刷新
			board.tick(delta);
			game.getBoardLayer().updateCooldown(delta);
		}
	}

	public void setRunning(boolean resume) {
		if (resume || flow.isBusy()) {
			resumeGame();
			return;
		}
		// Outside GamePlay a pause request is only logged.
		if (flow.getState() != GameFlow.State.GamePlay) {
			Log.trace("GameFlowHelper", "\u4e0d\u662f\u6e38\u620f\u9636\u6bb5\u4e0d\u53ef\u6682\u505c.");
			return;
		}
		pauseGame(true);
	}

	/** 炮台初始状态，若包含某些道具则使用道具. */
	public void useStartProps(Array<ItemType> src) {
		List<ItemType> propType = new ArrayList<>();
		for (ItemType type: src) {
			propType.add(type);
		}
		// Only TNT, lightning-ball and frozen props are kept. Other start items are dropped from
		// this list.
		propType = propType.stream().filter(a-> {
			switch (a) {
			case TNT:
			case SP_1_LIGHTNING_BALL: 
			case SP_2_FROZEN: 
				return true;
			}
			return false;
		})
		.collect(Collectors.toList());
		showDifficultyHint();
		GameEvents.ballsSignal.invoke(propType);
		// The loop stops at the first type with no PropService, so later props in the list are not
		// used.
		for (ItemType entry : propType) {
			PropService prop = PropService.getByItemType(entry);
			if (prop == null) {
				break;
			}
			prop.use();
		}
	}
	
	public void addScore(int bonus, int continues) {
		float value = continues;
		GameSession session = this.session;
		// Only continues is added to the score. bonus is only passed to the combo display.
		session.flow.score += value;
		GameEvents.modeSpeedSignal.invoke(session, 0f, 0f);
		game.getItemLayer().showCombo(bonus, value);
	}

	public void addBallAt(int bonus, float x, float y) {
		// Board positions are converted from stage to board-local coordinates before they are
		// added to the trail.
		session.flow.pendingScore += (int) (bonus * 1.0f);
		com.badlogic.gdx.math.Vector2 local = game.getBoardLayer().stageToLocal(x, y);
		session.flow.trail.add(new com.badlogic.gdx.math.Vector2(local.x, local.y));
	}

	protected void settleGame() {
		settleWin();
	}

	// ── 结算处理 ──

	/** 胜利-结算（带星级） */
	public void winWithStars(int bonus) {
		Log.trace("GameFlowHelper", "\u6e38\u620f\u80dc\u5229!");
		// The score is set to the threshold for the given star count. Any value other than 2 or 3
		// gets the first threshold.
		if (bonus == 3) session.flow.score = session.thirdCount;
		else if (bonus == 2) session.flow.score = session.secondCount;
		else session.flow.score = session.firstCount;
		session.flow.setGameOver();
		// Cleared so the action runs again after the victory animation. The delay is the duration
		// returned by showVictory.
		resumeAction.setFinished(false);
		game.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(game.getItemLayer().showVictory(), new CallAction() {
			@Override
			public void call() {
				game.getSkillLayer().addUniqueFrontAction(resumeAction);
			}
		}));
		session.flow.setInputBlocked(false);
	}

	/** 清除-加速. */
	protected void clearSpeedBoost() {
		session.flow.setInputBlocked(false);
	}

	/** 检测是否已复活位置. */
	public void checkReviveReady() {
		// Fires once, after all squads have loaded. onPlayStart leads to settleWin.
		if(!loseHandled && game.getBoardLayer().allSquadsLoaded()) {
			loseHandled = true;
			onPlayStart();
		}
	}

	/** 游戏失败. */
	public void onRevive() {
		flow.waitRevive();
		game.getBoardLayer().clearLevel();
		// Counted before the dialog is built, so the first revive passes 1.
		reviveCount++;
		new ReviveDialog(reviveCount);
	}

	public void maybeStartGuide() {
		if (game.getBoardLayer().allSquadsIdle()) {
			startGuideOrPlay();
		}
	}

	/** 游戏胜利. */
	public void winGame() {
		Log.trace("GameFlowHelper","\u6e38\u620f\u80dc\u5229!");
		flow.setInputBlocked(false);
		flow.setGameOver();
		resumeAction.setFinished(false);
		
		GameLayer game = this.game;
		game.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(game.getItemLayer().showVictory(), app.scene2.ActionFactory.runOnAct(()-> {
			game.getSkillLayer().addUniqueFrontAction(this.resumeAction);
		})));
		flow.setInputBlocked(false);
	}

	Actor loadingTip;
	public void showStartTip() {
		flow.setGameOver();
		clearSpeedBoost();
		game.getBoardLayer().flushPending();
		SoundEffects.playBallRolling();
		ActivityRegistry.getArrowRankActivity().refreshRank();

		loadingTip = new Actor();
		SceneUtils.fillScreen(loadingTip);
		game.getParent().addActor(loadingTip);
		// Tapping the full-screen actor fast-forwards with 10 extra updates per frame until all
		// squads retire.
		loadingTip.addListener(new TapColorListener() {
			@Override
			public void onTapped(Actor actor) {
				BaseGame.fastMode = true;
				BaseGame.extraUpdates = 10;
				loadingTip.remove();
				
			}
		});

		game.getSkillLayer().addMiddleAction(0.0f, new CallAction() {
			@Override
			public boolean act(float delta) {
				// Returning false keeps the action polling each frame until every squad has
				// retired. Then normal speed is restored and the loss is recorded.
				if (!game.getBoardLayer().allSquadsRetired()) return false;
				loadingTip.remove();
				BaseGame.fastMode = false;
				BaseGame.extraUpdates = 1;
				SoundEffects.stopBallRolling();
				resumeAfterRevive();
				return true;
			}
		});
	}

	// 暂停
	public void pauseGame(boolean withDialog) {
		Log.trace("GameFlowHelper","\u6e38\u620f\u6682\u505c.");
		// Busy stops updateGame and the revive tick, and makes setRunning resume on its next call.
		flow.setBusy(true);
		flow.setInputBlocked(false);
		game.getItemLayer().setLayerPaused(false);
		flow.pause();
		// Without a dialog the game still pauses, and another caller has to resume it.
		if (withDialog) {
			new PauseDialog();
		}
	}

	/** 恢复游戏. */
	public void resumeGame() {
		Log.trace("GameFlowHelper","\u6e38\u620f\u6682\u505c\u6062\u590d.");
		SoundManager.resume();
		flow.setBusy(false);
		flow.setInputBlocked(true);
		game.getItemLayer().setLayerPaused(true);
		flow.resume();
	}

	public boolean canPause() {
		// 引导状态,不可暂停.
		if (session.flow.getState() == GameFlow.State.GuideStep) {
			return false;
		}
		// Outside the guide, pausing follows whether the UI group currently accepts touches.
		return game.getUiGroup().isTouchable();
	}

	public boolean isGamePlay() {
		return session.flow.getState() == GameFlow.State.GamePlay;
	}

	/** 返回是否响应部分游戏操作. */
	public boolean isInteractive() {
		return session.flow.getState() != GameFlow.State.GameRevive && !session.flow.isOver();
	}

	/**
	 * 胜利结算，弹出结算界面
	 */
	protected void settleWin() {
		Log.trace("GameFlowHelper","\u80dc\u5229\u7ed3\u7b97,\u51c6\u5907\u5f39\u51fa\u80dc\u5229\u754c\u9762");
		Level level = session.level;
		BallPath[] squads = game.getBoardLayer().getSquads();
		GameStatistics stats = session.statistics;
		// Read before setComboCount(stars) below overwrites it. A level with no stars stored yet
		// counts as a first clear.
		boolean firstTry = level.getComboCount() < 1;

		// 1 更新当前关卡数据
		int firscore = (int) session.flow.score;
		level.setCurrentScore(firscore);
		int comboCount = 0;
		for (BallPath squad : squads) comboCount += squad.getEffectCount();
		// Only the first two squads are compared for the best combo, and at least one squad must
		// exist.
		int maxCombo = squads[0].getComboCount();
		if (squads.length >= 2 && squads[1].getComboCount() > maxCombo) maxCombo = squads[1].getComboCount();
		GameSession session = this.session;
		int firstCount = session.firstCount, secondCount = session.secondCount, thirdCount = session.thirdCount;
		// The score is raised to at least the one-star threshold before rating. Example with
		// thresholds 100/200/300: 250 gives 2 stars, and 50 becomes 100 and gives 1 star.
		firscore = firscore < firstCount ? firstCount : firscore;
		int stars = firscore >= thirdCount ? 3 : firscore >= secondCount ? 2 : 1;
		level.setComboCount(stars);
		level.setFailCount(comboCount);
		level.setMaxCombo(maxCombo);
		GameManager.setLevelResult(level, firstTry);

		int maxLevelId = LevelManager.getStars(level.levelId);
		game.getEffectLayer().onLevelPassed(level, stars);

		// 4 收集结算数据
		GameStatistics settlement = stats;
		settlement.a = firscore;
		settlement.b = stars;
		settlement.c = session.flow.getTicks();
		settlement.h = firstTry;
		game.getEffectLayer().onLevelStats(level, settlement);
		DebugState.setPriority(maxLevelId);
		DebugState.setIndex(stars);

		LevelSettings lvlSettings = new LevelSettings(maxLevelId, stars, firstTry, level.isDifficult, level.isHardChallenge());
		DataHolder.setData(lvlSettings);
		if (firstTry) {
			if (level.isMainLevel()) {
				WebRequestService.passedMainLevel();
			} else {
				level.isHardChallenge();
			}
		}
		if (firstTry && PassLevelManager.hasClaimable()) {
			int passIndex = session.getLevelIndex();
			// The pass index is stored in the settings and added as a pass point, only on a first
			// clear while something is claimable.
			PassLevelManager.addPoint(lvlSettings.c = passIndex);
			PassLevelManager.passEnabled = true;
			PassLevelManager.passCount = passIndex;
		}
		ActivityRegistry.reportWin(session, firstTry, lvlSettings);

		if (lvlSettings.a() > 0) {
			GameManager.resetStats();
			GameManager.getLevelRecords().markBuffUsed(GameManager.getCurrentRecord());
			GameManager.getLevelRecords().updateNextBuff();
		}

		PreparationService.add(PreparationService.State.GAMEPLAY_COMPLETE);
		// 4 播放结算界面
		scheduleSettle(lvlSettings);
		GameEvents.configSignal.invoke(lvlSettings);
	}

	// ─────────────────────────────────────────────────

	public void prepareLevel() {
		GameManager.pause();
		// Pauses the manager and re-enters the same level through the game layer.
		GameManager.enterLevel(session.level);
		GameManager.toGameLayer();
	}

	// 复活后数据清理
	public void continueAfterRevive(int adAction) {
		// Moves the flow into revive, the state BallRollTicker handles with tickRevive until the
		// squads are ready and revivePlayer runs.
		flow.startRevive();
		game.getEffectLayer().onRevive(adAction);
		game.getBoardLayer().resetSquads();
		SoundEffects.playReviveAfterAd();
	}

	/**
	 * 复活后继续游戏
	 */
	public void revivePlayer() {
		flow.resume();
		// The reward is applied after the flow resumes, so its skill acts on a running game.
		applyReviveReward();
		flow.tick();
		flow.setInputBlocked(true);
	}
}
