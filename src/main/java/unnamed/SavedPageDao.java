/*
 * Stores saved-page rows through a content provider, matching rows by the name column or by _id.
 * saveRecord chooses between insert and update by first calling hasRecord, which walks every row
 * returned by queryAll. The other writers target rows directly with a name or _id selection. Every
 * method except queryAll catches any exception and returns normally, so a caller cannot tell a
 * failed write from a successful one.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.selvivo.browser.provider.DownloadContract;

public class SavedPageDao {

	/**
	 * Maps the seven record fields to their columns; both insert and full update build their
	 * values here, so they always write the same set of columns.
	 */
	private static ContentValues toContentValues(DownloadRecord record) {
		ContentValues values = new ContentValues();
		values.put("title", record.title);
		values.put("path", record.path);
		values.put("name", record.name);
		values.put("icon", record.icon);
		values.put("url", record.url);
		values.put("saved_time", record.savedTime);
		values.put("size", record.size);
		return values;
	}

	public static void saveRecord(ContentResolver contentResolver, DownloadRecord record) {
		try {
            // Upsert keyed on name: when a row with this name already exists it is overwritten in
            // full instead of a second row being inserted.
            if (hasRecord(contentResolver, record.name)) {
                updateRecord(contentResolver, record);
            } else {
                ContentValues values = toContentValues(record);
                contentResolver.insert(DownloadContract.savedPageUri, values);
            }
		} catch (Exception e) {
		}
	}

    public static void updateRecord(ContentResolver contentResolver, DownloadRecord record) {
        try {
            String where = "name=?";
            ContentValues values = toContentValues(record);
            // Every row whose name matches is rewritten, including its saved_time and size.
            contentResolver.update(DownloadContract.savedPageUri, values, where, new String[]{record.name});
        } catch (Exception e) {
        }
    }

	public static void updateSize(ContentResolver contentResolver, String name, long size) {
		try {
			String where = "name=?";
			ContentValues values = new ContentValues();
			values.put("size", size);
			// Only the size column changes; a name with no matching row updates nothing.
			contentResolver.update(DownloadContract.savedPageUri, values, where, new String[]{name});
		} catch (Exception e) {
		}
	}

	public static void deleteRecord(ContentResolver contentResolver, String name) {
		try {
			String where = "name=?";
			contentResolver.delete(DownloadContract.savedPageUri, where, new String[]{name});
		} catch (Exception e) {
		}
	}

	public static boolean hasRecord(ContentResolver contentResolver, String name) {
		boolean hasRecord = false;
		Cursor c = null;
		try {
			c = queryAll(contentResolver);
			// Linear scan over all rows in saved_time order; TextUtils.equals treats two nulls as
			// equal, so a null name matches a row whose name is null.
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					String fileName = c.getString(c.getColumnIndex("name"));
					if (TextUtils.equals(name, fileName)) {
						hasRecord = true;
						break;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// Runs on every path, including after an exception, so the cursor is released even
			// when the scan fails.
			CloseUtils.closeQuietly(c);
		}
		return hasRecord;
	}

	public static Cursor queryAll(ContentResolver contentResolver) {
		// Rows come back newest first, and the caller owns the returned cursor and must close it.
		return contentResolver.query(DownloadContract.savedPageUri, null, null, null, "saved_time DESC");
	}

	public static void updateTitleAndUrl(ContentResolver contentResolver, int id, String newTitle, String newUrl) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    DownloadContract.savedPageUri, new String[]{"_id"}, "_id=?", new String[]{String.valueOf(id)}, null);
            ContentValues contentValues = new ContentValues();

            // Existence check by _id: when no row matches, the method returns without writing
            // anything.
            if (cursor == null || cursor.getCount() <= 0) {
                return;
            }
            contentValues.put("title", newTitle);
            contentValues.put("url", newUrl);
            contentResolver.update(DownloadContract.savedPageUri, contentValues, "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
	}

}
