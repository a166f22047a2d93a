package anetwork.channel.aidl;

import java.util.Map;

/**
 * Replacement for the network SDK's response header (the SDK is not served): a status code and
 * its header fields.
 */
public class ParcelableHeader {
    private final int responseCode;
    private final Map header;

    public ParcelableHeader(int responseCode, Map header) {
        this.responseCode = responseCode;
        this.header = header;
    }
}
