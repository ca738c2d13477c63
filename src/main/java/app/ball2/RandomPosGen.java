/*
 * Schedules balls of one type at random positions across a level's move limit. initFrom reads the
 * type's per-zone counts and probability arrays, splits the total into groups with
 * distributeCounts, and places each group at a random spot in its zone via placeNext. This fills
 * positionQueue, with one entry per ball. appendPadding can fill countQueue with an extra value
 * per position. During play, generate or tryInsert take the head position once the running
 * position reaches it and pass the type a value drawn from countQueue.
 */
package app.ball2;

import zenranex.ZenraNex;

import app.model.Level;

import app.ball.BallClearMode;

import game.ball2.Ball;

import app.util2.RandomUtil;

import app.util2.Log;

import com.badlogic.gdx.utils.Array;

public class RandomPosGen {
	/**球专用随机池 */
	protected Array<Integer> positionQueue = new Array<Integer>();	//打底球位置
	/**
	 * Values handed to the type with each ball, drawn at random, not in queue order.
	 */
	protected Array<Integer> countQueue = new Array<Integer>();		//打底球个数
	public final ZenraNex type;

	public RandomPosGen(ZenraNex type, Level config) {
		this.type = type;
		// Runs from the constructor, so an overriding initFrom in a subclass sees that subclass's
		// fields before their initializers have run.
		initFrom(config);
	}
	
	/**
	 * 按连接概率把目标球数拆分为若干组,结果写入 out
	 */
	protected static void distributeCounts(int[] ballTargetCount, int[] dbbNumPR, float totalNPR, Array<Integer> out) {
		// dbbNumPR[i] is the percent share for groups of i+2 balls. Groups are filled from the
		// largest size down, and whatever is left over goes into the last group or groups.
		int total = 0; 
		for (int i = 0; i < ballTargetCount.length; i++) 
			total += ballTargetCount[i];
		
		float[] rs = new float[dbbNumPR.length];
		// Weights summing to 100 or more are normalised by their sum. Smaller sums are read as
		// plain percents, and the rest stays unassigned.
		if (totalNPR >= 100) {
			for (int i = 0; i < dbbNumPR.length; i++) {
				rs[i] = dbbNumPR[i] / totalNPR;
			}
		} else {
			for (int i = 0; i < dbbNumPR.length; i++) {
				rs[i] = dbbNumPR[i] / 100f;
			}
		}
		
		int allocTotal = total;
		
		for (int i = dbbNumPR.length - 1; i >= 0; i--) {
			int n = i + 2;
			// E.g. counts {10} with weights {30,20}: groups of 3 may hold (int)(10*0.2)=2 balls,
			// which is less than 3, so they are skipped. Groups of 2 may hold 3, so one pair is
			// made, leaving 8.
			int max = (int)(total * rs[i]);	//最多不能超过该值
			//不足够能显示该段球
			if(max < n || n > total) {
				continue;
			}
			max = max / n;//最多生成个数
			for (int j = 0; j < max; j++) {
				out.add(n);
				allocTotal -= n;//分配后剩余数
				if (allocTotal < n) {
					break;
				}
			}
		}
		// In that example the sum is 50, below 100, so the 8 left become eight groups of 1; a sum
		// of 100 or more would make one group of 8.
		if (allocTotal > 0) {
			if (totalNPR >= 100) {
				out.add(allocTotal);
			} else {
				for (int i = 0; i < allocTotal; ++i) {
					out.add(1);
				}
			}
		}
	}

	/**
	 * 从 arr 中随机取出一组球数,在当前区域内随机一个位置放入;返回额外占用的球数
	 */
	protected int placeNext(int i, int screenStartPos, int posBoxW, Array<Integer> arr) {
		// Takes a random group of k balls. Its position is the zone start, plus i slots of
		// posBoxW, plus a random offset up to posBoxW*k.
		int k = arr.removeIndex(RandomUtil.randomInt(arr.size));
		//在boxW位置,产生k个球,每boxW产生一个球
		int ballPos = screenStartPos + i * posBoxW + RandomUtil.randomInt(posBoxW * k);
		// Roll-into-hole types are never placed below position 2.
		if(type.getClearType(0) == BallClearMode.RollIntoHole && ballPos < 2) {
			ballPos = 2;
		}
		for (int n = 0; n < k; n++)
			positionQueue.add(ballPos);
		Log.trace("BallPRPosGenData", "    >bi:", i, " ballCount:",k," ballPos:", ballPos);
		// Returns k-1 so the caller skips the slots this group covers; e.g. i 2 and k 3 make the
		// loop resume at i 5.
		return --k;
	}

	/** Call before zone insertion */
	public void clearQueues() {
		positionQueue.clear();
		countQueue.clear();
	}

