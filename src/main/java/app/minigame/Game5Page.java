/*
 * Runs a one-chain mini-game level in which a knife rides the chain's track just ahead of the lead
 * bubble and cuts two ropes tied to a character's hands. setupLayout loads the layout, swaps the
 * character picture for a Spine actor, turns the two line images into ropes and adds actions that
 * pin the rope ends to the hand bones each frame. Each update moves the knife through
 * updatePhysics and updateKnife, then cutRope works on ropes[0] first and ropes[1] only after it.
 * Cutting the second rope drops the character and shows the lose result one second later, while
 * onWin shows the win result and marks the level passed.
 */
package app.minigame;

import app.audio.ResourceManager;

import app.audio.SoundManager;

import app.particle.ScaledParticleActor;

import app.effects.BubbleChain;

import app.effects.Rope;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Bone;

import app.json.SceneUtils;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.ball.BallActor;

import app.loader.UiLoader;

import app.spine.SkeletonActor;

import scene.action.CallAction;

import app.touch.SpineListenerAdapter;

import app.util2.RandomUtil;

import app.util2.ActorUtil;

/**
 * 第5关：刀沿轨道移动，依次割断角色两只手中的绳子；第二根绳子被割断时结束并显示失败结果。
 */
public class Game5Page extends BaseMiniGame {

	// 物理状态
	Rope[] ropes;
	/**
	 * Distance along the chain path. It never falls behind the first bubble's getSpeed() plus 30
	 * and creeps back toward that value when it is ahead.
	 */
	float pathProgress;  // 刀在轨道上的位置
	/**
	 * Set to startY in setupLayout. Cutting is tried only while the knife's bottom Y is above it.
	 */
	float floorY;        // 刀高于此Y时开始割绳
	/**
	 * Added to a rope's elemBox-local X to compare it with the knife's X in gameBox coordinates.
	 */
	float boxLeftX;      // elemBox 初始X（参考点）
	float startY;        // elemBox 初始Y
	/**
	 * Set to false every frame with a live bubble, and set to true only while cutRope is dragging
	 * a rope.
	 */
	boolean moving;      // 当前帧正在割绳
	// 角色手部骨骼
	SkeletonActor characterSpine;
	/**
	 * Bone "shou3" anchors ropes[0] and bone "shou8" anchors ropes[1].
	 */
	Bone leftHand;
	Bone rightHand;
	// 美术元素
	Group gameBox, roadPath, shooter, elemBox;
	Image boxBg, rolePic, line1, line2, firePoolPic;
	Image knife;

	@Override
	protected int getBallCount() { return 1; }

	@Override
	protected String getBackgroundPath() { return "images/texture2d/miniGame/game5/save5-bg.jpg"; }

	/**
	 * Converts the shooter's centre to root coordinates inside the shared SceneUtils.scratchVector
	 * and returns that same object. A caller must copy it before anything else writes to the
	 * scratch vector.
	 */
	@Override
	protected Vector2 getBallPosition() {
		Vector2 v = SceneUtils.scratchVector;
		v.set(shooter.getWidth() / 2, shooter.getHeight() / 2);
		shooter.localToAscendantCoordinates(root, v);
		return v;
	}

	/**
	 * Builds the track from roadPath using the gameBox position cast to int, so fractional offsets
	 * are dropped. idx is ignored because the level has one chain.
	 */
	@Override
	protected void setupBall(BubbleChain chain, int idx) {
		int offsetX = (int) gameBox.getX();
		int offsetY = (int) gameBox.getY();
		chain.buildPath(roadPath, offsetX, offsetY, "images/texture2d/miniGame/game5/save5-guidao.png");
	}

