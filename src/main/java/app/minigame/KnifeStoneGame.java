/*
 * Runs a one-chain mini game in which a knife rides the chain's track just ahead of the first
 * ball, next to a stone held by three ropes. Each frame the knife is placed first and, once past
 * 2100, pulls rope 2 and, after that breaks, rope 1; only then does the stone sway, and it stays
 * still in any frame where a rope was pulled. Breaking rope 1 sets won, drops the stone and shows
 * the lose dialog, while reaching the target with the chain cleared goes through onWin to the win
 * dialog. A spine character replaces the page's role picture, looping animation 0 or 2 and playing
 * animation 1 at random intervals.
 */
package app.minigame;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.audio.ResourceManager;
import app.audio.SoundManager;

import game.ball.BallActor;

import app.effects.BubbleChain;
import app.effects.Rope;

import app.json.SceneUtils;

import app.particle.ScaledParticleActor;

import app.spine.SkeletonActor;

import app.touch.SpineListenerAdapter;

import app.loader.UiLoader;

import app.util2.RandomUtil;

import scene.action.CallAction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * 拔刀石小游戏
 *
 */
public class KnifeStoneGame extends BaseMiniGame {

    /**
     * 石头本体
     */
    com.badlogic.gdx.scenes.scene2d.ui.Image stoneImage;

    /**
     * 引导线
     */
    com.badlogic.gdx.scenes.scene2d.ui.Image guideLine1, guideLine2, guideLine3;
    
    /**
     * 刀
     */
    com.badlogic.gdx.scenes.scene2d.ui.Image knife;
    
    /**
     * 石头周围的绳子
     */
    Rope[] stones;
    
    /**
     * 刀按照轨道的移动进度
     */
    float progress;
    
    /**
     * 绳子是否正被刀拉动
     */
    boolean moving;
    
    /**
     * 动画角色
     */
    SkeletonActor spineAnimation;
    
    /**
     * 当前循环动画的索引
     */
    int animIndex = 0;
    
    /**
     * 石头自身动画行为
     */
    Action stoneMover;


    @Override
    protected void resetState() {
        // This value is replaced when setupLayout calls loadSpeedConfig, which init runs after
        // resetState; target then comes from ballTotal, or 120 by default.
        target = 10;

        count = 0;
    }

    /**
     * Nodes found in the loaded page: gameBox holds the track, shooter and elemBox, and its x and
     * y offset the chain path.
     */
    Group gameBox, roadPath, shooter, elemBox;

    com.badlogic.gdx.scenes.scene2d.ui.Image boxPic, rolePic;

    /**
     * stoneBox is the parent of the stone image and the ropes, and its height decides each rope's
     * length.
     */
    Group stoneBox;

