/*
 * Plain holder pairing a File with a display name and an integer type; the empty constructor
 * leaves all three null or zero.
 */
package app.download.model;

import java.io.File;

public final class FileEntry {
    public File file;
    public String name;
    public int type;

    public FileEntry(File file, String name, int type) {
        this.file = file;
        this.type = type;
        this.name = name;
    }

    public FileEntry() {
    }
}
