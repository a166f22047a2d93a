package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the XML web archive that WebView writes before API 19 (ArchiveResource entries, each with
 * its url, textEncoding and Base64 data; the first is the page) into a plain page: the page goes
 * to dir/name and the other resources to dir/name_files, with the page pointing at those copies.
 */
public class WebArchiveExtractor {

    public boolean extractArchive(InputStream in, String url, String dir, String name) {
        try {
            List<String[]> resources = new ArrayList<>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String[] resource = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("ArchiveResource".equals(tag)) {
                    resource = new String[3];
                    resources.add(resource);
                } else if (resource != null && "url".equals(tag)) {
                    resource[0] = parser.nextText();
                } else if (resource != null && "textEncoding".equals(tag)) {
                    resource[1] = parser.nextText();
                } else if (resource != null && "data".equals(tag)) {
                    resource[2] = parser.nextText();
                }
            }
            if (resources.isEmpty() || resources.get(0)[2] == null) {
                return false;
            }
            String[] main = resources.get(0);
            String encoding = main[1] == null || main[1].isEmpty() ? "UTF-8" : main[1];
            String page = new String(Base64Utils.decodeBase64(main[2]), Charset.forName(encoding));
            File filesDir = new File(dir, name + "_files");
            for (int i = 1; i < resources.size(); i++) {
                String[] sub = resources.get(i);
                if (sub[0] == null || sub[2] == null) {
                    continue;
                }
                filesDir.mkdirs();
                write(new File(filesDir, String.valueOf(i)), Base64Utils.decodeBase64(sub[2]));
                page = page.replace(sub[0], filesDir.getName() + "/" + i);
            }
            write(new File(dir, name), page.getBytes(Charset.forName(encoding)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
