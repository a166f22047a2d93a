package com.superman.suggestion;

/**
 * Replacement for the maker's suggestion SDK (not served): a word the provider found for a query.
 */
public class SuggestionItem extends SuggestionWord {
}
