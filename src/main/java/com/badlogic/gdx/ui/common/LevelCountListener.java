/*
 * Debug text-input handler that turns a typed number N into saved stars: levels 1 to N get three
 * stars, and every later level that has stars is reset to zero. Null or empty input changes
 * nothing. Any other input shows a tip that the change applies after a restart.
 */
package com.badlogic.gdx.ui.common;

import app.audio.LevelManager;
import app.json.SceneUtils;
import app.util2.Log;
import app.util2.StringUtil;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.service.TipService;

/**
 * 调试用：关卡数输入监听器。
 * <p>将前 N 关设置为三星已通关状态，
 * 其余已有星数的关卡清零。</p>
 */
class LevelCountListener implements Input.TextInputListener {

    @Override
    public void input(String value) {
        if (!SceneUtils.isNullOrEmpty(value)) {
            // Non-numeric text parses to the default 0. That skips the log, but the loop still
            // runs and clears every starred level; "abc" resets all progress.
            int levelCount = StringUtil.parseInt(value, 0);
            if (levelCount > 0)
                Log.trace("DEBUG", "设置当前关卡数:", levelCount);
            // Levels are numbered from 1. An input above the level count stars every level; "5"
            // with 20 levels stars 1–5 and clears 6–20 where set.
            for (int level = 1; level <= LevelManager.getLevelCount(); level++) {
                if (level <= levelCount)
                    LevelManager.saveStars(level, 3);
                else if (LevelManager.getStars(level) > 0)
                    LevelManager.saveStars(level, 0);
            }
            TipService.tips("Effective after reboot");
        }
    }

    /**
     * Cancelling the prompt leaves saved stars untouched.
     */
    @Override
    public void canceled() {}
}
