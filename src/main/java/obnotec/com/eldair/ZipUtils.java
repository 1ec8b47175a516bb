/*
 * Writes a single file or a whole directory tree into a new zip archive. A single file gets one
 * entry named after its last path segment. A directory is walked by addDirToZip, which names
 * entries relative to the directory's parent, so the directory's own name leads every entry path.
 * zipPath returns true only after the archive closes without error.
 */
package obnotec.com.eldair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class ZipUtils {
    public static String getFileName(String path) {
        // split drops trailing empty strings: "a/b/" gives "b", "" gives [""] and so "", and "/"
        // gives an empty array and so "".
        String[] parts = path.split("/");
        if (parts.length == 0)
            return "";
        return parts[parts.length - 1];
    }
    public static boolean zipPath(String srcFolder, String destZipFile) {
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;
        File file = new File(srcFolder);

        try {
            fileWriter = new FileOutputStream(destZipFile);
            zip = new ZipOutputStream(new BufferedOutputStream(fileWriter));
            if (!file.isDirectory()) {
                int BUFFER = 2048;
                byte[] data = new byte[BUFFER];

                FileInputStream fi = new FileInputStream(srcFolder);
                try (BufferedInputStream origin = new BufferedInputStream(fi, BUFFER)) {
                    ZipEntry entry = new ZipEntry(ZipUtils.getFileName(srcFolder));
                    zip.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        zip.write(data, 0, count);
                    }
                }
            } else {
                // The parent path's length marks where entry names begin. A path with no parent
                // makes getParent return null, and the resulting exception ends in the catch
                // below.
                addDirToZip(zip, file, file.getParent().length());
            }

            zip.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The archive file is closed, left partial; false tells the caller not to use it.
            try { if (fileWriter != null) fileWriter.close(); } catch (IOException e) { }
            return false;
        }
    }

    private static void addDirToZip(ZipOutputStream zip,
                                     File dir, int parentDirPathLength) throws IOException {

        // listFiles returns null when the directory cannot be listed, which makes the loop throw
        // and zipPath return false. Empty directories add no entries.
        File[] files = dir.listFiles();
        for (File source : files) {
            if (source.isDirectory())
            {
                // Only subdirectories are checked against this name; the root passed to zipPath is
                // always archived.
                if (source.getName().equals("share")) //каталог share не архивируем
                    continue;

                addDirToZip(zip, source, parentDirPathLength);
            } else
            {
                int BUFFER = 2048;
                byte[] data = new byte[BUFFER];
                String path = source.getPath();
                // Example: parent "/data/x" has length 7, so "/data/x/files/a.json" becomes entry
                // "files/a.json"; the +1 skips the separator.
                String entryname = path.substring(parentDirPathLength + 1);

                FileInputStream fi = new FileInputStream(path);
                // Closing origin also closes fi.
                try (BufferedInputStream origin = new BufferedInputStream(fi, BUFFER)) {
                    ZipEntry entry = new ZipEntry(entryname);
                    zip.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        zip.write(data, 0, count);
                    }
                }
            }
        }

    }

}
