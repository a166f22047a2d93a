package com.selvivo.browser.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.CloseUtils;
import unnamed.StreamUtils;

/**
 * Keeps the tabs across restarts: saveSession writes the tabs' state (TabController.saveState) to
 * a file, and at the next start restoreLastSession hands it back to the controller's restoreState.
 * Between startSession and release the file is written on a worker thread.
 */
class SessionManager {
    private final BrowserMainController controller;
    private final File stateFile;
    private HandlerThread writerThread;
    private Handler writer;

    SessionManager(BrowserMainController controller) {
        this.controller = controller;
        stateFile = new File(controller.getActivity().getFilesDir(), "browser_state.parcel");
    }

    void startSession() {
        if (writerThread == null) {
            writerThread = new HandlerThread("browser_session");
            writerThread.start();
            writer = new Handler(writerThread.getLooper());
        }
    }

    /**
     * True when an earlier run left tabs to restore.
     */
    boolean isRecreated() {
        return stateFile.exists();
    }

    /**
     * Saves the tabs; with nothing to save (no tabs, or restoring turned off) the file goes.
     */
    void saveSession() {
        Bundle state = new Bundle();
        controller.saveState(state);
        final byte[] data;
        if (state.isEmpty()) {
            data = null;
        } else {
            Parcel parcel = Parcel.obtain();
            state.writeToParcel(parcel, 0);
            data = parcel.marshall();
            parcel.recycle();
        }
        Runnable write = new Runnable() {
            @Override
            public void run() {
                writeState(data);
            }
        };
        if (writer != null) {
            writer.post(write);
        } else {
            write.run();
        }
    }

    private void writeState(byte[] data) {
        if (data == null) {
            stateFile.delete();
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(stateFile);
            out.write(data);
        } catch (IOException e) {
            stateFile.delete();
        } finally {
            CloseUtils.closeQuietly(out);
        }
    }

    /**
     * Gives the saved tabs back to the controller.
     */
    void restoreLastSession() {
        byte[] data = readState();
        if (data == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        Bundle state = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        if (state != null) {
            controller.restoreState(state);
        }
    }

    private byte[] readState() {
        InputStream in = null;
        try {
            in = new FileInputStream(stateFile);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            StreamUtils.copy(in, bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }

    /**
     * Stops the worker once the writes already queued are done.
     */
    void release() {
        if (writerThread != null) {
            writerThread.quitSafely();
            try {
                writerThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            writerThread = null;
            writer = null;
        }
    }
}
