/*
 * Shows a rating prompt with like and dislike buttons and reports its end through an optional
 * Completion. showRatePrompt asks CommentService whether the popup may appear. If not, it fires
 * the completion's dispose signal at once. Otherwise it builds the dialog and links the dialog's
 * closeSignal, fired from dispose, to that same completion signal. Like and dislike set
 * hasClosedPanelPref and remove the dialog. Like also opens the store page. The close button only
 * records a timestamp.
 */
package com.badlogic.gdx.ui.common;

import app.audio.ResourceManager;
import app.json.TimeUtil;
import app.persistence.CommentPreferences;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.leaderboard.ApplicationBeanContextHolder;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;

import completion.Completion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.service.CommentService;

import util.events.MulticastVoidListener;

/**
 * 好评弹窗（TipPanel 变体）。
 * <p>展示"你喜欢这个游戏吗？"提示文字 + 喜欢/不喜欢按钮。
 * 喜欢：跳应用商店页面；不喜欢：直接关闭。
 * 点击任一按钮后记录已处理标记。</p>
 */
public class RateDialog extends TipPanelBase {
    /** 关闭信号（用于通知外部回调） */
    private final MulticastVoidListener closeSignal = new MulticastVoidListener();

    /**
     * 显示好评弹窗（静态入口）。
     * <p>首先检查评论服务是否允许弹出，
     * 若不可用则直接调用完成回调并返回。</p>
     *
     * @param completion 弹窗关闭后的回调（可为 null）
     */
    public static void showRatePrompt(Completion completion) {
        // 检查是否允许弹出评论弹窗
        var commentService = ApplicationBeanContextHolder.getBean(CommentService.class);
        // When the popup is not allowed, no dialog is built. The completion is still signalled, so
        // callers waiting on it go on either way.
        boolean isPopUpAvailable = commentService.isPopUpAvailable();
        if (!isPopUpAvailable) {
            // 不允许弹出，直接调用完成回调并返回
            if (completion != null) {
                MulticastVoidListener closeSignal = completion.getDisposeSignal();
                closeSignal.invoke();
            }
            return;
        }
        // 创建评论弹窗实例并添加关闭信号回调
        var rateDialog = new RateDialog();
        rateDialog.closeSignal.add(() -> {
            if (completion != null) {
                completion.getDisposeSignal().invoke();
            }
        });
    }

    /** 私有构造函数（通过 showRatePrompt 静态方法创建） */
    private RateDialog() {
        // 设置基础面板（尺寸、标题）
        float panelWidth = 585;
        float panelHeight = 525;
        String panelTitle = "Comment";
        // setupTip runs before any children are added; panel and closeButton are used below as
        // anchors and click targets.
        setupTip(panelWidth, panelHeight, panelTitle);

        // 添加中央边框图片（带圆角拉伸）
        String centralImagePath = "images/texture2d/common/prepareAndLose/goumai-kuang.png";
        float borderWidth = 505;
        float borderHeight = 285;
        int topBorderWidth = 45;
        int topBorderHeight = 45;
        int bottomBorderWidth = 35;
        int bottomBorderHeight = 35;
        com.badlogic.gdx.scenes.scene2d.ui.Image centralImage = ResourceManager.newSizedImage(
                centralImagePath, borderWidth, borderHeight,
                topBorderWidth, topBorderHeight, bottomBorderWidth, bottomBorderHeight
        );
        addActor(centralImage);
        float centralImageOffsetY = 35;
        AlignUtils.alignToActorOffset(centralImage, panel, 1, 0, centralImageOffsetY);

        // 顶部装饰图片（居中对齐）
        String decorationImagePath = "images/texture2d/rate/star.png";
        com.badlogic.gdx.scenes.scene2d.ui.Image decorationImage = ResourceManager.newCachedImage(decorationImagePath);
        addActor(decorationImage);
        float decorationOffsetY = 45;
        // The star is placed relative to the central frame, so moving the frame moves the star and
        // the header label with it.
        AlignUtils.alignToActorOffset(decorationImage, centralImage, 1, 0, decorationOffsetY);

        // 提示标签（加粗字体）
        String labelText = "Do you love the game?";
        OutlinedLabel headerLabel = LabelFactory.createBoldColoredLabel(labelText, Palette.PALETTE_18);
        addActor(headerLabel);
        float labelWidth = 440;
        float labelHeight = 55;
        headerLabel.setSizeAndFit(labelWidth, labelHeight);
        float labelOffsetY = 50;
        AlignUtils.alignToActorOffset(headerLabel, centralImage, 4, 0, labelOffsetY);

        // 底部"不喜欢"按钮
        String dislikeButtonImagePath = "images/texture2d/rate/dislikeButton.png";
        com.badlogic.gdx.scenes.scene2d.ui.Image dislikeButton = ResourceManager.newCachedImage(dislikeButtonImagePath);
        addActor(dislikeButton);
        addActor(dislikeButton);
        // 右侧偏移55像素
        float dislikeOffsetX = 55;
        float dislikeOffsetY = 35;
        // The two buttons mirror each other against the panel, with x offsets of +55 and -55 and
        // the same 35 px y offset, using alignments 12 and 20.
        AlignUtils.alignToActorOffset(dislikeButton, panel, 12, dislikeOffsetX, dislikeOffsetY);

        // 底部"喜欢"按钮
        String likeButtonImagePath = "images/texture2d/rate/likeButton.png";
        com.badlogic.gdx.scenes.scene2d.ui.Image likeButton = ResourceManager.newCachedImage(likeButtonImagePath);
        addActor(likeButton);
        // 左侧偏移55像素
        float likeOffsetX = -55;
        float likeOffsetY = 35;
        AlignUtils.alignToActorOffset(likeButton, panel, 20, likeOffsetX, likeOffsetY);

        // 点击关闭按钮：记录当前时间戳
        ActorChains.addTimedAction(closeButton, 0.4166667f, 0.25f, () -> {
            // 获取当前时间戳并保存到偏好设置
            long currentTimestamp = TimeUtil.now();
            CommentPreferences.lastCloseTimestampPref.setValue(currentTimestamp);
        }
        );

        // 点击"不喜欢"：记录偏好 → 关闭弹窗
        TouchScaleHelper.addHighlightEffect(dislikeButton);
        // Dislike sets the handled flag before removing the dialog, so the flag is already saved
        // when the dialog leaves the stage.
        ActorChains.addTimedAction(dislikeButton, 0.33333334f, 0.083333336f, () -> {
                    CommentPreferences.hasClosedPanelPref.setValue(true);
                    remove();
                }
        );

        // 点击"喜欢"：跳转商店页面 → 关闭弹窗 → 记录偏好
        TouchScaleHelper.addHighlightEffect(likeButton);
        // Like hands the store page to the platform through Gdx.net.openURI, removes the dialog,
        // and then sets the same handled flag as dislike.
        ActorChains.addTimedAction(likeButton, 0.33333334f, 0.083333336f, () -> {
            // 跳转商店页面
            String url = "https://play.google.com/store/apps/details?id=com.example.game";
            Gdx.net.openURI(url);
            // 关闭弹窗
            remove();
            // 记录用户已处理评分弹窗
            CommentPreferences.hasClosedPanelPref.setValue(true);
        }
        );
    }


    /**
     * 释放资源并触发关闭信号 {@link com.badlogic.gdx.utils.Disposable#dispose()}
     */
    @Override
    public void dispose() {
        // 触发关闭信号（通知外部回调）
        closeSignal.invoke();
        // 调用父类资源释放
        super.dispose();
    }
}
