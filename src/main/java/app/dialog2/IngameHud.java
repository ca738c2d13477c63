/*
 * Builds the in-game heads-up display as one scene2d group: a level panel with a goal-specific
 * progress bar, a star score bar, a coin panel, the bottom skill bar and, in debug builds, a panel
 * of cheat buttons. Most parts read game state from GameManager and the GoalController bean on
 * repeating actions every 0.2 s or 0.02 s, rather than through events. The constructor stores
 * itself in a static field before building the skill bar, so the skill buttons can give the
 * prop-use guide a supplier that later asks this HUD for button positions. Listeners added to
 * DebugState.levelChanged, EnergyBottleService.afterEnergyChange and GameLayer.clickSound are
 * removed again in the dispose or remove overrides.
 */
package app.dialog2;

import app.actions.MoveAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.GameManager;
import app.audio.GoalController;
import app.audio.ResourceManager;
import app.ball.BallType;
import app.debug2.DebugState;
import app.drag.DragState;
import app.game.GameSession;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.item.ItemIconFactory;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Disposable;
import app.json.EnergyService;
import app.json.EventRegistry;
import app.json.SceneUtils;
import app.json.SizeUtil;
import app.json.TimeFormat;
import app.layer.GameLayer;
import app.layout.LayoutGroup;
import app.leaderboard.ApplicationBeanContextHolder;
import app.model.Level;
import app.model.LevelTargetType;
import app.model.TargetCounter;
import app.particle.ParticleActor;
import app.scene.ProgressBarActor;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import app.ui.ChargeBar;
import app.ui.mask.WrapLayout;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.util2.ActorUtil;
import app.util2.RandomUtil;
import app.util2.StringUtil;
import app.widget.OutlinedLabel;
import ui.widget.ViewportGroup;
import util.events.TripleListener;
import util.events.ValueListener;
import util.events.VoidListener;
import scene.action.CallAction;
import com.badlogic.gdx.data.guide.GuideData;
import com.badlogic.gdx.data.guide.PropUseGuide;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.gameplay.EnergyBottleService;
import com.badlogic.gdx.service.gameplay.SkillService;

import java.util.Map;

public class IngameHud extends Group implements Disposable {

  /**
   * Returns the most recently constructed HUD; dispose does not clear it, so it can still point at
   * a HUD that has been disposed.
   */
  public static IngameHud getInstance() {
    return instance;
  }

  private static IngameHud instance;
  static int instanceCount;

  private final StarProgressBar starBar = new StarProgressBar();
  private final CoinPanel coinPanel = new CoinPanel();
  private final LevelProgress levelBar;
  private final SkillBar bottomBar;

  public IngameHud() {
    // Must be set before the SkillBar is built below, because each SkillButton checks this field
    // to decide whether to register a guide position supplier.
    instance = this;
    instanceCount++;
    EventRegistry.register(this);
    levelBar = new LevelProgress();
    addActor(levelBar);
    AlignUtils.alignOffset(levelBar, 10, 20, -17.5f);
    addActor(starBar);
    AlignUtils.alignOffset(starBar, 18, -20, -17.5f);
    addActor(coinPanel);
    AlignUtils.alignOffset(coinPanel, 10, 0, -105);
    setTouchable(Touchable.childrenOnly);
    bottomBar = new SkillBar();
    addActor(bottomBar);
    // The first placement lifts the bar by the banner placeholder height before the banner check
    // has run.
    AlignUtils.alignOffset(bottomBar, 4, 0, AdService.currentBannerAdPlaceHolderHeight());
    // hides the lower panel background and lifts the bar while a banner ad is shown
    VoidListener bannerCheck = () -> {
      boolean bannerAdDisplay = AdService.isBannerAdDisplay();
      bottomBar.background.setVisible(!bannerAdDisplay);
      if (bannerAdDisplay) {
        AlignUtils.alignOffset(bottomBar, 4, 0, AdService.currentBannerAdPlaceHolderHeight());
      }
    };
    // Run once now so the first frame is already correct, then on every act, so the bar follows a
    // banner that appears later; when the banner is gone the background is shown again but the
    // offset is left unchanged.
    bannerCheck.invoke();
    addAction(Actions.forever(ActionFactory.runOnAct(bannerCheck)));
    // Decided once at construction; later changes to DebugState.isLocked() do not show or hide
    // the panel.
    coinPanel.setVisible(DebugState.isLocked());
    // The debug panel is created only when the debug service is enabled at construction time.
    if (DebugService.getDebug().isEnabled()) {
      DebugPanel debugPanel = new DebugPanel();
      addActor(debugPanel);
      AlignUtils.alignOffset(debugPanel, 18, -20, -100);
    }
  }

  @Override
  public void dispose() {
    // The coin panel registered this listener in its own constructor, and only this method removes
    // it; the skill bar's dispose drops the energy bottle listener.
    DebugState.levelChanged.remove(coinPanel.levelListener);
    if (bottomBar != null) {
      bottomBar.dispose();
    }
  }

  public SkillBar getBottomBar() {
    return bottomBar;
  }

  public CoinPanel getCoinPanel() {
    return coinPanel;
  }

  public LevelProgress getLevelBar() {
    return levelBar;
  }

