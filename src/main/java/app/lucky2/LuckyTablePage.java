/*
 * Lucky slot-machine page with three symbol wheels, a spin button that costs tokens according to a
 * selectable multiplier, and a points bar toward the next reward. The constructor looks up the
 * layout's actors and records each wheel's centre, then setupPage wires the wheels, buttons and
 * labels. A spin deducts tokens and may preset matching stop symbols; when the third wheel's
 * callback fires, settleSpin reports the three prizes to the dialog. showReward animates a payout
 * from one wheel, and refreshProgress claims rewards once the points reach the target.
 */
package app.lucky2;

import app.activity.ActivityTimeUpdate;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.audio.ResourceManager;
import callback.ActionCallback;
import app.callback.Callback;
import app.lucky.LuckyActivity;
import app.lucky.LuckyPrize;
import app.scene.ProgressBarActor;
import app.ui.popup.RewardPanel;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import scene.action.CallAction;

public class LuckyTablePage extends Group {

    final LuckyActivity	gameState;
    final LuckyRollDialog	resultListener;

    Image	boxBg;

    Group				processBox;
    Image	barPic;
    Image	targetPic;
    Image	rewardPic;
    OutlinedLabel		lbBar;
    OutlinedLabel		lbTime;

    Group				allClaimedBox;

    Group				scrollBox;
    Group				scroll1;
    Group				scroll2;
    Group				scroll3;
    Image	upperBox;

    Image	arrowR;
    Image	arrowL;

    Group				btnSpin;
    Image	iconToken;
    OutlinedLabel		lbCost;
    Group				btnMultSpin;
    OutlinedLabel		lbMult;

    ProgressBarActor	progressBar;

    RewardPanel		rewardView;

    SymbolWheel[]	slots = new SymbolWheel[3];
    /**
     * Wheel centres in page coordinates, indexed like slots; showReward uses them as spawn points.
     */
    Vector2[]		slotAnchors = new Vector2[slots.length];
    /**
     * Set when a spin starts and cleared only in settleSpin, so clicks during a spin are refused.
     */
    boolean		spinning;

    MultSelector tokenActor = new MultSelector();

    private void setupPage() {
	rewardView = new RewardPanel(rewardPic.getWidth(), rewardPic.getHeight());
	app.json.SceneUtils.replaceActor(rewardView, rewardPic);
	rewardView.setData(gameState.getFirstUnclaimedReward());

	progressBar = app.json.SceneUtils.addHorizon(barPic);
	processBox.addListener(new app.touch.TapColorListener() {
	    @Override
	    public void onTapped(Actor actor) {
		LevelRewardsDialog lvRwdDlg = new LevelRewardsDialog(gameState);
		lvRwdDlg.showOnStage();
	    }
	});

	int needed = gameState.getPointsNeeded();
	int gap = gameState.getPointsGap();
	lbBar.setText(app.json.SceneUtils.formatRatio(needed, gap));
	progressBar.setProgress((float) needed / gap, true);
	if (gap == 0) {
	    processBox.setVisible(false);
	    allClaimedBox.setVisible(true);
	}

	Group[] rollBoxes = new Group[]{scroll1, scroll2, scroll3};
	for (int i = 0; i < slots.length; i++) {
	    SymbolWheel slot = new SymbolWheel();
	    slots[i] = slot;
	    slot.setSize(rollBoxes[i].getWidth(), rollBoxes[i].getHeight());
	    slot.layoutSymbols();

	    // Each wheel sits inside a ScrollPane of its own size, so the pane clips any symbols that
	    // scroll outside the box.
	    Actor slotRoot = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(slot);
	    slotRoot.setSize(slot.getWidth(), slot.getHeight());
	    rollBoxes[i].addActor(slotRoot);
	}

	addActor(tokenActor);
	app.util2.ActorUtil.disable(tokenActor);
	tokenActor.setPosition(310, 370);
	tokenActor.setVisible(false);
	lbMult.setText("x" + tokenActor.getSelectedMultiplier());
	app.json.SceneUtils.addListenerAndLock(btnMultSpin, new app.touch.TapColorListener() {
	    @Override
	    public void onTapped(Actor actor) {
		tokenActor.clearActions();
		tokenActor.setVisible(true);
		tokenActor.getColor().a = 1;
		// The selector shows for 1.5 s after a tap, fades out over 0.1 s and then hides; clearing
		// its actions first restarts that timer on repeated taps.
		tokenActor.addAction(Actions.sequence(Actions.delay(1.5f), Actions.fadeOut(.1f), Actions.visible(false)));
		tokenActor.advance();
		lbMult.setText("x" + tokenActor.getSelectedMultiplier());
		// The cost label follows the multiplier, because a spin deducts that many tokens.
		lbCost.setText("-" + tokenActor.getSelectedMultiplier());
	    }
	});

	app.json.SceneUtils.addListenerAndLock(btnSpin, new app.touch.TapColorListener() {
	    @Override
	    public void onTapped(Actor actor) {
		onSpinClicked();
	    }
	});

	if (app.json.SceneUtils.isDebugMode()) {
	    app.ui5.ItemCard btnGiveToken = app.json.SceneUtils.createLabelButton("Token");
	    addActor(btnGiveToken);
	    btnGiveToken.setPosition(getWidth() - 30, getHeight() - 240, Align.topRight);
	    btnGiveToken.setClickCallback(new Callback<Actor>() {
		@Override
		public void call(Actor sender) {
		    gameState.getTokens().increment(10);
		}
	    });
	    app.util2.Log.trace("AMNetLucky", "DEBUG ON");
	}

	ActivityTimeUpdate countdownTask = new ActivityTimeUpdate(gameState, lbTime, true);
	lbTime.addAction(countdownTask);
    }

