package com.superman.suggestion;

/**
 * Replacement for the maker's suggestion SDK (not served): one suggested word.
 */
public class SuggestionWord {
    public String word;
}
