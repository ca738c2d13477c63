/*
 * Picks body colors for new chain balls from how many balls at the front already share one color.
 * When the level has ballSameCountPRs, pickFromStreak keeps the front color until a randomly drawn
 * streak limit is reached. Otherwise pickColor uses the static comboWeights table, filled by
 * loadWeights and refilled whenever a different Level instance asks. All random colors come from
 * randomValidColor, which draws one bit from BallBits.FLAGS that the valid mask allows and the
 * excluded color lacks.
 */
package app.ball2;

import com.badlogic.gdx.math.MathUtils;

import app.model.Level;

import app.game.BallFactory;

import game.ball2.Ball;

import game.ball3.BaseColorBall;

import app.ball.BallBits;

import app.util2.RandomUtil;

import app.util2.Log;

import com.badlogic.gdx.utils.Array;

public class BallColorGen {
	/**球颜色抽样 */
	public static int[] comboWeights = new int[5];
	/**
	 * Level whose values are now in comboWeights. It is static, so every instance shares it and a
	 * new config triggers a reload.
	 */
	private static Level lastConfig;
	
	public final Level config;
	public final BallFactory factory;
	
	public BallColorGen(Level config, BallFactory factory) {
		this.config = config;
		this.factory = factory;
	}
	
	private int randomColor() {
		// An exclusion of 0 skips the exclusion test, so any color in the factory's valid mask can
		// come out.
		return randomColorExcluding(0);
	}
	
	/**
	 * Keeps color when a roll of 1..100 is at most probability, so 30 keeps it 30 times in 100, 0
	 * never keeps it and 100 always does; otherwise a different valid color is drawn.
	 */
	private int pickColorOrRandom(int color, int probability) {
		if (MathUtils.random(1, 100) <= probability)
			return color;
		return randomColorExcluding(color);
	}
	
	public static Ball createBall(int bodyColor) {
		return new Ball(new BaseColorBall(bodyColor));
	}
	
	public static Ball createBallOfValidColor(int builtinValid){
		return createBall(randomValidColor(0, builtinValid));
	}
	
	/**
	 * 根据开头同色球的连接长度,决定沿用该颜色或换色
	 */
	private int pickFromStreak(Array<Ball> balls) {
		// A front color of -1, or one with more than one flag bit, has no streak to count, so a
		// free random color is returned.
		if (balls.first().getBodyColor() == -1 || !BallBits.isSingleFlag(balls.first().getBodyColor()))
			return randomColor();
		int color = balls.get(0).getBodyColor();
		int len = 1;
		// Counts the leading run, e.g. colors A,A,A,B give len 3; with a drawn limit of 3 the next
		// color must differ from A.
		for (int i = 1; i < balls.size; i++) {
			if (balls.get(i).getBodyColor() != color)
				break;
			len++;
		}
		return len >= streakLimit() ? randomColorExcluding(color) : color;
	}
	
	/**
	 * 按连接概率随机出允许的同色连接数
	 */
	private int streakLimit() {
		// Draws how long a same-color run may grow, using the level's ballSameCountPRs as percent
		// weights for run lengths of 2 and up.
		int[] prs = config.ballSameCountPRs;
		int totals = 0;
		for(int pr : prs){
			totals += pr;
		}
		if(totals >= 100){//按连接概率执行
			// When the weights cover 100 or more, the limit is 2 plus the index
			// RandomUtil.weightedIndex picks, so it is never below 2.
			return 2 + RandomUtil.weightedIndex(prs);
		}else{//默认连接
			//因为没连充到100%,所以默认颜色个数为1,
			int prC = 100 - totals;
			int prR = RandomUtil.randomInt(100); 
			if(prR < prC) {
				return 1;
			}else {
				for(int x = 0; x < prs.length; x++) {
					prC = prs[x];
					prR = prR - prC;
					if(prR < 0) {
						return 2 + x;
					}
				}
			}
			return prs.length + 1;//返回一个 大于 prs 的 长度 
		}
    }
	
	/** 随机颜色,但是不允许是这些颜色 */
	private int randomColorExcluding(int except) {
        // The factory's limit serves as the valid-color mask.
        return randomValidColor(except, factory.getLimit());
    }
	
