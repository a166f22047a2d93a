/*
 * Carries one page's host, marked rule text and newly blocked-ad count.
 */
package com.selvivo.browser.adblock;

/**
 * 网页广告标记记录
 */
public class PageAdRecord {
    String host;
    String ruleItem;
    int blockAdCount;

}
