/*
 * Provides the shared frame for a ball-chain mini game. init stores the stage and uses its centre
 * box as root, then resets subclass state, adds the background, lets the subclass load its page,
 * adds a pulsing highlight overlay, builds the chains, base and cannon, and creates the score
 * board last. start must follow init, because it shows the cannon built there, and update does
 * nothing until start sets started. While the game is neither paused nor won, each update advances
 * elapsed time, the timer label, the progress bar, the score board and the subclass logic; it then
 * always resets score-board targets and checks for a win.
 */
package app.minigame;

import app.audio.ResourceManager;
import app.audio.SoundManager;

import app.effects.BubbleChain;
import app.effects.Cannon;
import app.effects.CannonDragger;

import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;

import app.util2.ActorUtil;
import app.util2.Log;
import app.util2.StringUtil;

import app.minigame2.LoseDialog;
import app.minigame2.MiniGameLayer;
import app.minigame2.WinDialog;

import layout.LayoutConfig;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.module.minigame.data.FlyToTargetController;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * 小游戏基类
 * 定义小游戏的核心功能和生命周期
 */
public abstract class BaseMiniGame {
    /**
     * 小游戏场景
     */
    protected MiniGameLayer stage;
    
    /**
     * 小游戏UI根节点
     */
    protected Group root;
    
    /**
     * 游戏已进行时间
     */
    protected float elapsed;

    /**
     * 游戏是否已开始
     */
    protected boolean started;
    
    /**
     * 小游戏是否暂停
     */
    protected boolean paused;
    
    /**
     * 游戏是否已胜利
     */
    protected boolean won;
    
    /**
     * 游戏是否已成功
     */
    protected boolean succeeded;

    /**
     * 目标收集数量
     */
    protected int target;
    
    /**
     * 当前收集数量
     */
    protected int count;

    /**
     * 当前小球速度
     */
    protected float currentSpeed;
    
    /**
     * 收集飞行动画控制器
     */
    protected FlyToTargetController scoreBoard;
    
    /**
     * 大炮类
     */
    protected Cannon resultPanel;
    
    /**
     * 使用ObjectArray存储球链列表，根据游戏设定可调整数组容量
     */
    protected Array<BubbleChain> ballList = new Array<>(2);
    
    /**
     * 引导线
     */
    protected CannonDragger guideActor;
    
    /**
     * 高亮框
     */
    com.badlogic.gdx.scenes.scene2d.ui.Image highlightFrame;

    // 球概率数组，存储5种球的生成概率
    protected float[] ballProbabilities = new float[] {
        100f,  // 球1的基础生成概率
        40f,   // 球2的基础生成概率
        10,    // 球3的基础生成概率
        0f,    // 球4的基础生成概率
        0f     // 球5的基础生成概率
    };
    
    /**
     * 基础速度
     */
    protected float baseSpeed = 60f;
    
    /**
     * 最大速度
     */
    protected float maxSpeed = 1000;
    
    /**
     * 补球长度配置值
     */
    protected float speedCap = 900;

    /**
     * 获取球概率数组
     * @return 球概率数组
     */
    public float[] getBallProbabilities() {
        // Returns the live array, so any change a caller makes to it changes the probabilities
        // this game holds.
        return ballProbabilities;
    }

    /**
     * 获取基础速度
     * @return 基础速度
     */
    public float getBaseSpeed() { return baseSpeed; }
    
    /**
     * 获取最大速度
     * @return 最大速度
     */
    public float getMaxSpeed() { return maxSpeed; }
    
    /**
     * 获取补球长度配置值
     * @return 补球长度配置值
     */
    public float getSpeedCap() { return speedCap; }
    
    /**
     * 获取当前收集数量
     * @return 当前收集数量
     */
    public int getCount(){
        return count;
    }
    
    /**
     * 获取处理飞行数字的类实例
     * @return 飞行数字控制器实例
     */
    public FlyToTargetController getScoreBoard(){
        return scoreBoard;
    }
    
    /**
     * 获取小游戏ui根节点
     * @return ui根节点
     */
    public Group getRoot() { return root; }
    
    /**
     * 获取大炮执行类
     * @return 大炮执行类
     */
    public Cannon getResultPanel() {
        return resultPanel;
    }

    /**
     * 获取游戏已进行时间
     * @return 已进行时间
     */
    public float getElapsed() {
        return elapsed;
    }
    
    /**
     * 获取球链列表
     * @return 球链列表
     */
    public Array<BubbleChain> getBallList() {
        return ballList;
    }
    
    /**
     * 获取目标收集数量
     * @return 目标收集数量
     */
    public int getTarget() {
        return target;
    }