    @Override
    protected void setupLayout() {
        // The page must be loaded into root before loadSpeedConfig looks up DataSet and before the
        // lookups below; each named node must exist and have the type it is cast to.
        UiLoader.load("pages/main/miniGame/pageGame1.json", root, null, false);
        
        // 初始化球速度
        loadSpeedConfig();
        
        // 获取各个面板上的组件
        roadPath = (Group)(gameBox = (Group)root.findActor("gameBox")).findActor("roadPath");  // 光球移动路线
        // gameBox is assigned inside this expression and reused on the following lines, so this
        // lookup has to come first.
        shooter = (Group) gameBox.findActor("shooter");  // 发射器位置
        boxPic = (com.badlogic.gdx.scenes.scene2d.ui.Image)(elemBox = (Group)gameBox.findActor("elemBox")).findActor("boxPic");
        rolePic = (com.badlogic.gdx.scenes.scene2d.ui.Image)elemBox.findActor("rolePic");  // 人物
        stoneImage = (com.badlogic.gdx.scenes.scene2d.ui.Image)(stoneBox = (Group)elemBox.findActor("stoneBox")).findActor("stonePic");  // 石头
        guideLine1 = (com.badlogic.gdx.scenes.scene2d.ui.Image)stoneBox.findActor("line1");  // 引导线1
        guideLine2 = (com.badlogic.gdx.scenes.scene2d.ui.Image)stoneBox.findActor("line2");  // 引导线2
        guideLine3 = (com.badlogic.gdx.scenes.scene2d.ui.Image)stoneBox.findActor("line3");  // 引导线3

        //替换人物
        SceneUtils.replaceActor(spineAnimation = ResourceManager.newSpineActor("images/texture2d/miniGame/spine1/YuanShiRen.json"), rolePic);
        // Starts looping animation 0 and records 0 in animIndex, which the listener and
        // updateKnife use to know which loop to return to.
        spineAnimation.setAnimationByIndex(0, true);
        animIndex = 0;
        // 添加动画事件监听器
        spineAnimation.getAnimationState().addListener(new SpineListenerAdapter(spineAnimation) {
            // When the one-shot animation 1 completes, the loop recorded in animIndex resumes;
            // updateKnife may have switched that index between 0 and 2 while animation 1 was
            // playing.
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry event) {
                // 检测是否为第二个动画
                if (event.getAnimation() == target.getSkeleton().getData().getAnimations().get(1)) {
                    // 恢复当前索引对应的循环动画
                    target.setAnimationByIndex(animIndex, true);
                }
            }
        });
        // 人物的随机动画
        spineAnimation.addAction(new Action() {
            // The first play comes 3 to 8 seconds in; each later wait adds animation 1's duration,
            // so the next play starts 3 to 8 seconds after the current one ends. Once won,
            // returning true finishes the action and the random plays stop.
            float timer = RandomUtil.randomFloat(3, 8);

            @Override
            public boolean act(float delta) {
                this.timer -= delta;

                if (this.timer <= 0) {
                    // 重置计时，并加上动画时长
                    this.timer = RandomUtil.randomFloat(3, 8) + spineAnimation.getAnimationDuration(1);

                    //游戏结束不播放该动画
                    if (won) return true;

                    spineAnimation.setAnimationByIndex(1, false);
                }
                return false;
            }
        });
        
        // 设置石头图片的旋转中心
        stoneImage.setOrigin(40, 15);

        // 创建并添加刀图片
        knife = ResourceManager.newCachedImage("images/texture2d/miniGame/game1/save1-knife.png");
        root.addActor(knife);
        // Alignment 16 is the right edge, so the knife turns about its right-edge midpoint, the
        // same point updateKnife places on the track.
        knife.setOrigin(16);  // 按对齐方式16设置旋转中心点

        // 创建绳子数组，长度为引导线的数量
        stones = new Rope[3];
        
        // 为每个引导线创建绳子并添加到石头上
        placeStone(0, guideLine1);
        // placeStone builds each rope from 10-unit nodes reaching from the guide line's centre to
        // 200 above stoneBox's top: with a stoneBox height of 300 and a line centred at y 100,
        // round((300 + 200 - 100) / 10) gives 40 nodes. The guide line is removed afterwards.
        placeStone(1, guideLine2);
        placeStone(2, guideLine3);
        
        // 将第二根绳子置于底层
        stones[1].toBack();
        