	/**
	 * The layout must be loaded first, because every findActor below reads from it, and the ropes
	 * must exist before the per-frame pinning action dereferences them.
	 */
	@Override
	protected void setupLayout() {
		UiLoader.load("pages/main/miniGame/pageGame5.json", root, null, false);

		loadSpeedConfig();

		gameBox    = (Group) root.findActor("gameBox");
		roadPath   = (Group) gameBox.findActor("roadPath");
		shooter    = (Group) gameBox.findActor("shooter");
		elemBox    = (Group) gameBox.findActor("elemBox");
		boxBg      = (Image) elemBox.findActor("boxBg");
		rolePic    = (Image) elemBox.findActor("rolePic");
		line1      = (Image) elemBox.findActor("line1");
		line2      = (Image) elemBox.findActor("line2");
		firePoolPic = (Image) elemBox.findActor("firePoolPic");
		knife      = (Image) gameBox.findActor("knife");

		// 角色 Spine
		characterSpine = ResourceManager.newSpineActor("images/texture2d/miniGame/game5/pe/YuanShiRenHelp3.json");
		SceneUtils.replaceActor(characterSpine, rolePic);
		// 获取手部骨骼，用于固定绳子末端
		leftHand  = characterSpine.getSkeleton().findBone("shou3");
		rightHand = characterSpine.getSkeleton().findBone("shou8");
		// Animation 3 loops as the idle pose.
		characterSpine.setAnimationByIndex(3, true);
		// Only the one-shot animation 1 returns to idle when it completes. Animations 0 and 2, set
		// on lose and win, are left running.
		characterSpine.getAnimationState().addListener(new SpineListenerAdapter(characterSpine){
			@Override
			public void complete(TrackEntry entry) {
				if(entry.getAnimation() == target.getSkeleton().getData().getAnimations().get(1)){
					target.setAnimationByIndex(3, true);
				}
			}
		});
		// Plays animation 1 every 3 to 8 seconds. After each play, the next wait also includes
		// that animation's length, so the pause counts from its end. Once won is set, the next
		// expiry returns true and the action is removed.
		characterSpine.addAction(new Action() {
			float timer = RandomUtil.randomFloat(3f,8f);
			@Override
			public boolean act(float delta) {
				if((timer-=delta) <= 0){
					timer = RandomUtil.randomFloat(3f,8f)+characterSpine.getAnimationDuration(1);
					if(won){
						return true;
					}
					characterSpine.setAnimationByIndex(1, false);
				}
				return false;
			}
		});

		// 刀
		knife.setOrigin(8);

		// 初始化2条绳子
		ropes = new Rope[2];
		// Order matters: line1 becomes ropes[0], tied to the left hand and cut first.
		replaceWithRope(0, line1);
		replaceWithRope(1, line2);

		// These are read after the ropes are added, from elemBox's layout position.
		boxLeftX = elemBox.getX();
		startY   = elemBox.getY();
		floorY   = startY;

		// 火池粒子
		ScaledParticleActor rongYanParticle = ResourceManager.createParticleEffect("images/texture2d/miniGame/game5/pe/particle/rongyan_particle");
		// The lava particle is centred on the fire pool, raised 112 units and added beside it
		// rather than inside it.
		firePoolPic.getParent().addActor(rongYanParticle);
		ActorUtil.centerOnBounds(rongYanParticle, firePoolPic);
		rongYanParticle.moveBy(0, 112);
		rongYanParticle.start();

		// 每帧把绳子末端节点固定到对应手部骨骼的位置（换算到 elemBox 本地坐标）
		characterSpine.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if(won && succeeded){
					return true;
				}
				Rope rope = ropes[0];
				if(rope != null){
					// Bone world coordinates become elemBox-local by subtracting elemBox's
					// position, plus gameBox's Y on the vertical axis only.
					float xx = leftHand.getWorldX() - elemBox.getX();
					float yy = leftHand.getWorldY() - elemBox.getY() - gameBox.getY();
					rope.getTailNode().setPosition(xx, yy);
				}
				rope = ropes[1];
				if(rope != null){
					float xx = rightHand.getWorldX() - elemBox.getX();
					float yy = rightHand.getWorldY() - elemBox.getY() - gameBox.getY();
					rope.getTailNode().setPosition(xx, yy);
				}
				return false;
			}
		});
	}

	@Override
	protected void onStart() {
	}
	/**
	 * 用 Rope 替换 elemBox 中的绳子图片
	 */
	private void replaceWithRope(int index, Image actor) {
		int nodeCount = Math.round((elemBox.getHeight() + 200 - (actor.getY(1)))/10);
		Rope rope = new Rope(nodeCount, 10f);
		elemBox.addActor(rope);
		rope.setPosition(actor.getX(1), actor.getY(1)+rope.getLength(), 1);
		ropes[index] = rope;
		actor.remove();
	}

	@Override
	protected void updateGame(float delta) {
		updatePhysics(delta);
	}

	/**
	 * baseSpeed is reset to currentSpeed on every frame so that updateKnife can halve it again for
	 * that frame only.
	 */
	private void updatePhysics(float delta) {
		baseSpeed = currentSpeed;
		BallActor lastBubble = ballList.get(0).getFirstBubble();
		if(lastBubble != null){
			// For example, if getSpeed() is 500, the target is 530. A progress of 520 snaps
			// forward to 530, while 600 shrinks by currentSpeed*2*delta, which is 3.2 at a speed
			// of 100 and 60 fps. Overshooting below the target is caught by the snap on the next
			// frame.
			float nextPos = lastBubble.getSpeed()+30;
			if(pathProgress < nextPos){
				pathProgress = nextPos;
			}else if(pathProgress> nextPos){
				pathProgress -= currentSpeed*2*delta;
			}
			updateKnife();
			moving = false;

			// At most one rope is handled per frame, and ropes[1] is reached only after ropes[0]
			// is cleared.
			if(knife.getY() > floorY){
				if (ropes[0] != null) {
					cutRope(0);
				}else if (ropes[1] != null) {
					cutRope(1);
				}
			}
		}
	}

	/**
	 * getPathPoint returns x, y and angle. The knife's left-centre, alignment 8, sits on the
	 * point, shifted into gameBox space by subtracting gameBox's Y.
	 */
	private void updateKnife() {
		float[] position = ballList.get(0).getPathPoint(this.pathProgress);
		knife.setPosition(position[0], position[1]-gameBox.getY(), 8);
		knife.setRotation(position[2]);
		// From progress 2280 onward, the chain runs at half speed for the frame.
		if(pathProgress >= 2280){
			baseSpeed = currentSpeed*0.5f;
		}
	}

	/**
	 * Compares the knife's right edge with the rope's centre X in gameBox space. Until the edge
	 * passes that X, the rope is pulled with zero offset.
	 */
	private void cutRope(int idx) {
		Rope rope = ropes[idx];
		float knifeX = knife.getRight();
		float rightX = rope.getX(1) + boxLeftX;
		if (knifeX <= rightX) {
			rope.pullRope(0);
			return;
		}else{
			moving = true;
			// diffX is zero or negative, and its size is how far the blade has passed the rope.
			// getY(16) uses right alignment, which gives the knife's vertical centre, measured
			// from elemBox's starting Y.
			float diffX = (rightX-knifeX);
			float knifeY = knife.getY(16) - startY;
			// Grabs the nearest node once, on first contact, and keeps dragging the same node on
			// later frames.
			if(rope.getGrabbedNode() == null){
				rope.grabNearestNode(knifeY);
			}
			rope.pullRope(-diffX);
			// For example, a rope at X 400 is pulled 30 when the knife edge is at 430 and snaps
			// when it reaches 460. The slot is cleared at once so that the next frame moves on to
			// the other rope, and the rope fades out over 0.1 s before it is removed.
			if(Math.abs(diffX) >= 60){
				ropes[idx] = null;
				rope.addAction(Actions.sequence(Actions.fadeOut(0.1f),Actions.removeActor()));
				if(idx == 0) {
					// The first cut sets the IK mix to 0 and clears the slot attachment, then
					// spawns the rope particle and plays the cut sound.
					characterSpine.getSkeleton().findIkConstraint("ik3").setMix(0);
					characterSpine.getSkeleton().findSlot("shoulian1").setAttachment(null);
					ScaledParticleActor particleEffect = ResourceManager.createParticleEffect("images/texture2d/miniGame/game5/pe/particle/shengzi");
					characterSpine.getParent().addActor(particleEffect);
					particleEffect.setPosition(rope.getX(1) + diffX, knifeY);
					particleEffect.setRemoveOnComplete();
					SoundManager.playEffectOnce("sound/se/miniGame/save1-shenzi.mp3");
				}else if(idx == 1){
					ScaledParticleActor particleEffect = ResourceManager.createParticleEffect("images/texture2d/miniGame/game5/pe/particle/shengzi");
					characterSpine.getParent().addActor(particleEffect);
					particleEffect.setPosition(rope.getX(1) + diffX, knifeY);
					particleEffect.setRemoveOnComplete();
					SoundManager.playEffectOnce("sound/se/miniGame/save1-shenzi.mp3");
					// Cutting the second rope ends the level.
					onWin2();
				}

			}
		}
	}

	/**
	 * The won guard makes it run once. It clears flying balls, drops the character 200 units in
	 * 0.2 s, plays animation 0 once and shows the lose result after 1 second.
	 */
	private void onWin2() {
		if (won) return;
		won = true;
		scoreBoard.clearFlyingBalls();
		characterSpine.addAction(Actions.moveBy(0, -200, 0.2f, com.badlogic.gdx.math.Interpolation.pow2In));
		characterSpine.setAnimationByIndex(0, false);
		root.addAction(Actions.delay(1, new CallAction() {
			@Override
			public void call() {
				showLoseResult();
			}
		}));
	}
	/**
	 * Loops animation 2, records Game5 as passed and shows the win result after a 1-second delay.
	 */
	@Override
	protected void onWin() {
		characterSpine.setAnimationByIndex(2, true);
		com.badlogic.gdx.module.minigame.data.MiniGameLevel.Game5.setPassed();
		root.addAction(Actions.delay(1, new CallAction() {
			@Override
			public void call() {
				showWinResult();
			}
		}));
	}

	@Override
	protected void resetState() {
	}
}
