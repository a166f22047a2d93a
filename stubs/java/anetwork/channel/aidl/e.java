package anetwork.channel.aidl;

/** Replacement for the network SDK's remote response type (the SDK is not served). */
public interface e {
}
