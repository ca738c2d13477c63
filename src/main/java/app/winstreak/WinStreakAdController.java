/*
 * Manages a server-configured win-streak activity. Configs parse into WinStreakActivity and are
 * kept only if loaded. Once the hint has started, handleEvent advances the pass level when has_ads
 * is true, and handleTrigger resets it. reset queues showAd on the data event, which shows the
 * dialog the first time the activity is active. A map signal queues tryShowWinStreak, which shows
 * it when a reward is claimable. Every path signals a non-null completion, either after the dialog
 * hides or immediately.
 */
package app.winstreak;

import registry.ActivityRegistry;
import app.registry.ActivityType;
import activity.WinStreakActivity;
import completion.Completion;
import app.activity.NetActivityManager;
import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;
import app.dialog.BaseDialog;
import app.game.GameSession;
import app.json.FeatureConfig.Feature;
import app.popup.ShowHideTrigger;
import app.ranking.ActiveConfigs;
import app.winstreak2.WinStreakDialog;
import com.badlogic.gdx.data.LevelSettings;
import servertime.ServerTime;
import util.events.ValueListener;

public class WinStreakAdController extends NetActivityManager<WinStreakActivity> {
    public WinStreakAdController() {
        super("AMNetWinStreak", "ANetWinStreak_", Feature.ActiveNetWinStreak.availableLevel);
        GameEvents.actorMapSignal.add((group, settings) -> {
            // Queues the claim check only when the signal's settings flag b is set.
            if (settings.b) {
                GameEvents.eventQueue.add(9, WinStreakAdController::tryShowWinStreak);
            }
        });
    }

    public static boolean isEnabled() {
        return ActivityRegistry.getManager().hasWinStreak();
    }

    public static void showWinStreak(final Completion completion, WinStreakActivity data) {
        BaseDialog dialog = new WinStreakDialog(data);
        dialog.showOnStage();
        // With a null completion the dialog still shows, but nothing is signalled when it hides.
        if (completion != null) {
            dialog.addEvent(new ShowHideTrigger(ShowHideTrigger.TriggerType.AFTER_HIDE, new ValueListener<BaseDialog>() {
                @Override
                public void invoke(BaseDialog dialog) {
                    completion.getDisposeSignal().invoke();
                }
            }));
        }
    }

    public static void tryShowWinStreak(final Completion completion) {
        // Goes through the registry's manager rather than an instance, because this method is
        // static and is queued as a callback.
        WinStreakActivity data = ActivityRegistry.getManager().getActiveData(true);
        if (data != null && data.hasClaimable()) {
            showWinStreak(completion, data);
        } else if (completion != null) {
            completion.getDisposeSignal().invoke();
        }
    }

    private int getWinStreakCount() {
        WinStreakActivity data = getActiveData(true);
        // Reports 0 when there is no active activity data.
        return data != null ? data.getPassLevel().getValue() : 0;
    }

    private boolean hasWinStreak() {
        return getActiveData(true) != null;
    }

    public static int getWinStreak() {
        // Reads the count from the manager held by the registry, not from a particular controller
        // instance.
        return ActivityRegistry.getManager().getWinStreakCount();
    }

    @Override
    protected WinStreakActivity parseConfig(ActiveConfigs configs) {
        WinStreakActivity data = new WinStreakActivity(this, configs);
        // Returns null for a config that did not load.
        return data.isLoaded() ? data : null;
    }

    @Override
    public void handleTrigger(GameSession gameSession, boolean has_ads) {
        WinStreakActivity data = getActiveData(true);
        // Resets the streak only after the hint dialog has been shown for this data.
        if (data != null && data.isHintStarted()) {
            data.resetPassLevel();
        }
    }

    @Override
    public void handleEvent(GameSession gameSession, boolean has_ads, LevelSettings levelSettings) {
        // Only calls with has_ads true advance the streak, and only once the hint has started.
        if (has_ads) {
            WinStreakActivity data = getActiveData(true);
            if (data != null && data.isHintStarted()) {
                data.advancePassLevel();
            }
        }
    }

    @Override
    public ActivityType getPanel() {
        return ActivityType.ActWinStreak;
    }

    @Override
    public String getLogTag() {
        return "AMNetWinStreak";
    }

    @Override
    public void reset() {
        // Each call to reset adds another listener to the data event.
        ServiceEvents.dataEvent.add(9, new ValueListener<Completion>() {
            @Override
            public void invoke(Completion completion) {
                showAd(completion);
            }
        });
    }

    @Override
    protected void onDataUpdated() {
        // Dereferences activeData, so it must be non-null whenever this is called.
        activeData.initTimers();
    }

    protected void showAd(final Completion completion) {
        // Requires availability, data active at the current server time, and a hint not yet
        // started. Because setHintStarted follows the show, this dialog appears at most once per
        // activity data.
        if (isAvailable() && (activeData != null && activeData.isActiveAt(ServerTime.now())) && !(activeData.isHintStarted())) {
            BaseDialog dialog = new WinStreakDialog(activeData);
            dialog.showOnStage();
            // From this point handleEvent and handleTrigger start changing the pass level.
            activeData.setHintStarted();
            if (completion != null) {
                dialog.addEvent(new ShowHideTrigger(ShowHideTrigger.TriggerType.AFTER_HIDE, new ValueListener<BaseDialog>() {
                    @Override
                    public void invoke(BaseDialog dialog) {
                        completion.getDisposeSignal().invoke();
                    }
                }));
            }
        } else if (completion != null) {
            completion.getDisposeSignal().invoke();
        }
    }

}
