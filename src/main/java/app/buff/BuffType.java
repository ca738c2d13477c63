/*
 * Picks a random buff to grant, leaving out every buff already carried by an interactable ball.
 * BACK gets a chance that grows with the level. getRandBuff first has initRandom rebuild the
 * shared validPRs weights. It then returns the single allowed buff, rolls for BACK, or picks STOP
 * or SLOW from the remaining weights.
 */
package app.buff;

import com.badlogic.gdx.utils.Array;

import app.util2.RandomUtil;

import game.ball2.Ball;

import com.badlogic.gdx.math.MathUtils;

/** Buff类型 */
public enum BuffType {
    BACK,
    STOP,
    SLOW;

    /**
     * Weight per buff, indexed by ordinal: 100 when the buff may be chosen and 0 when it is
     * excluded. The array is shared state that every call rewrites.
     */
    private static int []  validPRs = new int[values().length];

    /**
     * 随一个buff
     * @param balls 当前存在的球
     * @param level 所处level
     * @return 随到的buff，没有可用的buff时为null
     */
    public static BuffType getRandBuff(Array<Ball> balls, int level) {
        int validCount = initRandom(balls);
        //无可用
        if (validCount< 1) return null;
        //1个可用
        else if (validCount==1){
            for (int i = 0; i < validPRs.length; i++) {
                if (validPRs[i] > 0) return BuffType.values()[i];
            }
        }
        //多个可用
        //后退优先
        else if (validPRs[BACK.ordinal()] > 0){
            //概率为 level*10+25，最高75
            int val =  level*10+25;
            // Level 3 gives 55, and level 5 and above cap at 75.
            if (val >=75) val = 75;
            // MathUtils.random(100) returns 0 to 100 inclusive, so a value of 55 passes on 56 of
            // 101 outcomes. When the roll fails, or BACK is blocked, control falls through to the
            // STOP/SLOW pick.
            if (MathUtils.random(100) <= val){
                return BuffType.BACK;
            }
        }
        //排除后退
        BuffType.validPRs[BACK.ordinal()] = 0;
        //随一个  stop/slow
        int weight = RandomUtil.weightedIndex(validPRs);
        return BuffType.values()[weight];
    }

    /**
     * 获取初始化的可用构建和数量
     * @param balls 当前存在的球
     * @return 可用buff的数量
     */
    private static int initRandom(Array<Ball> balls) {
        for (int i = 0; i < validPRs.length; i++) {
            validPRs[i] = 100;
        }
        //当前Buff状态解析
        for (Ball b : balls) {
            if (b.isInteractable() == false) continue;
            BuffType type = b.getBuffType();
            if (type!=null){
                validPRs[type.ordinal()] = 0;
            }
        }
        int count = 0;
        //可用的处理
        for (int i = 0; i < validPRs.length; i++) {
            if (validPRs[i] >0) count++;
        }
        return count;
    }
}
