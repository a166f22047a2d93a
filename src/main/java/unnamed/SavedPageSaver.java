/*
 * Saves the current WebView page for offline reading and reopens such saved pages. Above API 18
 * the WebView writes a single .mht archive and the save finishes in its callback. On older levels
 * it writes a .html web archive that is then unpacked on a TaskExecutor thread. handleSaveResult
 * shows the outcome toast on the main thread and, on success, queues the record with
 * DownloadDataManager. lastSaveUrl and lastSaveTime persist across calls so that repeated saves of
 * one URL can be throttled on older levels.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.download.DownloadDataManager;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.StorageUtils;
import com.selvivo.browser.utils.UiUtils;

import java.io.File;
import java.io.FileInputStream;

public class SavedPageSaver {
	/**
	 * URL of the last save attempt; it is updated even when that attempt was ignored.
	 */
	private static String lastSaveUrl;
	private static long lastSaveTime;

	/**
	 * 加载离线保存的网页，成功时返回其本地文件路径
	 */
	public synchronized static String loadSavedPage(WebView webView, String fileName) {
		String saveDirPath = FileUtils.getSavedPageDir(SuperBrowserApplication.mContext);
		if (saveDirPath == null) {
			/* SD卡不可用 */
			UiUtils.showToast(SuperBrowserApplication.mContext, SuperBrowserApplication.mContext.getString(R.string.sdcard_error_unavailable), Toast.LENGTH_SHORT);
			return null;
		}
		// Stored names are saved_page_ followed by the file name, an end marker and then the
		// page's original URL, so stripping the prefix leaves the last three parts.
		String name = fileName.replace("saved_page_", "");

		String realFileName = null;
		String originalUrl = null;
		int fileNameEndIndex = name.indexOf("apus_file_name_end");
		// When the marker is absent or at index 0, realFileName and originalUrl both stay null.
		if (fileNameEndIndex > 0) {
			realFileName = name.substring(0, fileNameEndIndex);
			originalUrl = name.substring(fileNameEndIndex + "apus_file_name_end".length());
		}

		String filePath = saveDirPath + File.separator + realFileName;
		if (webView != null) {
			boolean loadSaveFile = true;
			if (!isMhtSupported()) {
				if (originalUrl != null && !originalUrl.isEmpty()) {
					// On older levels with a known original URL, the file is read into memory and
					// loaded with that URL as its base, so relative links resolve against the live
					// site; this path is returned without an existence check.
					webView.loadDataWithBaseURL(originalUrl, FileUtils.readFileToString(filePath), "text/html", "utf-8", originalUrl);
					loadSaveFile = false;
				}
			}
			if (loadSaveFile) {
				webView.loadUrl("file://" + File.separator + filePath);
				// Replaces the last four characters with .html, so a.mht yields a.html; that path
				// is returned only if the file exists, while the load above still used the
				// unchanged path.
				filePath = filePath.substring(0, filePath.length() - 4) + ".html";
				if (new File(filePath).exists()) {
					return filePath;
				}
				return null;
			}
			return filePath;
		}
		return null;
	}

	private final static void showSaveToast(boolean success) {
		UiUtils.showToast(SuperBrowserApplication.mContext,
                SuperBrowserApplication.mContext.getString(success ? R.string.toast_save_page_successful : R.string.toast_save_page_failure),
                Toast.LENGTH_SHORT);
	}

	/**
	 * onMainThread says whether the toast can be shown directly or must be posted to the main
	 * looper from a worker thread.
	 */
	private final static void handleSaveResult(boolean success, DownloadRecord record, boolean onMainThread) {
		if (success) {
			if (onMainThread) {
				showSaveToast(true);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showSaveToast(true);
					}
				});
			}
			// The record is queued whether the success was reported on the main thread or from the
			// worker.
			DownloadDataManager.getInstance().queueInsert(record);
		} else {
			if (onMainThread) {
				showSaveToast(false);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showSaveToast(false);
					}
				});

                // 文件可能损坏了，清除掉
                File saveFile = new File(record.path + File.separator + record.name);
                // Reached only for failures reported off the main thread, that is, a failed
                // unpack; the archive at path/name is removed.
                if (saveFile.exists()) {
                    saveFile.delete();
                }
			}
		}
	}

	/**
	 * Any exception from the synchronous part of the save becomes a failure toast; the class lock
	 * is released once doSavePage returns, before the WebView callback runs.
	 */
	public synchronized static void savePage(final Context context, final WebView webView, final String title, final byte[] icon, final String url, final String name) {
        try{
            doSavePage(context, webView, title, icon, url, name);
        } catch (Exception e){
            showSaveToast(false);
        }
	}

    private static void doSavePage(final Context context, final WebView webView, final String title, final byte[] icon, final String url, final String name) {
        // check storage left
        String saveDir = FileUtils.getDownloadPath(context);
        // Requires 10 MB (10485760 bytes) free under the download path; when that check fails,
        // this method returns without showing a toast of its own.
        if (!StorageUtils.hasEnoughStorage(context, saveDir, true, 10485760L)) {
            return;
        }

		String saveDirPath = FileUtils.getSavedPageDir(SuperBrowserApplication.mContext);
		if (saveDirPath == null) {
			/* SD卡不可用 */
			UiUtils.showToast(SuperBrowserApplication.mContext, SuperBrowserApplication.mContext.getString(R.string.sdcard_error_unavailable), Toast.LENGTH_SHORT);
			return;
		}

        long currentTime = System.currentTimeMillis();
        boolean ignoreSavePage = false;
        if (!isMhtSupported()) {
            // Throttle applies only on older levels: a save of one URL at t=0 followed by another
            // at t=15000 ms is ignored; because the time is stored below even for ignored
            // attempts, a third try at t=30000 is ignored too.
            if (currentTime - lastSaveTime < 20000) {
                if (lastSaveUrl!= null && lastSaveUrl.equals(url)) {
                    ignoreSavePage = true;
                }
            }
        }
        lastSaveUrl = url;
        lastSaveTime = currentTime;

        if (ignoreSavePage) {
            UiUtils.showToast(SuperBrowserApplication.mContext,
                    SuperBrowserApplication.mContext.getString(R.string.saving), Toast.LENGTH_SHORT);
            return;
        }

		// The file is named from the name the caller gives (a time stamp).
		final DownloadRecord record = new DownloadRecord(title, saveDirPath, name + getArchiveExtension(), icon, url, currentTime, 0);

        // With autoname false the archive is written to exactly this path, and the callback
        // receives the saved file name, or null when saving failed.
        webView.saveWebArchive(record.path + File.separator + record.name, false, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                String saveFileName = (String) value;
                if (saveFileName == null || saveFileName.isEmpty()) {
                    handleSaveResult(false, record, true);
                    return;
                }

                // On MHT-capable levels the archive itself is the finished copy, so no unpacking
                // follows.
                if (isMhtSupported()) {
                    handleSaveResult(true, record, true);
                    return;
                }

                UiUtils.showToast(SuperBrowserApplication.mContext,
                        SuperBrowserApplication.mContext.getString(R.string.saving), Toast.LENGTH_SHORT);
                // Unpacking runs off the main thread, which is why results from here pass
                // onMainThread as false.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileInputStream inputStream = null;
                        try {
                            WebArchiveExtractor archiveExtractor = new WebArchiveExtractor();
                            inputStream = new FileInputStream(record.path + File.separator + record.name);
                            // The boolean from extractArchive decides success; any exception
                            // thrown while opening or unpacking counts as a failure too.
                            if (archiveExtractor.extractArchive(inputStream, record.url, record.path, record.name)) {
                                handleSaveResult(true, record, false);
                            } else {
                                handleSaveResult(false, record, false);
                            }
                        } catch (Exception e) {
                            handleSaveResult(false, record, false);
                        } finally {
                            CloseUtils.closeQuietly(inputStream);
                        }
                    }
                });
            }
        });
    }

	private static String getArchiveExtension() {
		if (isMhtSupported())
			return ".mht";
		return ".html";
	}

	/**
	 * True from API 19 upward, which also selects the .mht extension in getArchiveExtension.
	 */
	private static boolean isMhtSupported() {
		return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
}
