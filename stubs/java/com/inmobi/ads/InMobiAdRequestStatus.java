package com.inmobi.ads;

/**
 * Plain stand-in for the InMobi ad SDK's request status.
 */
public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
