/*
 * Holds two unrelated helpers: a version update prompt and a map filler for item upload data.
 */
package com.badlogic.gdx.service;

import app.dialog.BaseGame;
import app.ui.update.UpdateDialog;

import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.config.ApplicationConfig;

import java.util.HashMap;

import scene.action.CallAction;

import app.json.AdManager;
import app.json.SceneUtils;

public class MiscService {
    private MiscService() {

    }

    public static void versionUpdateCheck() {
        // Only a remote version code strictly above the local one shows the update dialog, through
        // SceneUtils.fadeInThen on the stage with 3.0f.
        if (AdManager.remoteVersion > ApplicationConfig.getVersionCode()) {
            SceneUtils.fadeInThen(BaseGame.getStage(), 3.0f, new CallAction() {
                @Override
                public void call() {
                    new UpdateDialog().showOnStage();
                }
            });
        }
    }

    /**
     * 将每个物品的上传键和数量写入 map
     */
    public static void itemDataAdd(HashMap<String, Object> data, ItemType... itemTypes) {
        for (ItemType itemType : itemTypes) {
            // Repeated upload keys overwrite, so the last item with a given key wins.
            data.put(itemType.getUploadKey(), itemType.getCount());
        }
    }
}
