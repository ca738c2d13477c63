/*
 * Counts level and ad-viewing events and tells the registered AnalyzeListener instances when
 * milestones are reached. The static entry points lazily create one shared instance whose
 * preference-backed stores hold the per-level flags and the four ad counters between calls. Each
 * milestone level fires once, and each ad event advances a 5-count and a 10-count counter that
 * fire and reset independently.
 */
package analytics;

import app.prefs.KeyedBooleanPref;
import app.prefs.IntPref;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.DataCache;

import app.util2.Log;

import com.badlogic.gdx.utils.Array;

public class AnalyzeHelper {
    private static AnalyzeHelper instance;
    final Array<AnalyzeListener> listeners=new Array<>();
    KeyedBooleanPref lpssStore;
    IntPref watchAdVideo5Store;
    IntPref watchAdVideoStore;
    IntPref watchAdFull5Store;
    IntPref watchAdFullStore;
    Preferences prefs;

    private AnalyzeHelper(){
        prefs=DataCache.resolve("ZML_ANALYZE");
        lpssStore=new KeyedBooleanPref("LPss",prefs);
        watchAdVideo5Store=new IntPref("WatchADVideo5Count",prefs);
        watchAdVideoStore=new IntPref("WatchADVideoCount",prefs);
        watchAdFull5Store=new IntPref("WatchAdFull5Count",prefs);
        watchAdFullStore=new IntPref("WatchAdFullCount",prefs);
    }



    private void notifyLevelPassed(int level){
        // Only level 20 and multiples of 50 count, so 150 qualifies and 149 does not; 0 and
        // negative multiples of 50 also pass this test.
        if(level == 20 || level % 50 == 0){
            // The flag is written only after every listener has run, so if a listener throws, the
            // level is reported again the next time it is passed.
            if(lpssStore.getValue(String.valueOf(level)))
                return;
            for (AnalyzeListener listener : listeners) {
                listener.onLevelPassed(level);
            }
            Log.trace("AnalyzeHelper","通关统计分析>>",level);
            lpssStore.setValue(String.valueOf(level),true);
        }
    }

    private void countWatchAdFull(){
        // Example: a stored 9 becomes 10, fires onWatchAdFull10 and stores 0, while a stored 3
        // just stores 4.
        int c = watchAdFullStore.getValue()+1;
        Log.trace("AnalyzeHelper","WatchAdFull:",c);
        if(c>= 10){

            for (AnalyzeListener listener : listeners) {
                listener.onWatchAdFull10();
            }
            c=0;
        }
        watchAdFullStore.setValue(c);
    }
    private void countWatchAdFull5(){
        int c = watchAdFull5Store.getValue()+1;
        Log.trace("AnalyzeHelper","WatchAdFull:",c);
        if(c>= 5){

            for (AnalyzeListener listener : listeners) {
                listener.onWatchAdFull5();
            }
            c=0;
        }
        watchAdFull5Store.setValue(c);
    }
    private void countWatchAdVideo(){
        //统计分析视频
        int c = watchAdVideoStore.getValue()+1;
        Log.trace("AnalyzeHelper","WatchAdVideo:",c);
        if(c>= 10){
            for (AnalyzeListener listener : listeners) {
                listener.onWatchAdVideo10();
            }
            c=0;
        }
        watchAdVideoStore.setValue(c);
    }
    private void countWatchAdVideo5(){
        //统计分析视频
        int c = watchAdVideo5Store.getValue()+1;
        Log.trace("AnalyzeHelper","WatchAdVideo:",c);
        if(c>= 5){
            for (AnalyzeListener listener : listeners) {
                listener.onWatchAdVideo5();
            }
            c=0;
        }
        watchAdVideo5Store.setValue(c);
    }

    public static void addListener(AnalyzeListener listener) {
        // Listeners are kept in registration order and none are removed, so adding the same one
        // twice makes it receive each event twice.
        getInstance().listeners.add(listener);
    }

    private static AnalyzeHelper getInstance() {
        if(instance==null) instance=new AnalyzeHelper();
        return instance;
    }

    public static void onLevelPassed(int level) {
        getInstance().notifyLevelPassed(level);
    }


    public static void onWatchAdFull() {
        // The 5-count runs first, so on a view that completes both cycles, such as every tenth
        // view from a zero start, onWatchAdFull5 reaches listeners before onWatchAdFull10.
        getInstance().countWatchAdFull5();
        getInstance().countWatchAdFull();
    }

    public static void onWatchAdVideo() {
        getInstance().countWatchAdVideo5();
        getInstance().countWatchAdVideo();
    }
}
