/*
 * Groups MIME type strings for text, image, audio, video and any file as share content types;
 * SOURCE retention keeps the annotation out of compiled classes.
 */
package com.lantetia.wheelsurf.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    /**
     * 文本
     */
    String TEXT = "text/plain";
    /**
     * 图片
     */
    String IMAGE = "image/*";
    /**
     * 音频
     */
    String AUDIO = "audio/*";
    /**
     * 视频
     */
    String VIDEO = "video/*";
    /**
     * 文件
     */
    String FILE = "*/*";

}
