package com.vector;

import nox.notify.InstallDialogActivity;

/**
 * Replacement for the update SDK's manifest-visible name of the install prompt: the activity that
 * the manifest declares and InstallDialogActivity.start launches is the app's InstallDialogActivity.
 */
public class adkaw extends InstallDialogActivity {
}
