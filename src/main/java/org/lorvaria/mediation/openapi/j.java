package org.lorvaria.mediation.openapi;

import android.view.ViewGroup;

/**
 * Tells a native ad which views of the app's ad layout show its parts.
 */
public class j {
    ViewGroup container;
    int titleId;
    int descriptionId;
    int callToActionId;
    int iconId;
    int adChoiceId;
    int mediaId;

    /** Builder of the view binder over one ad container. */
    public static class a {
        private final j binder = new j();

        public a(ViewGroup container) {
            binder.container = container;
        }

        public a a(int titleId) {
            binder.titleId = titleId;
            return this;
        }

        public a b(int descriptionId) {
            binder.descriptionId = descriptionId;
            return this;
        }

        public a c(int callToActionId) {
            binder.callToActionId = callToActionId;
            return this;
        }

        public a d(int iconId) {
            binder.iconId = iconId;
            return this;
        }

        public a e(int adChoiceId) {
            binder.adChoiceId = adChoiceId;
            return this;
        }

        public a f(int mediaId) {
            binder.mediaId = mediaId;
            return this;
        }

        public j a() {
            return binder;
        }
    }
}
