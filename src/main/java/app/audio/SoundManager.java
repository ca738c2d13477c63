/*
 * Plays one looping background track at a time and routes sound effects to a SoundPlayer, all
 * through static methods that delegate to a lazily created singleton. Background tracks are
 * streamed as Music and cached by path, while effects are Sound assets that preloadSounds queues
 * on the shared AssetManager and findEffect looks up. Both volumes come from on/off settings, and
 * a playing track follows a changed music setting only once updateVolumes runs. The singleton
 * registers with ResourceManager as a Disposable, and dispose releases its music and effect
 * player.
 */
package app.audio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;
import app.platform2.SettingsHolder;
import app.scene.base.SceneNameHolder;
import com.badlogic.gdx.g;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;

import java.util.Collection;
import java.util.HashMap;

public class SoundManager implements Disposable {
    private static SoundManager instance;
	
    /**
     * Keyed by file path; entries stay until dispose, so every track played so far keeps its Music
     * object open.
     */
    private final HashMap<String, Music> musicCache = new HashMap<>();
    private Music currentMusic;
    private String lastMusicName = "";
    private app.sound2.SoundPlayer effectPlayer = new app.sound2.SoundPlayer();

    /**
     * Cleared by resume and halt; resume restarts the current track only while this is true.
     */
    private boolean paused;

    public static void preloadSounds() {
        AssetManager assets = ResourceManager.getAssets();
        String[] fileNames = {"sound/se/amazing.mp3", "sound/se/arrow.mp3", "sound/se/back.mp3", "sound/se/ball-jinruguidao.mp3", "sound/se/ball-paokoushot.mp3", "sound/se/bomb.mp3", "sound/se/button.mp3", "sound/se/caiqiu.mp3", "sound/se/change.mp3", "sound/se/combo1.mp3", "sound/se/combo2.mp3", "sound/se/fireworks.mp3", "sound/se/fuhuo-daojishi.mp3", "sound/se/fuhuo-dianjihou.mp3", "sound/se/fuhuo-jiemiantanchu.mp3", "sound/se/gameover.mp3", "sound/se/gamepass.mp3", "sound/se/good.mp3", "sound/se/great.mp3", "sound/se/guanka-jiesuo.mp3", "sound/se/hammer.mp3", "sound/se/jiesuan-diandian.mp3", "sound/se/jineng2-shandian.mp3", "sound/se/life-feidaoguanka.mp3", "sound/se/life-kong-tishi.mp3", "sound/se/lighting.mp3", "sound/se/nengliang-fashe.mp3", "sound/se/paotai-chulai.mp3", "sound/se/path.mp3", "sound/se/piggybank.mp3", "sound/se/prop.mp3", "sound/se/rewardcoin.mp3", "sound/se/ballRolling.mp3", "sound/se/shoot.mp3", "sound/se/shuangpaotai-zhuanhuan.mp3", "sound/se/slow.mp3", "sound/se/star.mp3", "sound/se/star_1.mp3", "sound/se/star_2.mp3", "sound/se/star_3.mp3", "sound/se/unbelievable.mp3", "sound/se/yanhua.mp3", "sound/se/yezi-kaimen.mp3", "sound/se/yunshi.mp3", "sound/se/kn-guanka-kaimen.mp3", "sound/se/kn-rukoudianji.mp3", "sound/se/kn-win-bg.mp3", "sound/se/kn-win-huangguan.mp3", "sound/se/kn-win-yanhua.mp3", "sound/se/kn-zhankai.mp3", "sound/se/ks-paomadeng.mp3", "sound/se/nei-nengliangshouji.mp3", "sound/se/jianglichongneng.mp3", "sound/se/jianglidaozhang.mp3", "sound/se/chongneng.mp3", "sound/se/weixiandaojutishi.mp3", "sound/se/merrychristmas.mp3", "sound/se/jinbihuoqu.mp3", "sound/se/lingqujiangli.mp3", "sound/se/tongguanyinxiao.mp3", "sound/se/xingxinghuoqu.mp3", "sound/se/balls/barrel_bomb_blast.mp3", "sound/se/balls/barrel_break.mp3", "sound/se/balls/bianseqiu-bianhuan.mp3", "sound/se/balls/bird-egg-break.mp3", "sound/se/balls/bird.mp3", "sound/se/balls/birdBallHoled.mp3", "sound/se/balls/birdEggBalls.mp3", "sound/se/balls/crystal-rock-break.mp3", "sound/se/balls/crystal-rock-roll-into-hole.mp3", "sound/se/balls/diamond-ball-break.mp3", "sound/se/balls/flower_collect.mp3", "sound/se/balls/flower_open.mp3", "sound/se/balls/ice.mp3", "sound/se/balls/kulouqiu-posui.mp3", "sound/se/balls/magicball.mp3", "sound/se/balls/magnetBallClear.mp3", "sound/se/balls/megnet-ball-break.mp3", "sound/se/balls/niao-chibangdong.mp3", "sound/se/balls/niao-gethelp.mp3", "sound/se/balls/pearlBalls_collect.mp3", "sound/se/balls/pearlBalls_open.mp3", "sound/se/balls/shandian-guidaoqiu-po.mp3", "sound/se/balls/snow-ball-break.mp3", "sound/se/balls/snowBallCoverClear.mp3", "sound/se/balls/stoneclose.mp3", "sound/se/balls/tengman-po.mp3", "sound/se/balls/wenhaoqiu-po.mp3", "sound/se/balls/xueqiubaolie.mp3", "sound/se/balls/yinghuochong-fei.mp3", "sound/se/goldWorker/getgold.mp3", "sound/se/goldWorker/pao-change.mp3", "sound/se/goldWorker/pao-shoot.mp3", "sound/se/goldWorker/pao-xian.mp3", "sound/se/miniGame/save1-shenzi.mp3", "sound/se/miniGame/save1-stone.mp3", "sound/se/miniGame/save2-chilun.mp3", "sound/se/miniGame/save3-move.mp3", "sound/se/miniGame/save3-zharen.mp3", "sound/se/miniGame/save4-feidao.mp3", "sound/se/miniGame/save4-mutousui.mp3", "sound/se/miniGame/save-lose.mp3", "sound/se/miniGame/save-win.mp3"
        };
        for(String s : fileNames){
            // This only queues the load; findEffect can return the Sound once the AssetManager has
            // finished loading it.
            assets.load(s, Sound.class);
        }
        // Index 6 is sound/se/button.mp3, which becomes the current scope and is then copied into
        // SceneNameHolder.sceneName.
        ResourceManager.setCurrentScope(fileNames[6]);
        SceneNameHolder.sceneName = ResourceManager.getCurrentScope();
    }

