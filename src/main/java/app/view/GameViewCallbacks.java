/*
 * Callbacks that a game view gets for round start and end, event and reward updates, messages,
 * score changes, session binding and callback registration, plus a boolean isActive query.
 */
package app.view;

import events.EventCallback;
import events.GameEvent;
import events.RewardInfo;

import login.LoginListener;
import login.SocialLoginClient;

import task.Confirmable;

public interface GameViewCallbacks {
    void onRoundStart(GameEvent event);
    void onRoundEnd();
    void bindSession(SocialLoginClient client, Confirmable confirmable);
    void onEventUpdate(GameEvent event);
    void onRewardShown(RewardInfo reward);
    void onMessage(String message, LoginListener listener, String extra);
    void onScoreChanged(int score);
    void onCallbackRegistered(EventCallback<Integer> callback);

    boolean isActive();
}
