/*
 * run() is the network half: it fetches the file with OkHttp and, on success, parses, stores and
 * publishes it. load() is the startup half: AppGlobals.init calls it to read the stored file. Both
 * use file() for the location and read() for the parsing, so the stored file only ever holds bytes
 * that parsed.
 */
package download;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.google.gson.internal.AppGlobals;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the country's strings file (localised shop names, keyed by group file name), keeps it as
 * files/<country>/strings.xml and puts its names in AppGlobals.localizedNames. A failed fetch keeps the stored file.
 */
public final class DownLoadResourceFileRunnable implements Runnable {
    private final Context context;
    private final String url;
    private final String country;

    public DownLoadResourceFileRunnable(Context context, String url, String country) {
        this.context = context;
        this.url = url;
        this.country = country;
    }

    @Override
    public void run() {
        File file = file(context, country);
        // The try-with-resources closes the response, and with it the body, on every path.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                byte[] bytes = response.body().bytes();
                // Parsing before writing means a body that isn't valid XML throws here, which
                // leaves the stored file and the loaded names as they were.
                HashMap<String, String> names = read(new java.io.ByteArrayInputStream(bytes));
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                // The names are published only after the file is written, so a failed write leaves
                // the names in memory unchanged.
                AppGlobals.localizedNames = names;
            }
        } catch (Exception e) {
            Log.w("DownLoadResource", "strings file " + url + ": " + e);
        }
    }

    public static File file(Context context, String country) {
        // For country "DE" this is DE/strings.xml under the app's private files folder.
        return new File(context.getFilesDir(), country + "/strings.xml");
    }

    /** The stored names of this country, or null when there is no readable file. */
    public static HashMap<String, String> load(Context context, String country) {
        File file = file(context, country);
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (Exception e) {
            // A missing file, an unreadable one and bad XML all give null. AppGlobals.init treats
            // null as nothing loaded, so its next call tries again.
            return null;
        }
    }

    /** The name → text pairs of the file's string elements. */
    static HashMap<String, String> read(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        HashMap<String, String> names = new HashMap<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                // nextText reads the element's text and moves to its end tag; an element with
                // child elements makes it throw. A later duplicate name replaces an earlier one.
                String text = parser.nextText();
                if (name != null) names.put(name, text);
            }
        }
        return names;
    }
}
