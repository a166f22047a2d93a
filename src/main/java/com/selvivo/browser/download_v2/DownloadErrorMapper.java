/*
 * Turns a download's numeric status into a localized message for the user. The status first passes
 * through mapStatusToCategory, then mapErrorCode either returns a fixed value or hands the raw
 * status to mapSpecialCode or mapHttpCode, and getErrorMessage switches on that result to pick a
 * string resource. For the out-of-space and file-exists types it also uses isExternalFile to check
 * whether the local URI lies under external storage. The two getErrorMessage overloads run the
 * same mapping, one reading a list item's info and one taking a DownloadInfo directly.
 */
package com.selvivo.browser.download_v2;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.apollo.downloadlibrary.Downloads;
import com.okdownload.DownloadInfo;
import com.selvivo.browser.R;

public class DownloadErrorMapper {

    /**
     * Returns "" for a null item. Example: status 404 becomes category 16, and mapHttpCode turns
     * it into 1011, so the server-error string comes back; status 198 becomes 1006 and yields one
     * of the two insufficient-space strings.
     */
    public static String getErrorMessage(Context context,
                                         DownloadListAdapter.DownloadItem item,
                                         boolean ignoreWaiting) {
        if (item == null) {
            return "";
        }
        int errorType = mapErrorCode(item.info.status);
        switch (errorType) {
            case 1002:
                return context.getString(R.string.download_address_error);
            case 1011:
                return context.getString(R.string.sever_error);
            case 1012:
                return context.getString(R.string.network_unavailable);
            case 1006:
                if (isExternalFile(item.info.localUri)) {
                    return context.getString(R.string.dialog_insufficient_space_on_external);
                } else {
                    return context.getString(R.string.dialog_insufficient_space_on_cache);
                }
            case 1007:
                return context.getString(R.string.dialog_media_not_found);
            case 1008:
                return context.getString(R.string.dialog_cannot_resume);
            case 1009:
                if (isExternalFile(item.info.localUri)) {
                    return context.getString(R.string.dialog_file_already_exists);
                } else {
                    // Type 1009 names an existing file only when the file is under external
                    // storage; otherwise the generic failure text is used.
                    return getFailedMessage(context);
                }
            default:
                // Every type without its own message lands here. That includes 0 from categories
                // 190, 192 and 8 (status 200), 1 from status 194, and 2 from statuses 195, 196 and
                // 499. When ignoreWaiting is true these return "" instead of the failure text.
                if (ignoreWaiting) {
                    return "";
                } else {
                    return getFailedMessage(context);
                }
        }
    }

    /**
     * Runs the same mapping as the overload above on the DownloadInfo itself, and returns "" for
     * null.
     */
    public static String getErrorMessage(Context context,
                                         DownloadInfo info,
                                         boolean ignoreWaiting) {
        if (info == null) {
            return "";
        }
        int errorType = mapErrorCode(info.status);
        switch (errorType) {
            case 1002:
                return context.getString(R.string.download_address_error);
            case 1011:
                return context.getString(R.string.sever_error);
            case 1012:
                return context.getString(R.string.network_unavailable);
            case 1006:
                if (isExternalFile(info.localUri)) {
                    return context.getString(R.string.dialog_insufficient_space_on_external);
                } else {
                    return context.getString(R.string.dialog_insufficient_space_on_cache);
                }
            case 1007:
                return context.getString(R.string.dialog_media_not_found);
            case 1008:
                return context.getString(R.string.dialog_cannot_resume);
            case 1009:
                if (isExternalFile(info.localUri)) {
                    return context.getString(R.string.dialog_file_already_exists);
                } else {
                    return getFailedMessage(context);
                }
            default:
                if (ignoreWaiting) {
                    return "";
                } else {
                    return getFailedMessage(context);
                }
        }
    }

    private static boolean isExternalFile(String filePath) {
        if (filePath == null) {
            return false;
        }

        Uri uri = Uri.parse(filePath);
        if (uri == null) {
            return false;
        }

        if (!TextUtils.equals("file", uri.getScheme())) {
            return false;
        }

        return uri.getPath().startsWith(Environment.getExternalStorageDirectory().getPath());
    }

    private static String getFailedMessage(Context context) {
        return context.getString(R.string.dialog_failed_body);
    }

    private static int mapErrorCode(int status) {
        int errorCode = mapStatusToCategory(status);
        switch (errorCode) {
            case 4:
                return mapSpecialCode(status);
            case 16:
                return mapHttpCode(status);
            case 32:
                return 1;
            case 64:
                return 2;
            case 1006:
                return 1006;
        }
        return 0;
    }

    /**
     * Groups raw statuses; any status not listed is treated as an error and goes to mapHttpCode
     * through category 16.
     */
    private static int mapStatusToCategory(int status) {
        switch (status) {
            case 190:
                return 190;
            case 192:
                return 192;
            case 193:
                return 4;
            case 194:
                return 32;
            case 195:
            case 196:
            case 499:
                return 64;
            case 198:
                return 1006;
            case 200:
                return 8;
        }
        // The assert runs only when Java assertions are enabled; otherwise unlisted statuses reach
        // category 16 without any check.
        assert Downloads.StatusCodes.isStatusError(status);
        return 16;
    }

    /**
     * Maps specific error statuses to message types: 404, 503, 493 to 495 and 500 give 1011
     * (server error), 488 gives 1009, 489 gives 1008 and 199 gives 1007.
     */
    private static int mapHttpCode(int status) {
        switch (status) {
            case 199:
                return 1007;
            case 404:
            case 503:
                return 1011;
            case 488:
                return 1009;
            case 489:
                return 1008;
            case 492:
                return 1001;
            case 493:
            case 494:
            case 495:
            case 500:
                return 1011;
            case 497:
                return 1005;
            case 498:
                return 1010;
            case 499:
                return 1012;
        }
        // Other statuses 400–487 and 500–599 are returned unchanged.
        if ((status >= 400 && status < 488) || (status >= 500 && status < 600)) {
            return status;
        }
        // 1000 is the fallback for statuses that match neither any case nor the ranges.
        return 1000;
    }

    private static int mapSpecialCode(int status) {
        return status == 198
                ? 1006
                : 4;
    }
}
