/*
 * Integer codes compared against VideoBean.getType to tell video entries from ad entries.
 */
package com.quavafen.link.video;

public class VideoType {

    //视频类型
    public static final int TYPE_VIDEO = 4;
    //广告类型
    public static final int TYPE_AD = 6;

}