  /**
   * Converts the centre of the matching skill button to stage coordinates, for example so the
   * prop-use guide can point at it; any other item type gets a fresh (0, 0) vector.
   */
  public Vector2 getItemPosition(ItemType itemType) {
    Vector2 p = new Vector2();
    if (bottomBar != null) {
      switch (itemType) {
        case GP_1_THUNDER:
          return AlignUtils.localToStageCoords(bottomBar.thunderButton, 1);

        case GP_2_BOMB:
          return AlignUtils.localToStageCoords(bottomBar.bombButton, 1);

        case GP_3_METEORITE:
          return AlignUtils.localToStageCoords(bottomBar.meteoriteButton, 1);

        default:
          return p;
      }
    }
    return p;
  }

  public StarProgressBar getStarBar() {
    return starBar;
  }

  /**
   * Debug-only row of tappable labels: fill the energy bottle to 100, add 25 or 100 to the
   * collected counter, win with one to three stars, or call onRevive. The last label shows the
   * level records summary and is not made touchable.
   */
  private static class DebugPanel extends WrapLayout {
    private DebugPanel() {
      setTouchable(Touchable.childrenOnly);
      setRowSpacing(15);
      setAlignment(18);
      // The game world is read once here, and the star and lose actions use that captured
      // reference even if the world is replaced later.
      GameLayer instance2d = GameManager.getGameWorld();
      OutlinedLabel energyLabel = LabelFactory.createDefaultLabel("get energy bottle bomb");
      addActor(energyLabel);
      energyLabel.setHeight(35);
      energyLabel.setAlignment(16);
      OutlinedLabel add25Label = LabelFactory.createDefaultLabel("add 25 red ball collection");
      addActor(add25Label);
      add25Label.setHeight(35);
      add25Label.setAlignment(16);
      OutlinedLabel add100Label = LabelFactory.createDefaultLabel("add 100 red ball collection");
      addActor(add100Label);
      add100Label.setHeight(35);
      add100Label.setAlignment(16);
      OutlinedLabel star1Label = LabelFactory.createDefaultLabel("Star1");
      addActor(star1Label);
      star1Label.setHeight(35);
      star1Label.setAlignment(16);
      OutlinedLabel star2Label = LabelFactory.createDefaultLabel("Star2");
      addActor(star2Label);
      star2Label.setHeight(35);
      star2Label.setAlignment(16);
      OutlinedLabel star3Label = LabelFactory.createDefaultLabel("Star3");
      addActor(star3Label);
      star3Label.setHeight(35);
      star3Label.setAlignment(16);
      OutlinedLabel loseLabel = LabelFactory.createDefaultLabel("Lose");
      addActor(loseLabel);
      loseLabel.setHeight(35);
      loseLabel.setAlignment(16);
      OutlinedLabel levelLabel = LabelFactory.createDefaultLabel(GameManager.getLevelRecords().getSummary());
      addActor(levelLabel);
      levelLabel.setHeight(35);
      levelLabel.setAlignment(16);
      // Packs the layout to the labels' sizes before each label is made touchable and given its
      // tap action.
      pack();
      Touchable enabled = Touchable.enabled;
      energyLabel.setTouchable(enabled);
      TouchScaleHelper.addHighlightEffect(energyLabel);
      ActorChains.addTimedAction(energyLabel, 0.20000002f, 0.13333334f, () -> EnergyBottleService.setEnergy(100));
      add25Label.setTouchable(enabled);
      TouchScaleHelper.addHighlightEffect(add25Label);
      // Changes the counter on the current game scene directly; the level progress bar will show
      // the new value at its next 0.2 s update.
      ActorChains.addTimedAction(add25Label, 0.20000002f, 0.13333334f, () -> GameManager.getGameScene().counters.collected += 25);
      add100Label.setTouchable(enabled);
      TouchScaleHelper.addHighlightEffect(add100Label);
      ActorChains.addTimedAction(add100Label, 0.20000002f, 0.13333334f, () -> GameManager.getGameScene().counters.collected += 100);
      star1Label.setTouchable(enabled);
      TouchScaleHelper.addHighlightEffect(star1Label);
      ActorChains.addTimedAction(star1Label, 0.20000002f, 0.13333334f, () -> instance2d.getFlowController().winWithStars(1));
      star2Label.setTouchable(enabled);
      TouchScaleHelper.addHighlightEffect(star2Label);
      ActorChains.addTimedAction(star2Label, 0.20000002f, 0.13333334f, () -> instance2d.getFlowController().winWithStars(2));
      star3Label.setTouchable(enabled);
      TouchScaleHelper.addHighlightEffect(star3Label);
      ActorChains.addTimedAction(star3Label, 0.20000002f, 0.13333334f, () -> instance2d.getFlowController().winWithStars(3));
      loseLabel.setTouchable(enabled);
      TouchScaleHelper.addHighlightEffect(loseLabel);
      ActorChains.addTimedAction(loseLabel, 0.20000002f, 0.13333334f, () -> instance2d.getFlowController().onRevive());
    }
  }

