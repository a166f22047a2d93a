package com.qq.e.ads.contentad;

/**
 * Stand-in for the Tencent GDT ad SDK's content kind of a feed item (not rebuilt).
 */
public enum ContentType {
    ARTICLE, VIDEO
}
