/*
 * Plain holder for one rule loaded by CommercialSearchConfig.
 */
package com.selvivo.launcher.search;

import java.util.Map;

public class SearchRule {
    String domain;              // 域名
    String url;                 // 商业搜索模板url
    Map<String, String> params; // 参数
}
