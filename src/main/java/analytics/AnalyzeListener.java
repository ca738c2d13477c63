/*
 * Receives AnalyzeHelper milestone callbacks for levels and ad viewings.
 */
package analytics;

public interface AnalyzeListener {
    void onLevelPassed(int level);
    void onWatchAdVideo5();
    void onWatchAdVideo10();
    void onWatchAdFull5();
    void onWatchAdFull10();
}