	/**********************************处理颜色逻辑**************************************/
	private final static Array<Integer> candidatePool = new Array<>(6);
	public static int randomValidColor(int except, int validMask){
        candidatePool.clear();
        for ( int bit : BallBits.FLAGS) {
        	//不为空 并且包含颜色位不相同
            if ((except <= 0 || (except & bit) <= 0) && (validMask & bit) >= 1) {
            	candidatePool.add(bit);
            }
        }
		if (candidatePool.isEmpty()) {
			// With no candidate the error is logged and color bit 1 is returned, so callers always
			// get a value.
			Log.error("BallBaseColorBallGenHelper", "随机颜色 except["+except+"] valid["+validMask+"] 参数错误!");
            return 1;
        }else{
			return candidatePool.get(RandomUtil.randomInt(candidatePool.size));
		}
    }
	/**********************************处理颜色逻辑**************************************/
	
	public static void loadWeights(Level lvl) {
		// Fills all five slots; missing or short arrays add 0, so a level with neither array
		// leaves every weight at 0 and pickColor never keeps a color.
		for (int i = 0; i < comboWeights.length; i++) {
			int n = 0;
			if (lvl.ballPRs != null && i < lvl.ballPRs.length) {
				n = lvl.ballPRs[i];
			}
			
			if (lvl.ballSameCountPRs != null && i < lvl.ballSameCountPRs.length) {
				n += lvl.ballSameCountPRs[i];
			}
			comboWeights[i] = n;
		}
		lastConfig = lvl;
	}
	
	/**获得一个新颜色(避免连接) */
	public int pickColor(Array<Ball> balls) {
		if (balls.size == 0) {
			return randomColor();
		}
		// Reloads the shared table when another config filled it last, so levels that alternate
		// between instances keep reloading.
		if (lastConfig != config || com.badlogic.gdx.g.i) {
			loadWeights(config);
		}
		int[] prs = config.ballSameCountPRs;
		// With streak weights present, comboWeights is not used at all.
		if(prs != null && prs.length > 0){
			return pickFromStreak(balls);
		}
		
		int color = balls.first().getBodyColor();
		if (color == -1 || !BallBits.isSingleFlag(color)){
			return randomColor();
		}
		// A front run of six or more always switches color. Shorter runs are tested from longest
		// to shortest, so a run of exactly k uses comboWeights[k-1]; e.g. A,A,A,B uses
		// comboWeights[2].
		if (balls.size >= 6
				&& balls.get(0).getBodyColor() == balls.get(1).getBodyColor()
				&& balls.get(1).getBodyColor() == balls.get(2).getBodyColor()
				&& balls.get(2).getBodyColor() == balls.get(3).getBodyColor()
				&& balls.get(3).getBodyColor() == balls.get(4).getBodyColor()
				&& balls.get(4).getBodyColor() == balls.get(5).getBodyColor()) {
			return randomColorExcluding(balls.get(0).getBodyColor());
		}
		if (balls.size >= 5
				&& balls.get(0).getBodyColor() == balls.get(1).getBodyColor()
				&& balls.get(1).getBodyColor() == balls.get(2).getBodyColor()
				&& balls.get(2).getBodyColor() == balls.get(3).getBodyColor()
				&& balls.get(3).getBodyColor() == balls.get(4).getBodyColor()) {
			return pickColorOrRandom(balls.get(0).getBodyColor(), comboWeights[4]);
		}
		if (balls.size >= 4
				&& balls.get(0).getBodyColor() == balls.get(1).getBodyColor()
				&& balls.get(1).getBodyColor() == balls.get(2).getBodyColor()
				&& balls.get(2).getBodyColor() == balls.get(3).getBodyColor()) {
			return pickColorOrRandom(balls.get(0).getBodyColor(), comboWeights[3]);
		}
		if (balls.size >= 3
				&& balls.get(0).getBodyColor() == balls.get(1).getBodyColor()
				&& balls.get(1).getBodyColor() == balls.get(2).getBodyColor()) {
			return pickColorOrRandom(balls.get(0).getBodyColor(), comboWeights[2]);
		}
		if (balls.size >= 2
				&& balls.get(0).getBodyColor() == balls.get(1).getBodyColor()) {
			return  pickColorOrRandom(balls.get(0).getBodyColor(), comboWeights[1]);
		}
		return pickColorOrRandom(balls.get(0).getBodyColor(), comboWeights[0]);
	}
	
	/** 随机决定连接数,最小为 limit */
	public int pickWeightedColor(int limit) {
		int[] prs = config.ballSameCountPRs;
		if(prs != null && prs.length > 0){
			return streakLimit();
		}
		
		// Each step goes on to a longer run with chance comboWeights[combo-1] percent; e.g. limit
		// 2 with comboWeights[1] at 40 stops at 2 on 60 draws in 100. Passing every step up to 5
		// falls back to limit, not 6.
		for (int combo = limit; combo < 6; combo++)
			if (RandomUtil.randomInt(100) >= comboWeights[combo - 1])
				return combo;
		return limit;
	}
}
