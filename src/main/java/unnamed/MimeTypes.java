/*
 * Maps a file extension to a MIME type. It asks the platform's MimeTypeMap first and falls back to
 * a static table that is filled once when the class loads and only read afterwards. getMimeType is
 * the only entry point. It lowercases its input so that lookups ignore case, and it returns null
 * for an empty or unknown extension.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;

public final class MimeTypes {
	/**
	 * Keys are lowercase and have no leading dot, because getMimeType lowercases its input before
	 * the lookup; a mixed-case or dotted key here could never match.
	 */
	private static final HashMap<String, String> extensionMimeMap = new HashMap<String, String>();
	static {
		//calendar
		extensionMimeMap.put("ics", "text/calendar");

		//compressed
		extensionMimeMap.put("ace", "application/x-ace-compressed");
		// getMimeType asks MimeTypeMap first, so each entry in this table is used only when the
		// platform returns an empty type for that extension.
		extensionMimeMap.put("hqx", "application/mac-binhex40");
		extensionMimeMap.put("bz", "application/x-bzip");
		extensionMimeMap.put("bz2", "application/x-bzip2");
		extensionMimeMap.put("cab", "application/vnd.ms-cab-compressed");
		extensionMimeMap.put("gz", "application/x-gzip");
		// lrf gets the generic binary type rather than a compression-specific one.
		extensionMimeMap.put("lrf", "application/octet-stream");
		extensionMimeMap.put("jar", "application/java-archive");
		extensionMimeMap.put("xz", "application/x-xz");
		extensionMimeMap.put("z", "application/x-compress");
		extensionMimeMap.put("7z", "application/x-7z-compressed");
		extensionMimeMap.put("udeb", "application/x-debian-package");
		extensionMimeMap.put("gtar", "application/x-gtar");

		//font
		extensionMimeMap.put("otf", "application/x-font-otf");
		extensionMimeMap.put("ttf", "application/x-font-ttf");
		extensionMimeMap.put("psf", "application/x-font-linux-psf");
		extensionMimeMap.put("woff", "application/x-font-woff");
		extensionMimeMap.put("font", "application/x-font");
		extensionMimeMap.put("eot", "application/vnd.ms-fontobject");

		//certificate
		extensionMimeMap.put("der", "application/x-x509-ca-cert");
		extensionMimeMap.put("key", "application/pgp-keys");
		extensionMimeMap.put("sig", "application/pgp-signature");
		extensionMimeMap.put("cer", "application/x-x509-ca-cert");
		extensionMimeMap.put("p12", "application/x-pkcs12");
		extensionMimeMap.put("p7r", "application/x-pkcs7-certreqresp");
		extensionMimeMap.put("crt", "application/x-x509-ca-cert");
		extensionMimeMap.put("spc", "application/x-pkcs7-certificates");
		extensionMimeMap.put("p7m", "application/x-pkcs7-mime");
		extensionMimeMap.put("p7s", "application/x-pkcs7-signature");
		extensionMimeMap.put("crl", "application/pkcs-crl");

		//image
		extensionMimeMap.put("cgm", "image/cgm");
		extensionMimeMap.put("btif", "image/prs.btif");
		extensionMimeMap.put("dwg", "image/vnd.dwg");
		extensionMimeMap.put("dxf", "image/vnd.dxf");
		extensionMimeMap.put("fbs", "image/vnd.fastbidsheet");
		extensionMimeMap.put("fpx", "image/vnd.fpx");
		extensionMimeMap.put("fst", "image/vnd.fst");
		extensionMimeMap.put("mdi", "image/vnd.ms-mdi");
		extensionMimeMap.put("npx", "image/vnd.net-fpx");
		extensionMimeMap.put("xif", "image/vnd.xiff");
		extensionMimeMap.put("pct", "image/x-pict");
		extensionMimeMap.put("pic", "image/x-pict");

		//audio
		extensionMimeMap.put("adp", "audio/adpcm");
		extensionMimeMap.put("au", "audio/basic");
		extensionMimeMap.put("snd", "audio/basic");
		extensionMimeMap.put("m2a", "audio/mpeg");
		extensionMimeMap.put("m3a", "audio/mpeg");
		extensionMimeMap.put("mp3", "audio/mpeg");
		extensionMimeMap.put("m4a", "audio/mpeg");
		extensionMimeMap.put("oga", "audio/ogg");
		extensionMimeMap.put("spx", "audio/ogg");
		extensionMimeMap.put("ogg", "audio/ogg");
		extensionMimeMap.put("aac", "audio/x-aac");
		extensionMimeMap.put("mka", "audio/x-matroska");
		extensionMimeMap.put("flac", "audio/flac");
		extensionMimeMap.put("wma", "audio/x-ms-wma");
		extensionMimeMap.put("mid", "audio/midi");
		extensionMimeMap.put("midi", "audio/midi");
		extensionMimeMap.put("m4b", "audio/mp4a-latm");
		extensionMimeMap.put("m4p", "audio/mp4a-latm");
		extensionMimeMap.put("rmf", "audio/x-rmf");
		extensionMimeMap.put("wav", "audio/x-wav");

		//video
		extensionMimeMap.put("jpgv", "video/jpeg");
		extensionMimeMap.put("jpgm", "video/jpm");
		extensionMimeMap.put("jpm", "video/jpm");
		extensionMimeMap.put("mj2", "video/mj2");
		extensionMimeMap.put("mjp2", "video/mj2");
		extensionMimeMap.put("mpa", "video/mpeg");
		extensionMimeMap.put("ogv", "video/ogg");
		extensionMimeMap.put("flv", "video/x-flv");
		extensionMimeMap.put("mkv", "video/x-matroska");
		extensionMimeMap.put("mp4", "video/mp4");
		extensionMimeMap.put("m4v", "video/mp4");
		extensionMimeMap.put("3gp", "video/3gpp");
		extensionMimeMap.put("3gpp", "video/3gpp");
		extensionMimeMap.put("3g2", "video/3gpp2");
		extensionMimeMap.put("3gpp2", "video/3gpp2");
		extensionMimeMap.put("avi", "video/x-msvideo");

		// video/audio
		extensionMimeMap.put("rmvb", "application/vnd.rn-realmedia");
		extensionMimeMap.put("wmv", "video/x-ms-wmv");


		//document
		extensionMimeMap.put("doc", "application/msword");
		extensionMimeMap.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		extensionMimeMap.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
		// xls and xlt resolve to different spreadsheet type strings, so an exact comparison has to
		// accept both.
		extensionMimeMap.put("xls", "application/msexcel");
		extensionMimeMap.put("xlt", "application/vnd.ms-excel");
		extensionMimeMap.put("xlw", "application/x-xlw");
		extensionMimeMap.put("ppt", "application/vnd.ms-powerpoint");
		extensionMimeMap.put("pps", "application/mspowerpoint");
		extensionMimeMap.put("x-ppt", "application/x-ppt");
		extensionMimeMap.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");

		//text
		extensionMimeMap.put("txt", "text/plain");
		extensionMimeMap.put("rdf", "text/xml");
		extensionMimeMap.put("rt", "text/vnd.rn-realtext");
		// Entries under the text label are not all text: rf, rtf, umd, chm, mobi, epub and pdb
		// resolve to image/, application/ or chemical/ types, so the label does not predict the
		// top-level type.
		extensionMimeMap.put("rf", "image/vnd.rn-realflash");
		extensionMimeMap.put("rtf", "application/x-rtf");
		extensionMimeMap.put("umd", "application/umd");
		extensionMimeMap.put("chm", "application/mshelp");
		extensionMimeMap.put("mobi", "application/x-mobipocket-ebook");
		extensionMimeMap.put("epub", "application/epub+zip");
		extensionMimeMap.put("pdb", "chemical/x-pdb");
		extensionMimeMap.put("log", "text/plain");
		extensionMimeMap.put("prop", "text/plain");
		extensionMimeMap.put("xhtml", "application/xhtml+xml");
		extensionMimeMap.put("css", "text/css");
		extensionMimeMap.put("htm", "text/html");
		extensionMimeMap.put("html", "text/html");
		// This second put for rdf replaces the text/xml value stored above, because a HashMap
		// keeps only the last value per key; the table answers application/rdf+xml.
		extensionMimeMap.put("rdf", "application/rdf+xml");
		extensionMimeMap.put("rss", "application/rss+xml");

		//code
		extensionMimeMap.put("class", "application/java");
		extensionMimeMap.put("hh", "text/x-c++hdr");
		extensionMimeMap.put("hp", "text/x-c++hdr");
		extensionMimeMap.put("h++", "text/x-c++hdr");
		extensionMimeMap.put("hpp", "text/x-c++hdr");
		extensionMimeMap.put("hxx", "text/x-c++hdr");
		extensionMimeMap.put("cpp", "text/x-c++src");
		extensionMimeMap.put("c++", "text/x-c++src");
		extensionMimeMap.put("cc", "text/x-c++src");
		extensionMimeMap.put("h", "text/x-chdr");
		// Single-letter keys such as c, d, h, p and z only match an extension that is exactly that
		// letter, because lookups use the whole key, never a prefix.
		extensionMimeMap.put("c", "text/x-csrc");
		extensionMimeMap.put("d", "text/x-dsrc");
		extensionMimeMap.put("cs", "text/x-csh");
		extensionMimeMap.put("hs", "text/x-haskell");
		extensionMimeMap.put("java", "text/x-java");
		extensionMimeMap.put("lhs", "text/x-literate-haskell");
		extensionMimeMap.put("p", "text/x-pascal");
		extensionMimeMap.put("pas", "text/x-pascal");
		extensionMimeMap.put("tcl", "text/x-tcl");
		extensionMimeMap.put("tk", "text/x-tcl");
		extensionMimeMap.put("tex", "text/x-tex");

		// The unlabeled tail holds web and data formats; json, js and xml here are fallbacks like
		// every other entry.
		extensionMimeMap.put("atom", "application/atom+xml");
		extensionMimeMap.put("es", "application/ecmascript");
		extensionMimeMap.put("json", "application/json");
		extensionMimeMap.put("js", "application/javascript");
		extensionMimeMap.put("xml", "application/xml");
	}


	/**
	 * Get the file mime type according to file extension
	 * @param extension File extension name
	 * @return The mime type of file
	 */
	public static String getMimeType(final String extension) {
		// Null and "" both return at once, before toLowerCase, which would throw on null.
		if (TextUtils.isEmpty(extension)) {
			return null;
		}

		String lowerCaseExt = extension.toLowerCase(Locale.ROOT);
		// The input is passed through as given, with only its case changed, and the table holds no
		// dotted keys, so callers should pass a bare extension such as "mp3".
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerCaseExt);
		// The check is isEmpty rather than null, so an empty string from the platform also falls
		// through to the table.
		if (TextUtils.isEmpty(mimeType)) {
			mimeType = extensionMimeMap.get(lowerCaseExt);
		}

		// The result is still null when neither the platform nor the table knows the extension.
		return mimeType;
	}

}
