package com.selvivo.copy;

/**
 * Receives the banner's current text when the user taps the body or the search button.
 */
interface CopyCallback {
    /**
     * 复制关键词之后搜索回调
     *
     * @param copiedText 搜索的关键词
     */
    void onTextSelected(String copiedText);
}
