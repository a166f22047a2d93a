package com.vector;

import nox.notify.GuideActivity;

/**
 * Replacement for the update SDK's manifest-visible name of the install guide: the activity that
 * the manifest declares and GuideActivity.start launches is the app's GuideActivity.
 */
public class adkga extends GuideActivity {
}
