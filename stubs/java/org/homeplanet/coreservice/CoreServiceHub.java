package org.homeplanet.coreservice;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the maker's shared-preference hub (its inter-process service registry), which
 * no registry serves. The app runs in one process here, so a service is the binder that a
 * registered provider gives for its name, wrapped by the caller's factory.
 */
public final class CoreServiceHub {

    /** Gives the binder of a named service, or null when it doesn't serve that name. */
    public interface BinderProvider {
        IBinder getBinder(Context context, String serviceName);
    }

    /** Turns a service binder into its interface. */
    public interface InterfaceFactory {
        IInterface asInterface(IBinder binder);
    }

    private static final List<BinderProvider> providers = new CopyOnWriteArrayList<>();

    public static void registerProvider(BinderProvider provider) {
        if (!providers.contains(provider)) {
            providers.add(provider);
        }
    }

    /** Returns the named service, or null when no registered provider serves it. */
    public static IInterface getService(Context context, String name, InterfaceFactory factory) {
        for (BinderProvider provider : providers) {
            IBinder binder = provider.getBinder(context, name);
            if (binder != null) {
                return factory.asInterface(binder);
            }
        }
        return null;
    }
}
