/*
 * Holds a fixed list of six gameplay backgrounds, each an image path paired with two packed color
 * values. The list is built once at class initialization. Callers receive a new list each time, so
 * changing it leaves the shared list as it was, though the config objects themselves are shared.
 */
package com.badlogic.gdx.service.gameplay;

import app.leaderboard.GamePlaySceneConfigs;

import java.util.ArrayList;
import java.util.List;

public class GameplaySceneConfigService {

    private static final List<GamePlaySceneConfigs> gameplaySceneConfigsList = new ArrayList<>();

    static {
        gameplaySceneConfigsList.add(new GamePlaySceneConfigs("images/game/ingame/background/1.jpg", 0x624522ff, 0x8a703aff));
        gameplaySceneConfigsList.add(new GamePlaySceneConfigs("images/game/ingame/background/2.jpg", 0x666638ff, 0xa2a077ff));
        gameplaySceneConfigsList.add(new GamePlaySceneConfigs("images/game/ingame/background/3.jpg", 0x9b6839ff, 0xc59a64ff));
        gameplaySceneConfigsList.add(new GamePlaySceneConfigs("images/game/ingame/background/4.jpg", 0x174941ff, 0x389483ff));
        gameplaySceneConfigsList.add(new GamePlaySceneConfigs("images/game/ingame/background/5.jpg", 0x493f7aff, 0x6b64b2ff));
        gameplaySceneConfigsList.add(new GamePlaySceneConfigs("images/game/ingame/background/6.jpg", 0x774931ff, 0xa16234ff));
    }

    private GameplaySceneConfigService() {
    }

    public static List<GamePlaySceneConfigs> getGameplaySceneConfigsList() {
        // Only the list is copied; the GamePlaySceneConfigs elements are the same objects.
        return new ArrayList<>(gameplaySceneConfigsList);
    }

}