    // 抽象方法
    /**
     * 重置游戏状态
     */
    protected abstract void resetState();
    
    /**
     * 设置游戏布局
     */
    protected abstract void setupLayout();
    
    /**
     * 设置球链
     * @param chain 球链实例
     * @param index 球链索引
     */
    protected abstract void setupBall(BubbleChain chain, int index);
    
    /**
     * 更新游戏逻辑
     * @param deltaTime 时间间隔
     */
    protected abstract void updateGame(float deltaTime);
    
    /**
     * 游戏开始时调用
     */
    protected abstract void onStart();
    
    /**
     * 游戏胜利时调用
     */
    protected abstract void onWin();
    
    /**
     * 获取背景图片路径
     * @return 背景图片路径
     */
    protected abstract String getBackgroundPath();

    /**
     * 获取球链数量
     * @return 球链数量
     */
    protected abstract int getBallCount();
    
    /**
     * 获取球链位置
     * @return 球链位置
     */
    protected abstract Vector2 getBallPosition();

    /**
     * 添加背景图片
     */
    protected void addBackground() {
        // 加载背景图片
        com.badlogic.gdx.scenes.scene2d.ui.Image bgImage = ResourceManager.newCachedImage(getBackgroundPath());
        
        // 设置背景图片颜色
        bgImage.setScaling(Scaling.fill);
        
        // 将背景图片添加到UI组的最底层
        stage.addActorAt(0, bgImage);
        
        // 设置背景图片尺寸与舞台一致
        bgImage.setSize(stage.getWidth(), stage.getHeight());
        
        // 设置背景图片布局
        stage.getLayout().setStyle(bgImage, LayoutConfig.fill());
    }

    /**
     * 构建游戏面板
     */
    protected void buildBoard() {
        // 根据子类的设定创建指定数量的球链
        for (int i = 0; i < getBallCount(); i++) {
            // 创建球链演员
            BubbleChain ball = new BubbleChain(this);
            
            // 设置球链演员尺寸与根演员一致
            ball.setSize(root.getWidth(), root.getHeight());
            
            // 将球链演员添加到根节点的第一个位置
            root.addActorAt(0, ball);
            
            // 将球链演员添加到球链列表
            ballList.add(ball);
            
            // 设置球链演员，使其按指定线路移动
            setupBall(ball, i);
        }
        
        // 获取球链位置
        Vector2 pos = getBallPosition();
        
        // 加载并添加底座图片
        Actor background = ResourceManager.newCachedImage("images/game/ingame/nei-dizuo.png");
        // The base image is added after the chains, so it draws above them; alignment 1 is the
        // centre, so both it and the cannon are centred on the point from getBallPosition.
        root.addActor(background);
        background.setPosition(pos.x, pos.y, 1);
        
        // 创建大炮
        resultPanel = new Cannon();
        // The cannon is added after the base, so it draws above it, and it stays hidden until
        // start shows it.
        root.addActor(resultPanel);
        resultPanel.setPosition(pos.x, pos.y, 1);
        
        // 初始隐藏大炮
        resultPanel.setVisible(false);
        
        // The supplier reads count, target and ballList through this reference each time it is
        // called, so it sees the values at call time rather than at build time.
        final BaseMiniGame self = this;
        
        // 设置大炮的球类型提供者
        resultPanel.ballTypeSupplier = ()->{
            // 如果当前收集数量小于目标数量，则返回15
            if (self.count < self.target) {
                // Until count reaches target the supplier returns the fixed value 15; from then on
                // it returns a chain colour mask.
                return 15;
            }
            
            // 获取第一个球链中的球颜色
            int color = self.ballList.get(0).getColorMask();
            
            // 如果有多个球链，比较并返回较大的颜色值
            if (self.ballList.size > 1) {
                // With two or more chains it takes the larger mask of the first two; any third
                // chain is not consulted.
                return Math.max(color, self.ballList.get(1).getColorMask());
            }
            
            // 返回球颜色
            return color;
        };
        
        // 创建引导线
        guideActor = new CannonDragger(this);
        
        // 设置引导线尺寸与根演员一致
        guideActor.setSize(root.getWidth(), root.getHeight());
        
        // 将引导线添加到根演员的父容器中
        root.getParent().addActorAfter(root, guideActor);
        
        // 居中引导线
        ActorUtil.centerOnBounds(guideActor, root);
        
        // 设置引导线布局
        stage.getLayout().setStyle(guideActor,stage.getLayout().getStyle(root).copy());
        
        // 将引导线与大炮绑定
        guideActor.bindCannon(resultPanel);
    }

