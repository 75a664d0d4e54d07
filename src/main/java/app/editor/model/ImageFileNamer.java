/*
 * Builds a timestamped file path for a saved bitmap, taking the folder and extension from its
 * public fields. The constructor fills in a Cutout folder under DCIM and the external storage
 * root, and it leaves customDir null. Setting customDir before calling buildFileName sends output
 * there instead. When the chosen folder cannot be created, buildFileName falls back to folders
 * that already exist.
 */
package app.editor.model;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ImageFileNamer {

    public Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
    public int quality;
    public int sampleSize;
    public int jpegQuality = 100;
    public int width;
    public int height;
    public String defaultDir;
    public String storageRoot;
    public String customDir;

    public ImageFileNamer() {
        defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Cutout";
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        customDir = null;
    }

    public final String buildFileName(long currentTimeMillis) {
        Date date = new Date(currentTimeMillis);
        DateFormat.getDateInstance();
        // The quoted literal gives names of the form cutout_ followed by an eight-digit date and a
        // six-digit time, formatted in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'cutout'_yyyyMMdd_HHmmss", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(date);

        String customDir = this.customDir;
        StringBuilder filePathBuilder;
        if (customDir != null) {
            filePathBuilder = new StringBuilder(customDir);
        } else {
            filePathBuilder = new StringBuilder(defaultDir);
        }

        File directory = new File(filePathBuilder.toString());

        boolean exists = directory.exists();
        // mkdirs is attempted only when the folder is missing, and the fallback runs only if that
        // attempt fails.
        if (!exists && !directory.mkdirs()) {
            // Fall back to the DCIM folder, then to the storage root.
            filePathBuilder = new StringBuilder(defaultDir);
            // This only tests whether the folder exists and never creates it. So when customDir is
            // null and creating the default folder just failed, this test fails as well and the
            // storage root is used.
            if (!new File(filePathBuilder.toString()).exists()) {
                filePathBuilder = new StringBuilder(storageRoot);
                if (!new File(filePathBuilder.toString()).exists()) {
                    // Reached only when creating the chosen folder failed and neither the DCIM
                    // folder nor the storage root exists.
                    throw new IllegalStateException("Album dir is not exists and mkdirs() failed.");
                }
            }
        }

        // A separator is added only when the path lacks a trailing slash, so a customDir that
        // already ends in '/' does not get a second one.
        char lastChar = filePathBuilder.charAt(filePathBuilder.length() - 1);
        if (lastChar != '/') {
            filePathBuilder.append(File.separatorChar);
        }
        filePathBuilder.append(formattedDate);

        // Any format other than PNG or WEBP, JPEG included, gets the .jpg extension; the field
        // defaults to PNG.
        switch (format) {
            case PNG:
                filePathBuilder.append(".png");
                break;
            case WEBP:
                filePathBuilder.append(".webp");
                break;
            default:
                filePathBuilder.append(".jpg");
                break;
        }
        return filePathBuilder.toString();
    }

}
