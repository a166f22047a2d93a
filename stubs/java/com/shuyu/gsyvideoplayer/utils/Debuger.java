package com.shuyu.gsyvideoplayer.utils;

/**
 * Replacement for the video player library's debug switch (not served): logging stays off.
 */
public class Debuger {
    public static boolean DEBUG_TAG = false;
}