	/** Try to place an inserted ball; return true if consumed */
	public boolean tryInsert(int position, Ball newBall, Array<Ball> balls){
		// Only the head entry is checked, so a later entry with a smaller position waits behind
		// it.
		if (!positionQueue.isEmpty() 
				&& position >= positionQueue.get(0) 
				&& type.isLinkable(newBall)) {
			//如果已允许加球
			positionQueue.removeIndex(0);
			type.onBallPlaced(newBall, position, nextCount(), balls);
			return true;
		}
		return false;
	}

	/**
	 * 调用者控制 生成的概率
	 */
	public Ball generate(int position,Array<Ball> balls) {
		if (!positionQueue.isEmpty() && position >= positionQueue.get(0)) {
			//如果已允许加球
			positionQueue.removeIndex(0);
			return type.createBall(nextCount(), position, balls);
		}
		return null;
	}
	
	// --- nextCount ---
	protected int nextCount() {
		// An empty queue gives 0.
		if(countQueue.isEmpty()) {
			return 0;
		}
		return countQueue.removeIndex(RandomUtil.randomInt(countQueue.size));
	}
	
	/** 按概率为每个位置准备附加球数,不足的以 0 补齐 */
	protected void appendPadding(int[] prs){
		if(prs == null || positionQueue.isEmpty()) {
			return;
		}
		int posCount = positionQueue.size;//剩余多少个位置
		int idx = 0;
		for(int i = 0; i < prs.length; i++){
			idx++;//当前值
			// Each prs[i] is the percent of queued positions that get value i+1; e.g. 10 positions
			// with {20,10} add two 1s and one 2, then seven 0s.
			int appliedPR = (int)(posCount * (prs[i] / 100f));
			for(int n = 0; n < appliedPR; n++) {
				//例如[2,3,5]%
				countQueue.add(idx);
			}
		}
		//填充 0
		while(countQueue.size < posCount) {
			countQueue.add(0);
		} 
	}
	
	/**
	 * N粒连生成概率 数组长度为连接度为1开始 <br>
	 * 核心: 所有插入球的位置,都是在moveLimit空间内产生的<br>
	 */
	protected void insertBallSet(int moveLimit, int ballTargetCount[], int dbbNumPR[]) {
		if (ballTargetCount == null || ballTargetCount.length < 1)
			return;
		if (dbbNumPR == null) 
			dbbNumPR = new int[]{0}; 
		int allNPR = 0;
		for (int i : dbbNumPR) 
			allNPR += i;
		Array<Integer> arr = new Array<Integer>();
		distributeCounts(ballTargetCount, dbbNumPR, allNPR, arr);
		Log.trace("BallPRPosGenData", "InserBallSet[", type.type, "] count:",
				ballTargetCount, "prs:", dbbNumPR, "ARR:", arr);
		
		// Each zone is an equal slice of the move limit; e.g. limit 60 with counts {4,2} gives
		// zones of 30, with slots of 7 and 15.
		int zoneW = moveLimit / ballTargetCount.length;
		Log.trace("BallPRPosGenData", " >zoneSize:", zoneW);
		
		for (int arri = 0; arri < ballTargetCount.length; arri++) {
			int startPos = zoneW * arri;
			int count = ballTargetCount[arri];//当前区域多少个球需要放置
			if (count < 1) {
				continue;
			}
			int posBoxW = zoneW / count;//平均位置数值
			Log.trace("BallPRPosGenData", "  >posBoxW:", posBoxW, " startPos:", startPos);
			// Stops as soon as the groups run out, even if the zone wanted more.
			for (int i = 0; i < ballTargetCount[arri] && !arr.isEmpty(); i++) {
				i += placeNext(i, startPos, posBoxW, arr);
			}
			if (arr.isEmpty())
				break;
		}
	}

	protected void insertAll(int moveLimit, int[] balls, int[] nPrs, int[] agPr){
		if (balls == null || balls.length < 1)
			return;
		insertBallSet(moveLimit, balls, nPrs);
		
		// Padding runs after positions are queued, because it sizes itself by them.
		if (agPr != null) {
			appendPadding(agPr);
		}
	}

	// --- Queries ---
	public boolean isAppendType() { return type.type.isAppendType; }
	public boolean hasPending() { return !positionQueue.isEmpty(); }

	// --- Board setup ---
	public void initFrom(Level config) {
		clearQueues();
		// The type resets its own state before its arrays are read.
		type.onBoardReset(config);
		int[] balls = type.getAdjacentBalls(config);
		int[] nPrs = type.getBridgeBalls(config);
		int[] agPr = type.getLeftBalls(config);
		insertAll(config.getMoveLimit(), balls, nPrs, agPr);
	}
	
	@Override
	public String toString() {
		if(this.isAppendType()){
			return "{PRGenApply["+type.type+"] ip["+positionQueue+"]}";
		}else{
			return "{PRGen["+type.type+"] ip["+positionQueue+"]}";
		}
	}
}
