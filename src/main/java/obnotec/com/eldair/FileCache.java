/*
 * Persists text documents as files and reads them back. A bare name refers to a file under the
 * app's files directory; a name containing a path separator is a full path. Every write, read and
 * delete holds the one static _lock, so calls from all instances and threads are serialized on the
 * files. Savers store a jsoup element as outer HTML or a JSONObject as its string. Loaders read
 * the whole file and parse it, returning null when the file is missing, empty or unparsable.
 */
package obnotec.com.eldair;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public class FileCache {
    /**
     * Static, so it guards the files across every FileCache instance; the synchronized instance
     * methods lock only their own object.
     */
    private static Object _lock = new Object();

    protected void saveDocument(Context ctx, final String url, final Element doc)
    {
        writeCacheFile(ctx, url, doc.outerHtml());
    }

    protected synchronized void saveDocument(Context ctx, final String url, final JSONObject doc)
    {
        writeCacheFile(ctx, url, doc.toString());
    }

    protected synchronized void saveDocument(final String url, final JSONObject doc)
    {
        writeFileContents(new File(url), doc.toString());
    }

    /**
     * Appends "\n" after every line, so text saved without a final newline reads back with one,
     * and "\r\n" endings come back as "\n". Closing the reader also closes the passed stream.
     */
    private static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        }
        return sb.toString();
      }

    private static void writeCacheFile(Context ctx, String url, String text) {
        writeFileContents(cacheFile(ctx, url), text);
    }

    /** A url holding a path separator is a full path; any other names a file in getFilesDir. */
    private static File cacheFile(Context ctx, String url) {
        return url.contains(File.separator) ? new File(url) : new File(ctx.getFilesDir(), url);
    }

    private static void writeFileContents(final File file, String text) {
        synchronized (_lock) {
            // false truncates any existing file, so each save replaces the whole document;
            // failures are only printed, so callers cannot tell that a write was lost.
            try (FileOutputStream out = new FileOutputStream(file, false)) {
                out.write(text.getBytes("utf-8"));
                out.flush();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public static JSONObject loadJSONDocument(String url) {
        String data = loadUrlFromCache(url);
        if (data != null && !data.isEmpty()) {
            try {
                return new JSONObject(data);
            } catch (Exception e) {
            }
        }
        return null;
    }

    protected Element loadDocument(Context ctx, String url) {
        String data = loadUrlFromCache(ctx, url);
        if (data != null && !data.isEmpty()) {
            try {
                // Parsed as HTML with a fixed base URI, which jsoup uses to resolve relative links
                // in the document.
                return Parser.parse(data, "http://petersburgedu.ru/dnevnik/");
            } catch (Exception e) {
            }
        }
        return null;

    }

    public JSONObject loadJSONDocument(Context ctx, String url) {
        String data = loadUrlFromCache(ctx, url);
        if (data != null && !data.isEmpty()) {
            try {
                return new JSONObject(data);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static void clearCache(final Context ctx, final String url) {
        synchronized (_lock) {
            try {
                // The delete result and any error are ignored, so clearing a missing entry does
                // nothing.
                cacheFile(ctx, url).delete();
            } catch (Exception ex) {
            }
        }
    }

    public static String loadUrlFromCache(Context ctx, String url) {
        String data = "";
        InputStream in;
        synchronized (_lock) {
            try {
                // openFileInput reads from getFilesDir, where cacheFile puts bare names, so save
                // and load agree on where a name lives.
                if (!url.contains(File.separator))
                    in = ctx.openFileInput(url);
                else
                    in = new FileInputStream(url);
                data = readStream(in);
            } catch (Exception e) {
                // Any failure, including a missing file, yields an empty string rather than null.
                data = "";
            }
        }
        return data;
    }

    /**
     * Always treats the argument as a path, unlike the Context overload, and prints failures
     * before returning an empty string.
     */
    public static String loadUrlFromCache(String fileName) {
        synchronized (_lock) {
            try {
                InputStream in = new FileInputStream(fileName);
                return readStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

}
