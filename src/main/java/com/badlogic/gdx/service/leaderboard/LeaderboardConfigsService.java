/*
 * Constants for the leaderboard service: the service id sent with requests and the level that
 * unlocks it.
 */
package com.badlogic.gdx.service.leaderboard;

public class LeaderboardConfigsService {
    static final int SERVICE_ID = 42;

    private LeaderboardConfigsService() {
    }

    public static final int AVAILABLE_LEVEL = 1;
}