        // Sways the stone between 5 left and 5 right of its starting x with sine easing, 1 second
        // per leg: first toward originX - 5, then each leg aims at the other side and starts from
        // wherever the stone is. It is not attached to an actor; updateGame calls act itself, so
        // it runs only while the game is unpaused and not won.
        stoneMover = new Action() {
            // 原始x坐标
            float originX;
            // 起始x坐标
            float startX;
            // 结束x坐标
            float endX;
            // 插值持续时间
            float duration;
            // 已经过的时间
            float elapsed;

            {
                // 获取石头当前的x坐标
                startX = originX = stoneImage.getX();
                // 设置结束位置为起始位置减去5个单位
                endX = originX - 5;
                // 设置插值持续时间为1秒
                duration = 1f;
                // 初始化已经过时间为0
                elapsed = 0;
            }

            @Override
            public boolean act(float delta) {
                // 如果没有移动，则执行移动逻辑
                if (!moving) {
                    // 更新已经过时间
                    elapsed += delta;
                    // 使用插值计算石头的新x坐标
                    float x = Interpolation.sine.apply(startX, endX, elapsed / duration);
                    // 设置石头的新x坐标
                    stoneImage.setX(x);
                    
                    // 遍历所有绳子，调整绳子的节点位置
                    for (Rope stone : stones) {
                        // Ropes are shifted by the stone's offset from originX, e.g. -3 when the
                        // stone is 3 left; broken ropes are null and skipped.
                        if (stone != null) stone.stretchNodes(x - originX);
                    }

                    // 如果插值过程已经达到持续时间
                    if (elapsed >= duration) {
                        // 如果结束位置大于原始位置
                        if (endX > originX) {
                            // 将结束位置设置为原始位置减去5个单位
                            endX = originX - 5;
                        } else {
                            // 否则将结束位置设置为原始位置加上5个单位
                            endX = originX + 5;
                        }
                        
                        // 更新起始位置为石头当前的x坐标
                        startX = stoneImage.getX();
                        // 重置已经过时间为0
                        elapsed = 0;
                    }
                }
                return false;
            }
        };
    }


    /**
     * 在引导线位置创建绳子，并移除引导线
     * @param i 绳子索引
     * @param line 引导线的图片对象
     */
    private void placeStone(int i, com.badlogic.gdx.scenes.scene2d.ui.Image line) {
        // 从引导线的中心到石头box顶部上方200处的距离，除以节点长度以便算出要连接几个节点
        int l = Math.round((stoneBox.getHeight() + 200 - line.getY(1)) / 10f);

        // 创建绳子对象，包含l个节点，每个节点间距10
        Rope stone = new Rope(l, 10);

        // 将绳子添加到石头box中
        stoneBox.addActor(stone);

        // 根据引导线的位置设置绳子的初始位置
        stone.setPosition(line.getX(1), line.getY(1) + stone.getLength(), 1);

        // 将绳子存储到数组中
        stones[i] = stone;

        // 从场景中移除引导线
        line.remove();
    }


    /**
     * 更新刀的位置与旋转角度，以及人物动画
     */
    private void updateKnife() {
        // 获取球链路径上当前进度的位置与旋转角度
        float[] point = ballList.get(0).getPathPoint(progress);
        // 设置刀图片的位置
        knife.setPosition(point[0], point[1], 16);
        // 设置刀图片的旋转角度
        knife.setRotation(180 + point[2]);

        // 如果进度达到1800，切换到动画2
        if (progress >= 1800) {
            // Crossing 1800 switches the recorded loop to 2 once; animation 2 starts now only if
            // track 0 reports complete, otherwise the complete listener starts it when animation 1
            // ends.
            if (animIndex == 0) {
                if (spineAnimation.getAnimationState().getTracks().get(0).isComplete()) {
                    spineAnimation.setAnimationByIndex(2, true);
                }
                animIndex = 2;
            }
        } else {
            // 否则切换回待机动画
            if (animIndex == 2) {
                if (spineAnimation.getAnimationState().getTracks().get(0).isComplete()) {
                    spineAnimation.setAnimationByIndex(0, true);
                }
                animIndex = 0;
            }
        }
        // 如果进度达到2100，将球链的速度设置为当前速度的一半
        if (progress >= 2100) {
            // This leaves baseSpeed below a positive currentSpeed until the next updateKnifeFlight
            // resets it, and that gap is what the highlight overlay in BaseMiniGame tests.
            baseSpeed = currentSpeed * 0.5f;
        }
    }


    /**
     * 刀拉动绳子
     * @param i 绳子的索引
     */
    private void throwStone(int i) {
        Rope rope = stones[i]; // 获取绳子
        // With the knife's right edge on the track point, this is its left end in root
        // coordinates.
        float x = knife.getX(16) - knife.getWidth(); // 刀的左端坐标
        Vector2 vector = SceneUtils.scratchVector; // 重用的向量
        vector.set(rope.getWidth() / 2, rope.getHeight() / 2); // 绳子中点
        // The rope midpoint is converted to root coordinates so it can be compared with the knife;
        // the shared scratch vector is read straight away.
        rope.localToAscendantCoordinates(root, vector); // 将中点坐标转换到根节点坐标系
        float px = vector.x; // 绳子中点的x坐标
        float py = vector.y; // 绳子中点的y坐标
        // While the knife's left end is at or right of the midpoint, the rope is released with a
        // pull of 0 and nothing else changes.
        if (x >= px) { // 刀还没碰到绳子
            rope.pullRope(0); // 绳子复原
            return;
        }

        // moving holds stoneMover still for this frame; updateKnifeFlight clears it before the
        // next pull.
        moving = true; // 绳子正被拉动

        float distance = px - x; // 刀越过绳子的距离
        float y = knife.getY(16) - py + rope.getY(); // 刀在绳子上的接触高度
        // 绳子拉住离刀最近的节点，这个用于找寻受力节点
        if (rope.getGrabbedNode() == null) rope.grabNearestNode(y);
        // 拉动绳子
        rope.pullRope(-distance);

        // The stone tilts in proportion to the pull: distance 30 gives 5 degrees, and the break
        // distance of 60 gives 10.
        stoneImage.setRotation(distance / 60f * 10); // 石头图片旋转

        // 拉动距离超过60时绳子断开
        if (Math.abs(distance) >= 60) {
            // Nulling the slot lets updateKnifeFlight move on to the next rope and makes
            // stoneMover skip it, while the rope fades for 0.1 s and is then removed.
            stones[i] = null;

            rope.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor())); // 使绳子消失并移除

            // Breaking rope 2 only levels the stone and plays effects; rope 0 is never pulled,
            // since updateKnifeFlight passes only 2 and then 1.
            if (i == 2) {
                // 石头旋转复位
                stoneImage.addAction(Actions.rotateTo(0, 0.1f));

                ScaledParticleActor particle = ResourceManager.createParticleEffect("images/texture2d/miniGame/game5/pe/particle/shengzi"); // 创建粒子效果
                rope.getParent().addActor(particle); // 添加粒子效果到父节点
                particle.setPosition(rope.getX(1) - distance, y); // 设置粒子效果的位置
                particle.setRemoveOnComplete(); // 设置粒子效果在完成后删除
                SoundManager.playEffectOnce("sound/se/miniGame/save1-shenzi.mp3"); // 绳子断开音效
                return;
            } else if (i == 1) {
                ScaledParticleActor particle;
                particle = ResourceManager.createParticleEffect("images/texture2d/miniGame/game5/pe/particle/shengzi"); // 创建粒子效果
                rope.getParent().addActor(particle); // 添加粒子效果到父节点
                particle.setPosition(rope.getX(1) - distance, y); // 设置粒子效果的位置
                particle.setRemoveOnComplete(); // 设置粒子效果在完成后删除
                SoundManager.playEffectOnce("sound/se/miniGame/save1-shenzi.mp3"); // 绳子断开音效
                // Setting won stops the game logic in BaseMiniGame.update, and because
                // checkWinCondition calls onWin only while won is false, this path cannot reach
                // the win dialog.
                won = true;  // 结束游戏
                scoreBoard.clearFlyingBalls(); // 通知计分板
                // The stone tilts and drops 210 in 0.4 s, then plays the landing sound and
                // animation 4, falls 115 more, waits 0.3 s and shows the lose dialog, about 0.9 s
                // in all.
                stoneImage.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.rotateTo(-30, 0.4f),  // 石头在0.4秒内旋转并移动
                        Actions.moveBy(15, -210, 0.4f, Interpolation.pow2In)
                    ),
                    new CallAction() {
                        @Override
                        public void call() {
                            // 石头落地音效
                            SoundManager.playEffectOnce("sound/se/miniGame/save1-stone.mp3");

                            spineAnimation.setAnimationByIndex(4, false);
                        }
                    },
                    Actions.parallel(
                        Actions.moveBy(0, -115, 0.2f),  // 石头在0.2秒内继续下落
                        Actions.rotateTo(5, 0.1f)  // 同时旋转到5度，用时0.1秒
                    ),
                    Actions.delay(0.3f),  // 结束前等待0.3秒
                    new CallAction() {
                        @Override
                        public void call() {
                            showLoseResult();
                        }
                    }
                ));
            }
        }
    }


    /**
     * Each chain follows the same roadPath track offset by gameBox's position truncated to ints;
     * getBallCount returns 1, so this runs once with index 0.
     */
    @Override
    protected void setupBall(BubbleChain chain, int index) {
        // 配置球链的路径
        chain.buildPath(
            roadPath,  // 球链移动路径
            (int) gameBox.getX(),  // 球链起始x坐标
            (int) gameBox.getY(),  // 球链起始y坐标
            "images/texture2d/miniGame/game1/save1-guidao.png"  // 球链移动路线图片路径
        );
    }

    /**
     * 更新刀的移动状态并处理绳子
     * @param deltaTime 当前帧的时间增量
     */
    private void updateKnifeFlight(float deltaTime) {
        // 将球链速度设置为当前速度
        baseSpeed = currentSpeed;
        
        // 获取球链中的第一个球
        BallActor ball = ballList.get(0).getFirstBubble();
        // With no first ball the knife, the ropes and the moving flag keep their values from the
        // last frame.
        if (ball == null) return;
        
        // 刀的目标进度在第一个球之前30
        float targetProgress = ball.getSpeed() + 30;
        // 如果刀的进度小于目标进度，将刀的进度设置为目标进度
        if (progress < targetProgress) {
            // The knife never falls behind: with a target of 500 and progress 480 it jumps
            // straight to 500.
            progress = targetProgress;
        }
        // 如果刀的进度大于目标进度，逐渐减小进度
        else if (progress > targetProgress) {
            float acceleration = currentSpeed * 2 * deltaTime;
            // Ahead of the target it backs off at twice currentSpeed per second, e.g. speed 60 and
            // a 0.016 s frame gives 1.92 per frame; if that overshoots below the target, the next
            // frame jumps back up.
            progress = progress - acceleration;
        }
        
        // 更新刀的位置和旋转角度
        updateKnife();
        
        // 重置绳子拉动状态
        moving = false;
        
        // 如果刀的进度达到 2100，依次拉动剩余的绳子
        if (progress >= 2100) {
            // 第三根绳子还在，则拉动它
            if (stones[2] != null) {
                // Ropes are pulled one at a time: rope 1 is only pulled once rope 2's slot is
                // null.
                throwStone(2);
                return;
            }

            // 第二根绳子还在，则拉动它
            if (stones[1] != null) throwStone(1);
        }
    }

    

    /**
     * The knife goes first so that the moving flag it sets decides whether the stone sways in this
     * frame.
     */
    @Override
    protected void updateGame(float deltaTime) {
        // 更新刀的移动状态并处理绳子
        updateKnifeFlight(deltaTime);
        
        // 更新石头的移动状态
        stoneMover.act(deltaTime);
    }

    @Override
    protected void onStart() {
        // 游戏开始时无需处理
    }

    @Override
    protected void onWin() {
        // Loops animation 3, records Game1 as passed, and shows the win dialog after a 1 s delay
        // run on root.
        spineAnimation.setAnimationByIndex(3, true);
        // 标记游戏1为已通关
        com.badlogic.gdx.module.minigame.data.MiniGameLevel.Game1.setPassed();
        
        root.addAction(Actions.delay(1, new CallAction() {
            @Override
            public void call() {
                // 显示胜利提示
                showWinResult();
            }
            
        }));
    }

    @Override
    protected String getBackgroundPath() {
        return "images/texture2d/miniGame/game1/save1-bg.jpg";
    }

    @Override
    protected int getBallCount() {
        return 1;
    }

    @Override
    protected Vector2 getBallPosition() {
        // Returns SceneUtils.scratchVector itself holding the shooter's centre in root
        // coordinates, so the caller has to read it before that shared vector is reused.
        Vector2 vector = SceneUtils.scratchVector;
        vector.set(shooter.getWidth() / 2, shooter.getHeight() / 2);
        shooter.localToAscendantCoordinates(root, vector);
        return vector;
    }

}
