/*
 * Base for each ad-network adapter. Subclasses supply support checks, tags, loading and cleanup.
 * init records the subclass's tags and class name with AdInitRecorder, so an override of init must
 * call super to keep that record.
 */
package org.lorvaria.mediation.core.base;

import android.content.Context;

import unnamed.AdInitRecorder;

public abstract class BaseCustomNetWork <T extends  BaseAdParameter, E extends  AdErrorCallback> {
      private T loadAdBase;

      public void init(Context context) {
            AdInitRecorder.record(context, getSourceTag(), getSourceParseTag(), this.getClass().getName());
      }

      public abstract boolean isSupport();

      public abstract void destroy();

      public abstract String getSourceTag();

      public abstract String getSourceParseTag();

      public abstract void loadAd(Context context, T t, E e);
}
