/*
 * Lists, as Class objects, the application's basic service and controller types in one fixed
 * array. The private constructor makes the class a holder of this constant that cannot be
 * instantiated.
 */
package com.badlogic.gdx.config;

import app.audio.GoalController;

import com.badlogic.gdx.service.AdRemoveHangBoxService;
import com.badlogic.gdx.service.CommentService;
import com.badlogic.gdx.service.GuideService;
import com.badlogic.gdx.service.LogService;
import com.badlogic.gdx.service.TelmeLorService;
import com.badlogic.gdx.service.fenvinia.FenviNiaService;

import settle.AdHangBox;

public class ApplicationBeanConfig {

    // 基本服务

    public final static Class<?>[] BEAN_TYPES = {
            LogService.class, // 日志服务
            GuideService.class, // 引导服务
            FenviNiaService.class, // 金币广告服务
            TelmeLorService.class, // 结算弹窗广告服务
            AdHangBox.class, // 挂机箱
            CommentService.class, // 评论服务
            AdRemoveHangBoxService.class,
            GoalController.class
    };

    private ApplicationBeanConfig() {
    }
}