  /**
   * Level panel: shows the level id, a horizontal progress bar and, depending on the current goal
   * type, ball icons with counts, a gold target counter, a "Clear All" text or a countdown.
   */
  public static class LevelProgress extends Group {
    private final Image clearIcon;

    public Image getClearIcon() {
      return clearIcon;
    }

    public OutlinedLabel getTimeLabel() {
      return timeLabel;
    }

    private final OutlinedLabel timeLabel;

    private boolean active = false;

    private LevelProgress() {
      GameSession game = GameManager.getGameScene();
      Image background1 = ResourceManager.newCachedImage("images/game/ingame/ui/levelProgressBarBackground.png");
      addActor(background1);
      AlignUtils.matchSize(this, background1);
      OutlinedLabel title = LabelPresets.createHeaderTextScaled("Level", 1);
      title.setSizeAndFit(65, 20);
      title.setAutoFit(false);
      title.setFontScale(0.34615386f);
      addActor(title);
      AlignUtils.alignOffset(title, 10, 40, -7.5f);
      OutlinedLabel levelLabel = LabelFactory.createOutlinedLabel(game.level.levelId, Palette.PALETTE_20, Palette.PALETTE_27, 1.45F);
      levelLabel.setSizeAndFit(90, 35);
      addActor(levelLabel);
      AlignUtils.alignTo(levelLabel, 2, title, 4);

      ProgressBarActor progress1 = new ProgressBarActor(SceneUtils.getAtlasRegion("images/game/ingame/ui/levelProgressBar.png"), ProgressBarActor.Orientation.Horizon);
      progress1.setProgress(0, true);
      addActor(progress1);
      AlignUtils.alignOffset(progress1, 8, 117.5f, 5.45f);
      // The goal is read once here; the repeating update below keeps using this object and its
      // type.
      GoalController.Goal currentGoal = ApplicationBeanContextHolder.getBean(GoalController.class).getGoal();
      {
        // Starts hidden and shows the level id; only the TIME branch of the update makes it
        // visible, replacing the text with the remaining time on each tick.
        OutlinedLabel label = LabelFactory.createOutlinedLabel(game.level.levelId, Palette.PALETTE_19, Palette.PALETTE_23, 1.2F);
        label = timeLabel = label;
        label.setSizeAndFit(progress1.getWidth() * 0.8f, progress1.getHeight() * 0.8f);
        addActor(label);
        AlignUtils.alignToActor(label, progress1, 1);
        label.setVisible(false);
      }
      {
        // Hidden here and never shown by this class; the getter exposes it to other code.
        clearIcon = ResourceManager.newCachedImage("images/game/ingame/ui/mode/clearAll.png");
        Vector2 size = SizeUtil.fitSize(clearIcon, 32, 32);
        clearIcon.setSize(size.x, size.y);
        addActor(clearIcon);
        AlignUtils.alignToActorOffset(clearIcon, progress1, 8, 32, 0);
        clearIcon.setVisible(false);
      }
      LevelTargetType targetType = currentGoal.getType();
      switch (targetType) {
        case COLLECT:
          // One icon per ball type, each labelled "x" plus the target count, for example "x12";
          // the icons are added in the map's key order.
          Map<BallType, Integer> balls = TargetCounter.countTargets(ApplicationBeanContextHolder.getBean(GoalController.class).getLevel());
          {
            Table container = new Table();
            container.setSize(progress1.getWidth() * 0.8f, progress1.getHeight() * 0.8f);
            for (BallType ball : balls.keySet()) {
              Group iconBox = ItemIconFactory.create(ball, progress1.getHeight() * 0.9f, progress1.getHeight() * 0.9f);
              OutlinedLabel countLabel = LabelFactory.createOutlinedLabel("x" + balls.get(ball), Palette.PALETTE_19, Palette.PALETTE_23, 1.2F);
              countLabel.setSize(iconBox.getWidth(), iconBox.getHeight() * 0.75f);
              countLabel.setAlignment(16);
              iconBox.addActor(countLabel);
              AlignUtils.alignToActorOffset(countLabel, iconBox, 20, 0, iconBox.getHeight() * -0.15f);
              container.add(iconBox);
            }
            container.invalidate();
            addActor(container);
            AlignUtils.alignToActor(container, progress1, 1);
            timeLabel.setVisible(false);
          }
          break;

        // Shows a single icon with a label that starts at "0/" plus the level time. The target is
        // also stored as the label's user object, and both actors are named so they can be found
        // by name.
        case GOLD_WOKER:
          Level level = ApplicationBeanContextHolder.getBean(GoalController.class).getLevel();
          {
            Table container = new Table();
            container.setSize(progress1.getWidth() * 0.8f, progress1.getHeight() * 0.8f);
            Group iconBox = ItemIconFactory.create(BallType.JK金矿球, progress1.getHeight() * 0.9f, progress1.getHeight() * 0.9f);
            iconBox.setName("GOLD_WORKER_TARGET_BOX");
            OutlinedLabel countLabel = LabelFactory.createOutlinedLabel("0/" + level.getTime(), Palette.PALETTE_19, Palette.PALETTE_23, 1.2F);
            countLabel.setUserObject(level.getTime());
            countLabel.setName("GOLD_WORKER_TARGET_LB");
            countLabel.setSize(iconBox.getWidth(), iconBox.getHeight() * 0.75f);
            countLabel.setAlignment(16);
            iconBox.addActor(countLabel);
            AlignUtils.alignToActorOffset(countLabel, iconBox, 20, 0, iconBox.getHeight() * -0.15f);
            container.add(iconBox);
            container.invalidate();
            addActor(container);
            AlignUtils.alignToActor(container, progress1, 1);
            timeLabel.setVisible(false);
          }
          break;

        case CLEAR_ALL:
          // The label is shifted 20 to the right, but it stays hidden because its visibility is
          // not changed in this branch.
          timeLabel.setText("Clear All");
          timeLabel.moveBy(20, 0);
          break;

        default:
          break;
      }
      // Every 0.2 s the bar is animated towards a fraction that is computed differently for each
      // goal type; other types stay at 0.
      addAction(ActionFactory.repeat(() -> {
        float progress2 = 0;
        switch (targetType) {
          case COLLECT:
            progress2 = ((GoalController.CollectGoal) currentGoal).getProgress();
            break;

          case GOLD_WOKER:
            progress2 = ((GoalController.GoldWorkerGoal) currentGoal).getProgress();
            break;

          case CLEAR_ALL:
            // The fraction is one minus remaining over the move limit, for example 30 moves with
            // 12 remaining gives 1 - 12/30 = 0.6; it is capped at 1 only from above.
            float totalCount = game.level.getMoveLimit();
            float restCount = game.ballFactory.getRemaining();
            progress2 = 1 - restCount / totalCount;
            if (progress2 > 1f) progress2 = 1;
            break;

          case TIME:
            GoalController.TimeGoal goal = (GoalController.TimeGoal) currentGoal;
            progress2 = goal.getProgress();
            // Converts the remaining seconds to milliseconds for TimeFormat, for example 12.5 s
            // becomes 12500.
            long timeLeft = (long) (goal.getRemaining() * 1000);
            timeLabel.setText(TimeFormat.format(timeLeft));
            timeLabel.setVisible(true);
            break;

          default:
            break;
        }
        progress1.animateTo(progress2);
      }, 0.2f));
    }
  }

