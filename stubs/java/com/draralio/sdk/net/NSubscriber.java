package com.draralio.sdk.net;

/** Stand-in for the YL SDK's request callback: the answer, or the error. */
public abstract class NSubscriber<T> {
    public void onNext(T t) {
    }

    public abstract void onError(Throwable e);
}
