package org.cloud.library;

/**
 * One app-update strategy that the cloud serves for a package (see CloudClient.dump).
 */
public class Strategy {
}