  /**
   * Shows "x" followed by DebugState's level, and refreshes the text through a listener on
   * levelChanged that IngameHud.dispose removes.
   */
  public static class CoinPanel extends Group {
    private final Image coinIcon = ResourceManager.newCachedImage("images/texture2d/common/coin.png");
    private final ValueListener<Integer> levelListener;

    public CoinPanel() {
      Image panel = ResourceManager.newCachedImage("images/game/ingame/ui/coinPanel.png");
      addActor(panel);
      AlignUtils.matchSize(this, panel);
      addActor(coinIcon);
      AlignUtils.scaleToHeight(coinIcon, 50);
      AlignUtils.alignOffset(coinIcon, 8, 15, 0);
      OutlinedLabel label = LabelPresets.createHeaderTextScaled("x", 1);
      addActor(label);
      label.setSizeAndFit(70, 40);
      AlignUtils.alignToOffset(label, 8, coinIcon, 16, 5, 0);
      label.setAlignment(8);
      label.setText("x" + DebugState.getLevel());
      levelListener = count -> label.setText("x" + count);
      DebugState.levelChanged.add(levelListener);
    }

    public Image getCoinIcon() {
      return coinIcon;
    }
  }

  public static class StarProgressBar extends Group {

    /**
     * Index 2 and 3 map to those stars; any other value, including 0 and 1, returns the first
     * star.
     */
    public Star getStar(int i) {
      switch (i) {
        case 2: return star2;
        case 3: return star3;
        default: return star1;
      }
    }

    /**
     * Each star keeps its background at all times; the repeating update below shows or hides only
     * its icon.
     */
    private final Star star1 = new Star();
    private final Star star2 = new Star();
    private final Star star3 = new Star();

    public static class Star extends Group {
      private final Image icon = ResourceManager.newCachedImage("images/game/ingame/ui/star.png");

      private Star() {
        Image bg = ResourceManager.newCachedImage("images/game/ingame/ui/starBackground.png");
        addActor(bg);
        AlignUtils.matchSize(this, bg);
        addActor(icon);
      }
    }

