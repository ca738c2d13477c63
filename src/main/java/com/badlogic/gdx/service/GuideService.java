/*
 * Loads the guide configuration JSON once at construction, parses it with the shared Gson into an
 * array, validates every entry and indexes the entries by unique id. Any invalid entry throws from
 * the constructor, so no instance is ever created with a partial map.
 */
package com.badlogic.gdx.service;

import inject.Component;

import app.audio.LevelManager;
import app.audio.ResourceManager;

import com.badlogic.gdx.service.guide.NewGuideConfig;
import com.badlogic.gdx.service.guide.NewGuideStep;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.util2.Log;

import app.json.SceneUtils;

@Component
public class GuideService {
    private static final String TAG = "GuideService";
    private final Map<Integer, NewGuideConfig> configMap;

    /**
     * The map is filled only after validation passes; when two entries share a unique id, the one
     * later in the file overwrites the earlier.
     */
    public GuideService() {
        String configJson = ResourceManager.readFile("conf/guideConfig.json").readString("UTF-8");
        NewGuideConfig[] configs = SceneUtils.gson.fromJson(configJson, NewGuideConfig[].class);
        Log.trace(TAG, "GuideServer Config:" + configJson);
        Log.trace(TAG, "configs:" + Arrays.toString(configs));
        validateGuideConfigs(configs);
        configMap = new HashMap<>();
        for (NewGuideConfig config : configs) {
            configMap.put(config.getUniqueId(), config);
        }
    }

    /**
     * The level must lie between 0 and the level count inclusive, steps must be non-empty, and
     * each step needs a focus size, description and description size. The first violation throws
     * IllegalArgumentException naming the config.
     */
    private void validateGuideConfigs(NewGuideConfig[] configs) {
        for (NewGuideConfig config : configs) {
            int level = config.getLevel();
            Log.trace(TAG, "验证引导配置:" + config);
            if (level < 0 || level > LevelManager.getLevelCount()) {
                throw new IllegalArgumentException("config level illegal, config=" + config);
            }
            if (config.getSteps() == null || config.getSteps().isEmpty()) {
                throw new IllegalArgumentException("config steps can't be null or empty, config=" + config);
            }
            for (NewGuideStep step : config.getSteps()) {
                if (step.getFocusSize() == null) {
                    throw new IllegalArgumentException("step focus size illegal, config=" + config);
                }
                if (step.getDescription() == null) {
                    throw new IllegalArgumentException("step description illegal, config=" + config);
                }
                if (step.getDescriptionSize() == null) {
                    throw new IllegalArgumentException("step description size illegal, config=" + config);
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so any change a caller makes is seen by every user of this
     * service.
     */
    public Map<Integer, NewGuideConfig> getConfigMap() {
        return configMap;
    }
}
