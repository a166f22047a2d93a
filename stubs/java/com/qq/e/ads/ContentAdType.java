package com.qq.e.ads;

/**
 * Stand-in for the Tencent GDT ad SDK's content-feed item kind (not rebuilt): an ad, or a
 * content item (article or video).
 */
public enum ContentAdType {
    AD, CONTENT
}