    private StarProgressBar() {
      Image progressBg = ResourceManager.newCachedImage("images/game/ingame/ui/starProgressBarBackground.png");
      addActor(progressBg);
      AlignUtils.matchSize(this, progressBg);
      ProgressBarActor progress1 = new ProgressBarActor(SceneUtils.getAtlasRegion("images/game/ingame/ui/starProgressBar.png"), ProgressBarActor.Orientation.Horizon);
      progress1.setSize(245, 35);
      progress1.setProgress(0, true);
      addActor(progress1);
      AlignUtils.alignOffset(progress1, 1, 0.5f, 0.5f);
      {
        addActor(star1);
        // Each star sits along the bar at the scene's ratio of the bar width, for example a ratio
        // of 0.5 on the 245-wide bar puts it 122.5 in.
        AlignUtils.alignToOffset(star1, 1, progress1, 8, progress1.getWidth() * GameManager.getGameScene().getSmallRatio(), 3);

        addActor(star2);
        AlignUtils.alignToOffset(star2, 1, progress1, 8, progress1.getWidth() * GameManager.getGameScene().getMidRatio(), 3);

        addActor(star3);
        AlignUtils.alignToOffset(star3, 1, progress1, 8, progress1.getWidth() * GameManager.getGameScene().getLargeRatio(), 3);
      }
      // Every 0.2 s a star's icon is shown once the truncated score reaches that star's threshold.
      // The bar fill is score over totalCount, snapped to full above 0.95, so 960 out of 1000
      // gives 0.96, which is shown as 1.
      addAction(ActionFactory.repeat(() -> {
        GameSession game = GameManager.getGameScene();
        int score = (int) game.flow.score;
        star1.icon.setVisible(score >= game.firstCount);
        star2.icon.setVisible(score >= game.secondCount);
        star3.icon.setVisible(score >= game.thirdCount);
        float v = score / (float) game.totalCount;
        if (v > 0.95f) v = 1f;
        progress1.animateTo(v);
      }, 0.2f));
    }
  }

  /**
   * Bottom bar as wide as the screen, holding an optional energy bottle, the bomb, thunder and
   * meteorite buttons and a settings button in one table row.
   */
  public static class SkillBar extends Group implements Disposable {
    private final Image background = ResourceManager.newCachedImage("images/game/ingame/ui/lowerPanel.png");
    private final SkillButton bombButton;
    private final SkillButton thunderButton;
    private final SkillButton meteoriteButton;
    private EnergyBottle energyBottle;

    private SkillBar() {
      background.setWidth(EventRegistry.getScreenWidth());
      AlignUtils.matchSize(this, background);
      addActor(background);
      bombButton = new SkillButton(ItemType.GP_2_BOMB, 96);
      AlignUtils.scaleToHeight(bombButton, 96);
      thunderButton = new SkillButton(ItemType.GP_1_THUNDER, 96);
      AlignUtils.scaleToHeight(thunderButton, 96);
      meteoriteButton = new SkillButton(ItemType.GP_3_METEORITE, 96);
      AlignUtils.scaleToHeight(meteoriteButton, 96);
      {
        Actor b2 = TouchScaleHelper.addHighlightEffect(ResourceManager.newCachedImage("images/texture2d/common/settingsButton.png"));
        AlignUtils.scaleToHeight(b2, 96);
        {
          Table layout = new Table();
          // Checked once; when the service is not available the bottle is never created,
          // getEnergyBottle returns null, and the wider 65 padding spreads the remaining four
          // buttons.
          boolean available = EnergyBottleService.isAvailable();
          {
            if (available) {
              layout.add(energyBottle = new EnergyBottle()).size(96, 96).padRight(50);
            }
            float pad = available ? 50 : 65;
            layout.add(bombButton).size(96, 96).padRight(pad);
            layout.add(thunderButton).size(96, 96).padRight(pad);
            layout.add(meteoriteButton).size(96, 96).padRight(pad);
            layout.add(b2).size(96, 96);
            layout.pack();
          }
          addActor(layout);
          AlignUtils.alignToOffset(layout, 1, background, 2, 0, -15);
        }
        b2.setOrigin(1);
        ActorChains.addTimedAction(b2, 0.20000002f, 0.13333334f, () -> {
          // Taps after the game flow is over are ignored; otherwise the game is paused through the
          // flow controller.
          if (GameManager.getGameScene().flow.isOver()) return;
          GameManager.getGameWorld().getFlowController().pauseGame(true);
        });
      }
    }

    @Override
    public void dispose() {
      if (energyBottle != null)
        energyBottle.dispose();
    }

    public EnergyBottle getEnergyBottle() {
      return energyBottle;
    }

    /**
     * Speech bubble with "Unlocked at level N" shown beside a locked skill button; it removes
     * itself after 2 seconds or at the next click sound, whichever comes first.
     */
    private static class UnlockTip extends Group implements Disposable {
      public static void show(int level, Group skillBtn) {
        UnlockTip tip = new UnlockTip(level);

        skillBtn.getParent().addActor(tip);
        // Picks the side from the button's x, for example 400 in a 600-wide parent is past 300, so
        // the tip goes 110 to the left and its corner image is moved 110 to the right, back
        // towards the button.
        if (skillBtn.getX() > skillBtn.getParent().getWidth() * 0.5f) {
          AlignUtils.alignToActorOffset(tip, skillBtn, 1, -110, 100);
          AlignUtils.alignOffset(tip.background, 4, 110, 0);
        }
        else {
          AlignUtils.alignToActorOffset(tip, skillBtn, 1, 110, 100);
          AlignUtils.alignOffset(tip.background, 4, -110, 0);
        }
        tip.addAction(Actions.delay(2, Actions.removeActor()));
      }

      private final Image background = ResourceManager.newCachedImage("images/texture2d/common/bubbleCorner.png");

