package com.qq.e.ads;

/**
 * Stand-in for the Tencent GDT ad SDK's content-feed item kind (not rebuilt); the app names only
 * the ad kind, every other item is content.
 */
public enum ContentAdType {
    AD
}