    /**
     * 检查是否所有球链都处于危险状态
     * @return 是否所有球链都处于危险状态
     */
    public boolean allBallsDone() {
        // 遍历所有球链
        for (int i = 0; i < ballList.size; i++) {
            // 如果有球链不处于危险状态，则返回false
            if (!ballList.get(i).isInDanger()) {
                // Returns false at the first chain not in danger; an empty list returns true
                // because the loop never runs.
                return false;
            }
        }
        // 所有球链都处于危险状态，则返回true
        return true;
    }
    
    /**
     * 检查小游戏是否已胜利
     * @return 是否已胜利
     */
    public boolean isWon() {
        return won;
    }

    /**
     * 从字符串加载球概率配置
     * @param configString 概率配置字符串，包含5个概率值，用逗号分隔
     */
    protected void loadBallProbabilities(String configString) {
        // 使用逗号分割字符串
        int[] values = SceneUtils.parseIntArray(configString, ",");
        
        // A null parse result leaves the current probabilities as they were, and they are still
        // logged.
        if (values != null) {
            // 更新现有数组 - 确保只更新5个值
            for (int i = 0; i < ballProbabilities.length; i++) {
                // Values are copied up to the array's own length and missing ones become 0: for
                // example "100,50" gives [100, 50, 0, 0, 0], and a sixth value would be ignored.
                if (i < values.length) {
                    ballProbabilities[i] = values[i];
                } else {
                    // 如果值不足，设置默认值
                    ballProbabilities[i] = 0;
                }
            }
        }
        
        // 打印更新后的配置信息
        Log.trace("MiniGameM", "更新球概率配置:", ballProbabilities);
    }

    /**
     * 设置游戏暂停状态
     * @param paused 是否暂停
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    
    /**
     * 更新游戏计时器
     */
    protected void updateTimer() {
        // 获取整数秒数
        int sec = (int)getElapsed();
        
        // 计算分钟
        int min = 0;
        // Example: elapsed 125.7 gives sec 125, so min 2 and sec 5 and the label reads 02:05;
        // under 60 seconds min stays 0.
        if (sec >= 60) {
            min = sec / 60;
            sec = sec % 60;
        }
        
        // 更新时间标签文本
        String time = StringUtil.format("%02d:%02d", min, sec);
        // The progress bar then shows count as a float share of target, e.g. 3 of 10 gives 0.3.
        stage.getTimeLabel().setText(time);
        
        // 更新进度条，根据当前收集数量与目标数量的比例
        stage.getProgressBar().setProgress((float)count / target, true);
    }

    /**
     * 增加收集数量
     */
    public void incrementCount() {
        // count only grows here; checkWinCondition compares it with target on every update.
        count++;
    }

    /**
     * 检查是否满足胜利条件
     */
    protected void checkWinCondition() {
        // 如果当前收集数量达到目标数量
        if (getCount() >= getTarget()) {
            // 遍历所有球链
            for (int i = 0; i < ballList.size; i++) {
                // 如果有球链未完全清除，则返回
                if (!ballList.get(i).isAllCleared()) return;
            }

            // 如果游戏尚未胜利
            if (!won) {
                // Reached only when count is at least target and every chain reports isAllCleared;
                // the first uncleared chain ends the check early.
                Log.trace("MiniGameM", "小游戏胜利.");
                
                // The won guard lets onWin run at most once even though update keeps calling this
                // check, and won being true also stops the timer and game logic in update.
                won = true;  // 设置胜利标志
                succeeded = true;  // 设置成功标志
                
                // Both flags are set before the callback, so the subclass already sees won as true
                // inside onWin.
                onWin();  // 调用胜利回调
            }
        }
    }

    /**
     * 加载速度配置
     */
    protected void loadSpeedConfig() {
        // The layout loaded in setupLayout must contain a DataSet group whose children ballTotal,
        // ballPb, ballSpeed and ballSpeedFillBalls each hold their value as the name of their
        // first child. Fallbacks are 120 for target, 60 for baseSpeed and 15 for the speedCap
        // factor; speedCap is that factor times 60, so the default gives 900. currentSpeed starts
        // equal to baseSpeed, which keeps the highlight overlay hidden.
        Group configBox = (Group)root.findActor("DataSet");
        
        // 更新球总数配置
        Log.trace("MiniGameM", "更新球总数配置:", target = StringUtil.parseInt(((Group)configBox.findActor("ballTotal")).getChild(0).getName(), 120));
        
        // 更新球概率配置
        loadBallProbabilities(((Group)configBox.findActor("ballPb")).getChild(0).getName());
        
        // 更新球速度配置
        Log.trace("MiniGameM", "更新球速度配置:", baseSpeed = StringUtil.parseFloat((((Group)configBox.findActor("ballSpeed")).getChild(0).getName()), 60f));
        
        // 更新补球长度配置
        Log.trace("MiniGameM", "更新补球长度配置:", speedCap = StringUtil.parseFloat(((Group)configBox.findActor("ballSpeedFillBalls")).getChild(0).getName(),15) * 60);
        
        // 设置当前速度为基础速度
        currentSpeed = baseSpeed;
    }

