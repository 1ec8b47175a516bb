package files;

import java.io.File;

public abstract class FileNames {
    /**
     * The part of the file name after its last dot, or "" when it has none.
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "a.tar.gz" gives "gz", ".bashrc" gives "bashrc", and "a." gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
