package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.Method;

/**
 * Replacement for the hot-patch loader's application base (the library is not served). It loads
 * no patch: it creates the delegate application class named in its constructor by reflection,
 * attaches it to this application, and hands it the lifecycle.
 */
public abstract class TinkerApplication extends Application {

    private final String delegateClassName;
    private Application delegate;

    protected TinkerApplication(int tinkerFlags, String delegateClassName,
                                String loaderClassName, boolean tinkerLoadVerifyFlag) {
        this.delegateClassName = delegateClassName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            delegate = (Application) Class.forName(delegateClassName).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + delegateClassName, e);
        }
        // The delegate wraps this application, so its calls go through this class's overrides.
        invoke("attachBaseContext", new Class[]{Context.class}, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        invoke("onCreate", new Class[0]);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        invoke("onTerminate", new Class[0]);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        invoke("onLowMemory", new Class[0]);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        invoke("onTrimMemory", new Class[]{int.class}, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        invoke("onConfigurationChanged", new Class[]{Configuration.class}, newConfig);
    }

    private void invoke(String name, Class<?>[] types, Object... args) {
        if (delegate == null) {
            return;
        }
        for (Class<?> c = delegate.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                m.invoke(delegate, args);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new IllegalStateException(name + " failed in " + delegateClassName, e);
            }
        }
    }
}
