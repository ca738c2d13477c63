/*
 * Lists the target shapes with their size in grid cells and two image paths. Each path is built by
 * putting the activity's texture folder in front of the given file name.
 */
package com.badlogic.gdx.active.actives.netdigblocker.data;

public enum TargetShape {
    Target3x3(3, 3, "gem1.png", "gem1-1.png"),
    Target3x2(3, 2, "gem4.png", "gem4-1.png"),
    Target2x3(2, 3, "gem2.png", "gem2-1.png"),
    Target2x2(2, 2, "gem3.png", "gem3-1.png"),
    Target2x1(2, 1, "gem6.png", "gem6-1.png"),
    Target1x3(1, 3, "gem5.png", "gem5-1.png"),
    Target1x2(1, 2, "gem7.png", "gem7-1.png"),
    ;

    public final int width;// 格子宽度
    public final int height;
    public final String resPic;// 图片路径
    public final String boxPic;// 宝箱图片路径

    TargetShape(int width, int height, String pic, String boxPic) {
        this.width = width;
        this.height = height;
        this.resPic = "images/texture2d/activity/actDigBlocker/"+pic;
        this.boxPic = "images/texture2d/activity/actDigBlocker/"+boxPic;
    }
}