      private UnlockTip(int level) {
        Actor label = LabelFactory.createDefaultColoredLabel(StringUtil.format("Unlocked at level %s", level), Palette.PALETTE_18);
        label.setSize(300, 50);
        // The bubble box is 30 wider than the 300 by 50 label and 1.5 times its height, using
        // 21-pixel borders on each side.
        Image bg = ResourceManager.newSizedImage("images/texture2d/common/bubbleBox.png", label.getWidth() + 30, label.getHeight() * 1.5f, 21, 21, 21, 21);
        SceneUtils.addSized(this, bg);
        setSize(getWidth(), getHeight() + 12.25f);
        AlignUtils.align(bg, 2);
        AlignUtils.scaleToHeight(background, background.getHeight() * 0.5f);
        addActor(background);
        addActor(label);
        AlignUtils.alignOffset(label, 1, 0, 5);
        // The dismisser field is already set here, because field initializers run before the
        // constructor body even though it is declared below.
        GameLayer.clickSound.add(dismisser);
      }

      private final VoidListener dismisser = this::remove;

      @Override
      public void dispose() {
        GameLayer.clickSound.remove(dismisser);
      }

      /**
       * Routes every removal, whether by the delayed removeActor action, by the dismisser or by
       * direct calls, through dispose, so the click listener is always dropped.
       */
      @Override
      public boolean remove() {
        dispose();
        return super.remove();
      }
    }

    /**
     * Energy bottle built from layered images: a back image, a liquid charge bar, two overlay
     * images and a spine animation, all scaled 1.4 inside bottleGroup. Each energy change flies a
     * pooled particle into the liquid and then updates the fill level.
     */
    public static class EnergyBottle extends Group implements Disposable {
      private final ChargeBar liquid = new ChargeBar(ResourceManager.getCachedSprite("images/game/ingame/ui/energyBottle/energyBottle2.png"));
      private final SkeletonActor animation = ResourceManager.newSpineActor("images/dbres/nengliang_ping.json");
      private final TripleListener<Integer, Float, Float> energyListener;

      private EnergyBottle() {
        // The integer argument is ignored; the two floats are used as the stage position where the
        // change came from.
        energyListener = (aVoid, aFloat, aFloat2) -> spawnParticle(aFloat, aFloat2);
        particlePool = EnergyService.getInstance().getParticlePool();
        setSize(77.14286f, 77.14286f);
        {
          bottleGroup = new Group();
          bottleGroup.setSize(getWidth(), getHeight());
          addActor(bottleGroup);
          Image bottle = ResourceManager.newCachedImage("images/game/ingame/ui/energyBottle/energyBottle1.png");
          bottleGroup.addActor(bottle);
          AlignUtils.align(bottle, 1);
          liquid.topColor = ActorUtil.rgb(199, 77, 252);
          liquid.setChargePercent(0);
          bottleGroup.addActor(liquid);
          AlignUtils.alignOffset(liquid, 1, 0, -4);
          bottleGroup.addActor(bottle = ResourceManager.newCachedImage("images/game/ingame/ui/energyBottle/energyBottle3.png"));
          AlignUtils.align(bottle, 1);
          bottleGroup.addActor(bottle = ResourceManager.newCachedImage("images/game/ingame/ui/energyBottle/energyBottle4.png"));
          AlignUtils.align(bottle, 1);

          animation.setSize(77.14286f, 77.14286f);
          bottleGroup.addActor(animation);
          AlignUtils.align(animation, 1);

          // Scales around bottleGroup's origin, so the liquid's position inside this group is its
          // own position times this scale, which spawnParticle relies on.
          bottleGroup.setScale(1.4f);
        }
        EnergyBottleService.afterEnergyChange.add(energyListener);
      }

      // a change at (0, 0) has no source position, so the bottle is refilled without a particle
      private void spawnParticle(float x, float y) {
        if (x == 0.0f && y == 0) {
          // The fill is the energy over 100, for example an energy of 45 gives 0.45.
          setFillLevel(EnergyBottleService.getEnergy() / 100.0f);
          return;
        }
        ParticleActor o = particlePool.obtain();
        addActor(o);
        System.out.println("TuoWeiParticleActor obtain:" + o.getParticleId());
        o.start();
        // The particle starts at the source point converted from stage coordinates to this group's
        // coordinates.
        Vector2 pos = stageToLocalCoordinates(new Vector2(x, y));
        o.setPosition(pos.x, pos.y, 1);
        // Liquid centre scaled by 1.4, for example a centre x of 38.6 becomes about 54.0 in this
        // group.
        Vector2 end = new Vector2(liquid.getX(1) * bottleGroup.getScaleX(),
                liquid.getY(1) * bottleGroup.getScaleY());
        // Direction from the particle to the liquid, converted to degrees for cosDeg and sinDeg.
        float endFriectionAngle = MathUtils.atan2(end.y - o.getY(), end.x - o.getX()) * 57.295776f;
        // The control point lies 200 units from this group's origin, at 140 degrees to either side
        // of that direction, chosen at random, so successive particles curve in different ways.
        float controllerAngle = RandomUtil.randomBoolean() ? endFriectionAngle + 140 : endFriectionAngle - 140;
        float radius = 200;
        float controllerX = MathUtils.cosDeg(controllerAngle) * radius;
        float controllerY = MathUtils.sinDeg(controllerAngle) * radius;
        Vector2 controller = new Vector2(controllerX, controllerY);
        // The sequence waits 0.1 s, moves along the curve for 0.4 s, resets the particle, sets the
        // fill from the current energy, fades out over 0.4 s and removes the particle.
        o.addAction(Actions.sequence(
                Actions.delay(0.1f),
                MoveAction.create(controller, end, 0.4f, com.badlogic.gdx.math.Interpolation.sine),
                new CallAction() {
                  @Override
                  public void call() {
                    o.resetAll();
                  }
                },
                ActionFactory.runOnAct(() -> setFillLevel(EnergyBottleService.getEnergy() / 100.0f)),
                Actions.fadeOut(0.4f),
                Actions.removeActor()));
      }