    /**
     * 显示失败结果
     */
    protected void showLoseResult() {
        // 停止音乐，处理失败音效
        SoundManager.stopMusic();
        // Music is stopped first, then the lose effect plays once and the dialog is shown at once.
        SoundManager.playEffectOnce("sound/se/miniGame/save-lose.mp3");
        
        // 显示失败对话框
        new LoseDialog().showOnStage();
    }

    /**
     * 显示胜利结果
     */
    protected void showWinResult() {
        // 停止音乐，处理胜利音效
        SoundManager.stopMusic();
        SoundManager.playEffectOnce("sound/se/miniGame/save-win.mp3");
        
        // 显示胜利对话框
        new WinDialog().showOnStage();
    }

    /**
     * 开始游戏
     */
    public void start() {
        // 设置游戏开始标志
        started = true;
        
        // 显示大炮
        resultPanel.setVisible(true);
        // Relies on init having built resultPanel; onStart runs only after the cannon is shown and
        // its shoot animation has been triggered.
        resultPanel.playShoot();
        
        // 调用开始回调
        onStart();
    }

    /**
     * 更新游戏状态
     * @param deltaTime 时间间隔
     */
    public void update(float deltaTime) {
        // 如果游戏未开始，则不更新
        if (!started) return;
        
        // 如果游戏未暂停且未胜利
        if (!paused && !won) {
            // 增加已进行时间
            elapsed += deltaTime;
            
            // 更新计时器
            updateTimer();
            
            // 更新分数板
            scoreBoard.update(deltaTime);
            
            // 更新游戏逻辑
            updateGame(deltaTime);
        }
        
        // 更新分数板（在所有分支中都执行）
        scoreBoard.resetTargets();
        
        // 检查胜利条件
        checkWinCondition();
    }

    /**
     * 初始化小游戏
     * @param stage 小游戏场景
     */
    public void init(MiniGameLayer stage) {
        // 设置小游戏场景
        this.stage = stage;
        
        // 获取中央盒子作为根节点
        this.root = stage.getCenterBox();
        
        // 重置游戏状态
        resetState();
        
        // 添加背景
        addBackground();
        
        // 设置布局
        setupLayout();
        
        // 设置高亮框，速度变化时闪烁
        highlightFrame = ResourceManager.newCachedImage("images/texture2d/miniGame/save-hongkuang.png");
        // The overlay gets the fill layout style and the stage size so it covers the whole stage,
        // and it is added after the subclass layout so it sits above the page.
        stage.getLayout().setStyle(highlightFrame, LayoutConfig.fill());
        stage.addActor(highlightFrame);
        highlightFrame.setSize(stage.getWidth(),stage.getHeight());
        ActorUtil.disable(highlightFrame);
        // The overlay pulses only while baseSpeed is below currentSpeed, moving alpha between 0
        // and 1 in 0.5 s legs and flipping direction whenever progress reaches duration. dir
        // starts at 0, so the first pulse fades out from full alpha; once the speeds match again
        // the overlay hides and dir resets to 1, so the next pulse fades in.
        highlightFrame.addAction(new Action() {
            float dir;
            float progress;
            final float duration = 0.5f;
            @Override
            public boolean act(float delta) {
                if (baseSpeed < currentSpeed) {
                    highlightFrame.setVisible(true);
                    progress += delta;
                    if (dir > 0) {
                        // Fading in, e.g. progress 0.25 gives alpha 0.5; Math.min caps alpha at 1
                        // on the frame that overshoots duration.
                        highlightFrame.getColor().a = Math.min(1f, progress/duration);
                        if (progress >=  duration) {
                            dir = -1f;
                            progress = 0f;
                        }
                    }
                    else {
                        // Fading out, e.g. progress 0.2 gives alpha 1 - 0.4 = 0.6.
                        highlightFrame.getColor().a = 1f-Math.min(1f, progress/duration);
                        if (progress >=  duration) {
                            dir = 1f;
                            progress = 0f;
                        }
                    }
                }
                else {
                    highlightFrame.setVisible(false);
                    dir = 1f;
                    progress = 0f;
                }
                // Returning false keeps the action attached for the overlay's whole life, so the
                // speeds are checked every frame.
                return false;
            }
        });
        
        // 构建游戏面板
        buildBoard();
        
        // 创建分数板
        scoreBoard = new FlyToTargetController(this);
    }
}