    public static void playBgm(String name) {
        getInstance().playSound(name);
    }

    public static void stopMusic() {
        getInstance().halt();
    }

    public static float getMusicVolume() {
        // Music is either full volume or silent: 1 when the music setting is on, otherwise 0.
        return SettingsHolder.settings.musicSetting.getValue()?1:0;
    }

    public static void loopEffect(String name) {
        getInstance().effectPlayer.playLoop(name);
    }

    public static Sound findEffect(String name) {
        // Triggers no load. It returns null unless this name has finished loading as a
        // Sound.
        AssetManager handCheckedAssetManager = ResourceManager.getAssets();

        if (handCheckedAssetManager.isLoaded(name, Sound.class)) {
            return handCheckedAssetManager.get(name, Sound.class);
        }

        return null;
    }

    public static float getEffectVolume() {
        // Same on/off mapping as music, taken from the sound setting.
        return SettingsHolder.settings.soundSetting.getValue()?1:0;
    }

    /** Plays the effect once. */
    public static void playEffectOnce(String key) {
        getInstance().effectPlayer.playOneShot(key);
    }

    /** Stops an effect that loopEffect started. */
    public static void stopLoopedEffect(String name) {
        getInstance().effectPlayer.stopSound(name);
    }

    public static void resume() {
        getInstance().resumePlayback();
    }

    public static void stopAllSounds() {
        getInstance().stopEverything();
    }

    public static void updateVolumes() {
        getInstance().updateVolume();
    }

    public static void stopAllEffects() {
        getInstance().effectPlayer.stopAll();
    }

    private static SoundManager getInstance(){
        if(instance == null){
            instance = new SoundManager();
        }

        return instance;
    }

    private SoundManager(){
        ResourceManager.registerDisposable(this, this);
    }

    /**
     * Requesting the track that is already playing only records its name, so its loop is not
     * restarted; calling playBgm("a") twice leaves "a" playing. Any other request stops the
     * playing track, then reuses the cached Music or creates and caches a new one.
     */
    private void playSound(final String s) {
        try {
            Music nextPlay = musicCache.get(s);
            Music currentMusic = this.currentMusic;

            if (currentMusic != null && currentMusic.isPlaying()) {
                // An uncached name gives a null nextPlay, which never equals a playing track, so
                // the old track is stopped here too.
                if (this.currentMusic != nextPlay) {
                    this.currentMusic.stop();
                } else {
                    this.lastMusicName = s;
                    return;
                }
            }

            this.currentMusic = nextPlay;
            if(nextPlay == null){
                // Built from ResourceManager.readFile and cached under the same path, so later
                // requests for this name reuse the object.
                this.currentMusic = nextPlay = Gdx.audio.newMusic(ResourceManager.readFile(s));
                musicCache.put(s, this.currentMusic);
            }

            this.currentMusic.setLooping(true);
            this.currentMusic.play();
            // Volume is applied after play, reading the current setting each time.
            this.currentMusic.setVolume(getMusicVolume());
            this.lastMusicName = s;
        } catch (Exception e) {
            // Any failure is swallowed, and its trace is printed only when g.i is true.
            if (g.i) {
                e.printStackTrace();
            }
        }
    }

    private void resumePlayback() {
        // Effects are resumed in every case, even when the music was not paused.
        if (paused) {
            paused = false;

            if (currentMusic != null) {
                currentMusic.play();
            }
        }

        effectPlayer.resumeAll();
    }

    private void stopEverything() {
        halt();
        effectPlayer.stopAll();
    }

    private void halt() {
        try {
            // Stopping keeps the Music cached and current, so updateVolumes still reaches it, and
            // playBgm with the same name plays it again because isPlaying is now false.
            if (currentMusic != null)  {
                currentMusic.stop();
            }

            paused = false;
        } catch (Exception e) {
            if (g.i) {
                e.printStackTrace();
            }
        }
    }

    private void updateVolume() {
        // Only the current track is adjusted; other cached tracks keep their old volume until
        // playSound sets it when they are played again.
        if(currentMusic != null){
            this.currentMusic.setVolume(getMusicVolume());
        }
    }

    @Override
    public void dispose() {
        // An exception from any Music is swallowed so that the effect player below is still
        // disposed.
        try {
            Collection<Music> musics = musicCache.values();

            for(Music p : musics){
                p.dispose();
            }

            musicCache.clear();
        } catch (Exception e) {
        }

        effectPlayer.dispose();
        // Clearing the singleton makes the next static call build a new SoundManager with an empty
        // cache.
        instance = null;
    }
}