      /**
       * The liquid fills at most 90 percent of the charge bar, so v = 1 gives 0.9 and v = 0.5
       * gives 0.45; at full energy the second animation plays once, and plays again on each later
       * call at full.
       */
      private void setFillLevel(float v) {
        liquid.setChargePercent(0.9f * v);
        if (v >= 1)
          animation.setAnimationByIndex(1, false);
      }

      @Override
      public void dispose() {
        EnergyBottleService.afterEnergyChange.remove(energyListener);
      }

      public ChargeBar getLiquid() {
        return liquid;
      }

      /**
       * Removing the bottle also unregisters its energy listener through dispose.
       */
      @Override
      public boolean remove() {
        dispose();
        return super.remove();
      }

      Pool<ParticleActor> particlePool;
      Group bottleGroup;
    }

    /**
     * Skill button whose look and touchability follow a ButtonState. The constructor chooses the
     * starting state from whether the skill can be used and whether a guide applies, and a 0.02 s
     * poll then moves it among FREE, HAVE_ITEM, NO_ITEM, GUIDE and DISABLE.
     */
    public static class SkillButton extends ViewportGroup {
      private final Image lockIcon;
      private final CountBadge badge;
      private final Image freeIcon;
      private boolean used;
      private final ItemType itemType;

      public enum ButtonState {
        DISABLE,
        FREE,
        GUIDE,
        GUIDE_START,
        HAVE_ITEM,
        LOCK,
        NONE,
        NO_ITEM
      }

      private ButtonState state;

      public SkillButton(ItemType type, float w) {
        this.itemType = type;
        visit(new LayoutGroup());

        {
          Image bomb = ResourceManager.newCachedImage(type.imagePath);
          AlignUtils.scaleToHeight(bomb, w);
          AlignUtils.matchSize(this, bomb);
          addActor(bomb);
        }

        badge = new CountBadge();
        addActor(badge);
        AlignUtils.alignOffset(badge, 20, 10, -8);

        freeIcon = ResourceManager.newCachedImage("images/texture2d/common/free.png");
        addActor(freeIcon);
        AlignUtils.align(freeIcon, 20);
        freeIcon.setVisible(false);

        lockIcon = ResourceManager.newCachedImage("images/texture2d/common/lock.png");
        addActor(lockIcon);
        AlignUtils.align(lockIcon, 1);
        lockIcon.setVisible(false);

        setOrigin(1);

        ButtonState buttonState = ButtonState.NONE;
        SkillService instance = SkillService.getByItemType(type);
        // A usable skill runs tryUse on tap, but only while isUsable holds. A skill that cannot be
        // used shows the unlock tip instead, with the guide level or 0 when there is no guide
        // data.
        if (instance.canUseSkill()) {
          TouchScaleHelper.addHighlightEffect(this);
          ActorChains.addTimedAction(this, 0.33333334f, 0.13333334f, () -> {
            if (!isUsable()) return;

            used = false;
            instance.tryUse(SkillService.SkillArgs.Empty);
          });
        }
        else {
          ActorChains.addTimedAction(this, 0.33333334f, 0.13333334f, () -> {
            GuideData guide = GuideData.getGameplayGuideLevel(itemType);
            UnlockTip.show(guide != null ? guide.getLevel() : 0, this);
          });
          buttonState = ButtonState.LOCK;
        }

        // Guide mode drops every listener added so far, including a lock tip tap, and runs
        // skillImpl directly instead of tryUse. It also overrides a LOCK start, and hands
        // PropUseGuide this item type and a confirm action that calls self_guide.
        if (GuideData.canGuide(instance.getItemType())) {
          clearListeners();
          TouchScaleHelper.addHighlightEffect(this);
          ActorChains.addTimedAction(this, 0.33333334f, 0.13333334f, () -> {
            if (!isUsable()) return;
            used = false;
            instance.skillImpl(SkillService.SkillArgs.Empty);
          });
          buttonState = ButtonState.GUIDE_START;
          PropUseGuide.setItemType(type);
          PropUseGuide.setConfirmAction(() -> {
            self_guide(type);
          });

          if (IngameHud.instance != null) {
            // The supplier reads the static field each time it is called, so it always asks the
            // current HUD.
            PropUseGuide.setPositionSupplier(() -> IngameHud.instance.getItemPosition(type));
          }
        }
        setState(buttonState);
        // A copy is needed because buttonState is reassigned above and so cannot be captured by
        // the lambda.
        ButtonState initialState = buttonState;
        // Every 0.02 s. A button that started locked is never updated. A used flag or the item
        // type in ballQueueB forces FREE, and used stays set until the next tap. A usable button
        // that is not FREE goes to HAVE_ITEM, or NO_ITEM at zero count, or to GUIDE in guide mode.
        // A button that is not usable goes to DISABLE unless it is in GUIDE_START.
        addAction(ActionFactory.repeat(() -> {
          if (initialState != ButtonState.LOCK) {
            if (used || GameManager.getGameScene().ballQueueB.contains(type, false)) {
              setState(ButtonState.FREE);
              used = true;
            }
            if (isUsable()) {
              if (state != ButtonState.FREE) {
                if (initialState != ButtonState.GUIDE_START) {
                  setState(type.getCount() == 0 ? ButtonState.NO_ITEM : ButtonState.HAVE_ITEM);
                }
                else if (isUsable()) {
                  setState(ButtonState.GUIDE);
                }
              }
            } else {
              if (state != ButtonState.GUIDE_START) {
                setState(ButtonState.DISABLE);
              }
            }
          }
        }, 0.02f));
      }