    private void settleSpin(int mult) {
	LuckyPrize[] prizes = new LuckyPrize[]{
	    slots[0].getCurrentSymbol(),
	    slots[1].getCurrentSymbol(),
	    slots[2].getCurrentSymbol()
	};
	// A triple is three equal prizes; the wheels then bounce, and the report waits 0.7 s so the
	// bounce can be seen.
	boolean triple = prizes[0] == prizes[1] && prizes[0] == prizes[2];
	if (triple) {
	    slots[0].bounceCurrent();
	    slots[1].bounceCurrent();
	    slots[2].bounceCurrent();
	    addAction(Actions.delay(.7f, new CallAction() {
		@Override
		public void call() {
		    spinning = false;
		    resultListener.onRollEnd(prizes, mult);
		}
	    }));
	} else {
	    spinning = false;
	    resultListener.onRollEnd(prizes, mult);
	}
    }

    public LuckyTablePage(final LuckyActivity state, LuckyRollDialog listener) {
	gameState = state;
	resultListener = listener;
	app.loader.UiLoader.load("pages/active/actlucky/pageBoxLuckyTable.json", this, null, true);

	boxBg = findActor("boxBg");

	processBox = findActor("processBox");
	barPic = processBox.findActor("barPic");
	targetPic = processBox.findActor("targetPic");
	rewardPic = processBox.findActor("rewardPic");
	lbBar = processBox.findActor("lbBar");
	lbTime = processBox.findActor("lbTime");

	allClaimedBox = findActor("allClaimedBox");

	scrollBox = findActor("scrollBox");
	scroll1 = scrollBox.findActor("scroll1");
	scroll2 = scrollBox.findActor("scroll2");
	scroll3 = scrollBox.findActor("scroll3");
	upperBox = scrollBox.findActor("upperBox");

	arrowR = scrollBox.findActor("arrowR");
	arrowL = scrollBox.findActor("arrowL");

	btnSpin = findActor("btnSpin");
	iconToken = btnSpin.findActor("iconToken");
	lbCost = btnSpin.findActor("lbCost");

	btnMultSpin = findActor("btnMultSpin");
	lbMult = btnMultSpin.findActor("lbMult");

	allClaimedBox.setVisible(false);

	// Each scroll box's centre is converted into this page's coordinates once, at construction.
	slotAnchors[0] = scroll1.localToAscendantCoordinates(this, new Vector2(scroll1.getWidth() / 2, scroll1.getHeight() / 2));
	slotAnchors[1] = scroll2.localToAscendantCoordinates(this, new Vector2(scroll2.getWidth() / 2, scroll2.getHeight() / 2));
	slotAnchors[2] = scroll3.localToAscendantCoordinates(this, new Vector2(scroll3.getWidth() / 2, scroll3.getHeight() / 2));

	setupPage();
    }

    public Vector2 getTargetCenter() {
	return app.json.SceneUtils.centerInRoot(targetPic);
    }

