/*
 * Builds a TrackInfo for an audio uri. It matches the uri's path against the media store's DATA
 * column, then makes a second query on the albums table, by album key, to find the cover image.
 * Exceptions are swallowed, so the caller gets a non-null TrackInfo, in the worst case empty or
 * holding only the uri and a fallback title.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class MusicMetadata {
	/**
	 * Loads title, artist and album art of the audio file at the given uri from the media store.
	 * Falls back to the last path segment as title.
	 */
	public static TrackInfo loadMetadata(Context context, Uri uri) {
		TrackInfo trackInfo = new TrackInfo();

		// A null uri returns a blank TrackInfo that does not even have its uri set.
		if(uri == null) return trackInfo;

		trackInfo.setUri(uri);

		Cursor cursor = null;
		try {
			// Only finds a row when uri.getPath() equals a stored file path; when several rows
			// match, the first in title-key order is used.
			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM_KEY}, MediaStore.Audio.AudioColumns.DATA+"=?", new String[]{uri.getPath()}, MediaStore.Audio.AudioColumns.TITLE_KEY);
			if (cursor != null && cursor.moveToFirst() && !cursor.isAfterLast()) {
				String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
				String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
				String albumKey = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_KEY));

				trackInfo.setTitle(title);
				trackInfo.setArtist(artist);

				if (!TextUtils.isEmpty(albumKey)) {
					String albumArtPath = queryAlbumArtPath(context, albumKey);
					// The first decode, with inJustDecodeBounds set, only fills size fields in
					// options and returns no bitmap; the flag must be cleared before the second
					// decode, or that one would also return no bitmap.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// bounds first
					BitmapFactory.decodeFile(albumArtPath, options);
					options.inJustDecodeBounds = false;

					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap cover = BitmapFactory.decodeFile(albumArtPath, options);
					trackInfo.setAlbumArt(cover);
				}
			}

			// Also runs when no row matched, so a uri with the path /music/a.mp3 still gets the
			// title "a.mp3".
			if (TextUtils.isEmpty(trackInfo.getTitle())) {
				trackInfo.setTitle(uri.getLastPathSegment());
			}
		} catch (Exception ex) {
			// ignored
		} finally {
			if (cursor != null) cursor.close();
		}

		return trackInfo;
	}

	/**
	 * Returns the ALBUM_ART path of the first album row with this key, or null when the key is
	 * empty, no row matches or the query throws.
	 */
	private static String queryAlbumArtPath(Context context, String albumKey) {
		if (TextUtils.isEmpty(albumKey)) {
			return null;
		}

		String artPath = null;
		Cursor c = null;

		try {
			c =  context.getContentResolver().query(
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.AlbumColumns.ALBUM_ART },
					MediaStore.Audio.Albums.ALBUM_KEY + "=?",
					new String[] { albumKey },
					null);
			if (c != null) {
				if (c.moveToFirst()) {
					artPath = c.getString(0);
				}
			}
		} catch(Exception ex) {
			// ignored
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return artPath;
	}
}
