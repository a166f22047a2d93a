package org.tercel.searchprotocol.lib;

/**
 * Replacement for the maker's search-protocol SDK (not served): decodes a server reply. The
 * servers this replacement is pointed at answer in plain text, so the reply is returned as is.
 */
public class ResponseDecoder {

    public static String decode(String response) {
        return response;
    }
}
