package com.qq.e.ads.nativ;

/**
 * Stand-in for the Tencent GDT ad SDK's video-event listener of a native ad (not rebuilt); the
 * plain ads play no video, so it is told nothing.
 */
public interface MediaListener {
}
