package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Delivers a result on the main thread to handle(), together with a Context. The holder's context
 * is kept weakly, so a result posted after it is gone is dropped unless a context is given.
 */
public abstract class ResultCallback<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final WeakReference<Context> holder;

    public ResultCallback(Context holder) {
        this.holder = new WeakReference<Context>(holder);
    }

    public boolean hasContext() {
        return holder.get() != null;
    }

    public void post(T param) {
        Context context = holder.get();
        if (context != null) {
            post(context, param);
        }
    }

    public void post(final Context context, final T param) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handle(context, param);
            }
        });
    }

    protected abstract void handle(Context context, T param);
}
