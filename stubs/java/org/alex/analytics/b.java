package org.alex.analytics;

import java.util.List;

/**
 * Replacement for the maker's analytics SDK (not served): the configuration class that the app
 * names in {@link a#a(android.app.Application, Class)}: channel id, name and code, the channel
 * list, and the product and ad report URLs.
 */
public abstract class b {
    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract List<String> d();

    public abstract String e();

    public abstract String f();
}
