/*
 * Both export methods get their target from exportFile, which picks a free name in the export
 * folder, and then write into it, deleting the file if writing fails. The path they return is what
 * the share and open methods take. Those four methods differ only in intent action and MIME type,
 * and startWith turns the path into a FileProvider Uri inside a chooser.
 */
package app.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.AppTranslator;
import app.util.FileUtils2;
import app.util.LogUtil2;

/**
 * Exports a real-time record (its audio, or its sentences as text) into the app's export folder
 * and hands an exported file to other apps. Export returns the new file's path, or null when
 * nothing could be written; the files are offered through the app's FileProvider.
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper";
    private static final String EXPORT_DIR = "export";

    /** Copies the audio at recordPath to NAME.EXT (the record's own extension). */
    public static String exportRecord(String recordPath, String name) {
        if (TextUtils.isEmpty(recordPath) || !new File(recordPath).isFile()) {
            LogUtil2.logError(TAG, "exportRecord: no record at " + recordPath);
            return null;
        }
        // The extension is kept only when the last dot comes after the last slash: "/x/rec.m4a"
        // gives ".m4a", while "/a.b/rec" (dot 2, slash 4) gives "".
        int dot = recordPath.lastIndexOf('.');
        String extension = dot > recordPath.lastIndexOf('/') ? recordPath.substring(dot) : "";
        File out = exportFile(name, extension);
        if (out == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(recordPath); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtil2.logError(TAG, "exportRecord: " + e.getMessage());
            // Removing the partial file keeps it from taking the name, so a retry doesn't end up
            // as NAME(1).
            out.delete();
            return null;
        }
    }

    /** Writes the text to NAME.txt (UTF-8); empty text exports nothing. */
    public static String exportText(String text, String name) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        File out = exportFile(name, ".txt");
        if (out == null) {
            return null;
        }
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(text.getBytes(StandardCharsets.UTF_8));
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtil2.logError(TAG, "exportText: " + e.getMessage());
            out.delete();
            return null;
        }
    }

    public static void shareRecord(String path) {
        startWith(Intent.ACTION_SEND, path, "audio/*");
    }

    public static void shareText(String path) {
        startWith(Intent.ACTION_SEND, path, "text/plain");
    }

    public static void openRecord(String path) {
        startWith(Intent.ACTION_VIEW, path, "audio/*");
    }

    public static void openText(String path) {
        startWith(Intent.ACTION_VIEW, path, "text/plain");
    }

    /** The name loses the characters a file name can't hold; a name already taken gets "(n)". */
    private static File exportFile(String name, String extension) {
        // When FileUtils2 gives no folder, the export goes to files/export in internal storage.
        String dirPath = FileUtils2.getAppFilesDir(EXPORT_DIR);
        if (dirPath == null) {
            dirPath = new File(AppTranslator.application.getFilesDir(), EXPORT_DIR).getAbsolutePath();
        }
        File dir = new File(dirPath);
        // mkdirs runs only for a missing folder; if it can't be made, no file is returned and the
        // caller exports nothing.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtil2.logError(TAG, "exportFile: cannot make " + dirPath);
            return null;
        }
        // An empty name falls back to the current time in milliseconds; otherwise each forbidden
        // character or newline becomes "_", so "a/b:c" becomes "a_b_c".
        String base = TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis())
                : name.replaceAll("[\\\\/:*?\"<>|\\n]", "_");
        File out = new File(dir, base + extension);
        // Counting starts at 1 and stops at the first free name: with "talk.txt" and "talk(1).txt"
        // taken, the result is "talk(2).txt".
        for (int i = 1; out.exists(); i++) {
            out = new File(dir, base + "(" + i + ")" + extension);
        }
        return out;
    }

    private static void startWith(String action, String path, String type) {
        // A path that isn't an existing file only logs, so no chooser opens.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            LogUtil2.logError(TAG, action + ": no file at " + path);
            return;
        }
        Context context = AppTranslator.application;
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(action);
        // SEND carries the file as the EXTRA_STREAM extra, while VIEW carries it as the intent's
        // data with the type.
        if (Intent.ACTION_SEND.equals(action)) {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setDataAndType(uri, type);
        }
        // The read grant goes with the Uri, which lets the chosen app open a file inside this
        // app's storage.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // The application context isn't an activity, so starting from it needs NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            LogUtil2.logError(TAG, action + ": " + e.getMessage());
        }
    }
}
