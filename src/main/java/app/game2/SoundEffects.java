/*
 * Maps game events to fixed sound asset paths under sound/se, with many ball-related effects in
 * its balls subfolder, and hands each path to SoundManager. Every method is static and keeps no
 * state of its own. The two exceptions to one-shot playback are a looping rolling sound, which
 * needs a matching stop call, and playPraise, which picks a clip from a combo number.
 */
package app.game2;

import app.audio.SoundManager;

public class SoundEffects {

    /**
     * Each one-shot method passes a fixed path literal. Renaming or moving an asset means editing
     * the matching string here.
     */
    public static void playBack() {
        SoundManager.playEffectOnce("sound/se/back.mp3");
    }

    public static void playSlow() {
        SoundManager.playEffectOnce("sound/se/slow.mp3");
    }

    public static void playStoneClose() {
        SoundManager.playEffectOnce("sound/se/balls/stoneclose.mp3");
    }

    public static void playPearlBallsCollect() {
        SoundManager.playEffectOnce("sound/se/balls/pearlBalls_collect.mp3");
    }

    public static void playPearlBallsOpen() {
        SoundManager.playEffectOnce("sound/se/balls/pearlBalls_open.mp3");
    }

    public static void playEnergyShoot() {
        SoundManager.playEffectOnce("sound/se/nengliang-fashe.mp3");
    }

    public static void playBallCannonShot() {
        SoundManager.playEffectOnce("sound/se/ball-paokoushot.mp3");
    }

    public static void playBallEnterTrack() {
        SoundManager.playEffectOnce("sound/se/ball-jinruguidao.mp3");
    }


    public static void playChange() {
        SoundManager.playEffectOnce("sound/se/change.mp3");
    }

    public static void playDoubleCannonTransform() {
        SoundManager.playEffectOnce("sound/se/shuangpaotai-zhuanhuan.mp3");
    }

    public static void playCannonAppear() {
        SoundManager.playEffectOnce("sound/se/paotai-chulai.mp3");
    }

    public static void playSnowBallExplode() {
        SoundManager.playEffectOnce("sound/se/balls/xueqiubaolie.mp3");
    }

    public static void playSkillLightning() {
        SoundManager.playEffectOnce("sound/se/jineng2-shandian.mp3");
    }

    public static void playLeafOpen() {
        SoundManager.playEffectOnce("sound/se/yezi-kaimen.mp3");
    }

    public static void playProp() {
        SoundManager.playEffectOnce("sound/se/prop.mp3");
    }

    public static void playCloud() {
        SoundManager.playEffectOnce("sound/se/yunshi.mp3");
    }

    public static void playBarrelBombBlast() {
        SoundManager.playEffectOnce("sound/se/balls/barrel_bomb_blast.mp3");
    }

    public static void playBarrelBreak() {
        SoundManager.playEffectOnce("sound/se/balls/barrel_break.mp3");
    }

    /**
     * Unlike the one-shot methods, this starts a loop that keeps playing until stopBallRolling is
     * called.
     */
    public static void playBallRolling() {
        SoundManager.loopEffect("sound/se/ballRolling.mp3");
    }

    /**
     * Passes the same path literal as playBallRolling so that the loop started there is the one
     * stopped. Both strings must change together.
     */
    public static void stopBallRolling() {
        SoundManager.stopLoopedEffect("sound/se/ballRolling.mp3");
    }


    public static void playQuestionBallBreak() {
        SoundManager.playEffectOnce("sound/se/balls/wenhaoqiu-po.mp3");
    }

    public static void playBirdEggBreak() {
        SoundManager.playEffectOnce("sound/se/balls/bird-egg-break.mp3");
    }

    public static void playBirdEggBalls() {
        SoundManager.playEffectOnce("sound/se/balls/birdEggBalls.mp3");
    }

    public static void playBirdGetHelp() {
        SoundManager.playEffectOnce("sound/se/balls/niao-gethelp.mp3");
    }

    public static void playBirdFlapWings() {
        SoundManager.playEffectOnce("sound/se/balls/niao-chibangdong.mp3");
    }

    public static void playBomb() {
        SoundManager.playEffectOnce("sound/se/bomb.mp3");
    }

    public static void playBird() {
        SoundManager.playEffectOnce("sound/se/balls/bird.mp3");
    }

    public static void playVineBreak() {
        SoundManager.playEffectOnce("sound/se/balls/tengman-po.mp3");
    }

    /**
     * Ordered by rising combo: index 0 is used for a combo of 2, and the last entry for a combo of
     * 5.
     */
    private static final String[] PRAISE_SOUNDS = {"sound/se/good.mp3",
            "sound/se/great.mp3", "sound/se/amazing.mp3", "sound/se/unbelievable.mp3"};

    /**
     * Example: combo 4 gives index 2, the third clip. Combo 1 gives -1 and combo 6 gives 4, and
     * both play nothing.
     */
    public static void playPraise(int combo) {
        // The first praise sound belongs to a combo of 2.
        int index = combo - 2;
        // The bounds check makes out-of-range combos silent instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (index >= 0 && index < PRAISE_SOUNDS.length) {
            SoundManager.playEffectOnce(PRAISE_SOUNDS[index]);
        }
    }

    public static void playCombo1() {
        SoundManager.playEffectOnce("sound/se/combo1.mp3");
    }

    public static void playCrystalRockInHole() {
        SoundManager.playEffectOnce("sound/se/balls/crystal-rock-roll-into-hole.mp3");
    }

    public static void playCrystalRockBreak() {
        SoundManager.playEffectOnce("sound/se/balls/crystal-rock-break.mp3");
    }

        public static void playDiamondBallBreak() {
        SoundManager.playEffectOnce("sound/se/balls/diamond-ball-break.mp3");
    }

    public static void playMorphBallTransform() {
        SoundManager.playEffectOnce("sound/se/balls/bianseqiu-bianhuan.mp3");
    }

    public static void playBirdBallHoled() {
        SoundManager.playEffectOnce("sound/se/balls/birdBallHoled.mp3");
    }

    public static void playSettleTick() {
        SoundManager.playEffectOnce("sound/se/jiesuan-diandian.mp3");
    }

    public static void playFlowerCollect() {
        SoundManager.playEffectOnce("sound/se/balls/flower_collect.mp3");
    }

    public static void playFlowerOpen() {
        SoundManager.playEffectOnce("sound/se/balls/flower_open.mp3");
    }


    public static void playGameOver() {
        SoundManager.playEffectOnce("sound/se/gameover.mp3");
    }

    public static void playLevelClearJingle() {
        SoundManager.playEffectOnce("sound/se/tongguanyinxiao.mp3");
    }

    public static void playFireflyFly() {
        SoundManager.playEffectOnce("sound/se/balls/yinghuochong-fei.mp3");
    }

    public static void playIceBreak() {
        SoundManager.playEffectOnce("sound/se/balls/ice.mp3");
    }

    public static void playSkullBallBreak() {
        SoundManager.playEffectOnce("sound/se/balls/kulouqiu-posui.mp3");
    }

    public static void playLightningTrackBallBreak() {
        SoundManager.playEffectOnce("sound/se/balls/shandian-guidaoqiu-po.mp3");
    }

    public static void playMagnetBallClear() {
        SoundManager.playEffectOnce("sound/se/balls/magnetBallClear.mp3");
    }

    public static void playReviveAfterAd() {
        SoundManager.playEffectOnce("sound/se/fuhuo-dianjihou.mp3");
    }
}