      /**
       * Usable only while the game flow is in GamePlay and the renderer reports that it is not
       * busy.
       */
      private boolean isUsable() {
        return GameManager.getGameScene().flow.getState() == app.game.GameFlow.State.GamePlay
                 && !GameManager.getGameRenderer().isBusy();
      }

      /**
       * Confirm action for the prop-use guide: it shows the button as GUIDE and runs the skill
       * through skillImpl rather than tryUse.
       */
      private void self_guide(ItemType type) {
        setState(ButtonState.GUIDE);
        SkillService instance = SkillService.getByItemType(type);
        instance.skillImpl(SkillService.SkillArgs.Empty);
      }

      /**
       * DISABLE only locks the layout and turns off touch, leaving the icons as they were. LOCK
       * shows the lock icon but leaves touch unchanged, so the unlock tip tap still works. The
       * other states clear the layout target only when it is LOCKED.
       */
      public void setState(ButtonState newState) {
        LayoutGroup layout = getGroup();

        switch (newState) {
          case DISABLE:
            layout.setTarget(DragState.LOCKED);
            setTouchable(Touchable.disabled);
            break;

          case FREE:
          case GUIDE:
            freeIcon.setVisible(true);
            lockIcon.setVisible(false);
            badge.setVisible(false);
            if (layout.getTarget() == DragState.LOCKED) {
              layout.setTarget(null);
            }
            setTouchable(Touchable.enabled);
            break;

          case GUIDE_START:
            freeIcon.setVisible(false);
            lockIcon.setVisible(false);
            badge.setVisible(false);
            if (layout.getTarget() == DragState.LOCKED) {
              layout.setTarget(null);
            }
            setTouchable(Touchable.enabled);
            break;

          case HAVE_ITEM:
            freeIcon.setVisible(false);
            lockIcon.setVisible(false);
            badge.setVisible(true);
            // A red badge marks the HAVE_ITEM state and a green badge the NO_ITEM state; a new
            // drawable is created on every call.
            badge.badgeImage.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(badge.redLabel));
            if (layout.getTarget() == DragState.LOCKED) {
              layout.setTarget(null);
            }
            setTouchable(Touchable.enabled);
            break;

          case LOCK:
            freeIcon.setVisible(false);
            lockIcon.setVisible(true);
            badge.setVisible(false);
            layout.setTarget(DragState.LOCKED);
            break;

          case NO_ITEM:
            freeIcon.setVisible(false);
            lockIcon.setVisible(false);
            badge.setVisible(true);
            badge.badgeImage.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(badge.greenLabel));
            if (layout.getTarget() == DragState.LOCKED) {
              layout.setTarget(null);
            }
            setTouchable(Touchable.enabled);
            break;

          default:
            break;
        }
        state = newState;
      }

      /**
       * Inner class so it can read the enclosing button's itemType. Every 0.02 s it shows the item
       * count, or "+" when the count is zero, over a red or green background that the button's
       * setState chooses.
       */
      private class CountBadge extends Group {
        private final TextureRegion redLabel = ResourceManager.loadTexture("images/texture2d/common/smallRoundRedLabel.png");
        private final TextureRegion greenLabel = ResourceManager.loadTexture("images/texture2d/common/smallRoundGreenLabel.png");
        private final Image badgeImage = new Image(redLabel);

        public CountBadge() {
          addActor(badgeImage);
          AlignUtils.matchSize(this, badgeImage);
          OutlinedLabel label = LabelPresets.createCaptionText(String.valueOf(itemType.getCount()));
          addActor(label);
          label.setAutoFit(true);
          label.setSizeAndFit(getWidth() * 0.75f, getHeight() * 0.75f);
          AlignUtils.alignOffset(label, 1, 0, getHeight() * 0.045f);
          addAction(ActionFactory.repeat(() -> {
            SkillButton t = getSkillButton();
            int itemCount = t.itemType.getCount();
            label.setText(itemCount == 0 ? "+" : String.valueOf(itemCount));
          }, 0.02f));
        }

        /**
         * Returns the SkillButton that owns this badge.
         */
        private SkillButton getSkillButton() {
          return SkillButton.this;
        }
      }
    }
  }

}