    public void showReward(final String icon, int num, int val, int idx, Vector2 targetPos, final ActionCallback onAllDone) {
	// The target is converted into page coordinates so the flight happens in the same space as the
	// icons.
	targetPos = app.json.SceneUtils.remapToLocal(this, targetPos);

	for (int i = 0; i < num; i++) {
	    Actor original = ResourceManager.newCachedImage(icon);
	    addActor(original);
	    app.util2.ActorUtil.disable(original);
	    // Each icon starts within 20 units of the wheel centre on both axes.
	    original.setPosition(slotAnchors[idx].x + app.util2.RandomUtil.randomFloat(-20, 20), slotAnchors[idx].y + app.util2.RandomUtil.randomFloat(-20, 20), Align.center);
	    original.setOrigin(Align.center);
	    original.setScale(0);
	    // Icon i waits i*0.05 s, pops in over 0.2 s, holds for 0.4 s, flies for 0.2 s and shrinks
	    // over 0.1 s; with num 3, the last icon finishes at 0.1 + 0.9 = 1.0 s.
	    SequenceAction anim = Actions.sequence(
		Actions.delay(i * .05f),
		Actions.scaleTo(1, 1, .2f, Interpolation.bounceOut),
		Actions.delay(.4f),
		Actions.moveToAligned(targetPos.x, targetPos.y, Align.center, .2f, Interpolation.circleIn),
		Actions.scaleTo(0, 0, .1f));
	    // Only the last icon carries onAllDone, so it fires once, after the final icon lands; with
	    // num 0 it never fires.
	    if (i == num - 1 && onAllDone != null) {
		anim.addAction(new CallAction() {
		    @Override
		    public void call() {
			onAllDone.call();
		    }
		});
	    }
	    anim.addAction(Actions.removeActor());
	    original.addAction(anim);
	}

	Actor valueLabel = app.ui3.LabelFactory.createBoldColoredLabel("+" + val, Color.GREEN);
	valueLabel.getColor().a = 0;
	addActor(valueLabel);
	Vector2 startPos = slotAnchors[idx];
	// The +val label appears 190 units above the wheel centre, fades in at 0.2 s and fades out 0.7
	// s later.
	valueLabel.setPosition(startPos.x, startPos.y + 190, Align.center);
	valueLabel.addAction(Actions.sequence(
	    Actions.delay(.2f),
	    Actions.fadeIn(.1f),
	    Actions.delay(.7f),
	    Actions.fadeOut(.1f),
	    Actions.removeActor()));
    }

    protected void onSpinClicked() {
	if (spinning) {
	    return;
	}

	int mult = tokenActor.getSelectedMultiplier();
	// With too few tokens for the chosen multiplier, a toast is shown and the tokens, counter and
	// wheels are left untouched.
	if (gameState.tokenCount() < mult) {
	    app.json.SceneUtils.showQuickToast(com.badlogic.gdx.constants.GameStrings.passLevelToGetMoreLuckyTokens);
	    return;
	}

	spinning = true;
	gameState.getTokens().setValue(gameState.tokenCount() - mult);
	// The turn counter is incremented before it is read, so successive spins after a reset read 1,
	// 2 and 3.
	gameState.getTurnTimes().increment(1);

	int idx0 = -1, idx1 = -1, idx2 = -1;
	int turns = gameState.getTurnTimes().getValue();
	// From the third spin on, the stop symbols may be preset
	if (turns > 2) {
	    // When the first draw reaches 500, wheels 0 and 1 share one random prize index; a second
	    // draw of at least 200 gives wheel 2 the same index, forcing a triple. The counter resets
	    // either way, so this check comes round every third spin.
	    if (app.util2.RandomUtil.randomInt(1000) >= 500) {
		idx1 = app.util2.RandomUtil.randomInt(LuckyPrize.values().length);
		idx0 = idx1;
		if (app.util2.RandomUtil.randomInt(1000) >= 200) {
		    idx2 = idx1;
		}
	    }
	    gameState.getTurnTimes().setValue(0);
	}

	// -1 is passed for any wheel with no preset index. Only the third wheel gets the callback,
	// which settles the spin using the multiplier captured at click time.
	slots[0].spinTo(4, idx0, null);
	slots[1].spinTo(8, idx1, null);
	slots[2].spinTo(12, idx2, () -> settleSpin(mult));

	arrowL.setOrigin(Align.center);
	arrowR.setOrigin(Align.center);
	// The left arrow wiggles 5 times (0.5 s) and the right arrow 10 times (1.0 s), each swing
	// going 60 degrees out and back.
	arrowL.addAction(Actions.repeat(5, Actions.sequence(Actions.rotateBy(-60, .05f), Actions.rotateBy(60, .05f))));
	arrowR.addAction(Actions.repeat(10, Actions.sequence(Actions.rotateBy(60, .05f), Actions.rotateBy(-60, .05f))));
    }

    public void refreshProgress() {
	int needed = gameState.getPointsNeeded();
	int gap = gameState.getPointsGap();
	lbBar.setText(app.json.SceneUtils.formatRatio(needed, gap));
	progressBar.setProgress((float) needed / gap, true);
	if (gap == 0) {
	    processBox.setVisible(false);
	    allClaimedBox.setVisible(true);
	}

	// When the points reach the target, the first unclaimed reward is claimed. On completion the
	// callback marks it, shows the next reward and calls refreshProgress again, so several
	// thresholds reached at once are claimed one after another.
	if (needed >= gap) {
	    final RewardGroup reward = gameState.getFirstUnclaimedReward();
	    if (reward != null) {
		com.badlogic.gdx.service.RewardService.claim("NetLucky", reward, () -> {
		    gameState.markClaimed(reward.from);
		    RewardGroup next = gameState.getFirstUnclaimedReward();
		    if (next != null) {
			rewardView.setData(next);
		    }
		    refreshProgress();
		});
	    }
	}
    }
}
