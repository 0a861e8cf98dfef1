package id.pelteto.clone.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system document picker for opening or saving a file or choosing a folder, and turns
 * its result into a stream or, where the location is on the device's primary storage, a File.
 */
public final class FilePicker {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    private FilePicker() {
    }

    // open

    public static void pickFile(Fragment fragment, int requestCode, int titleRes, String[] extensions) {
        fragment.startActivityForResult(chooser(fragment.getContext(), openIntent(extensions), titleRes), requestCode);
    }

    public static void pickFile(Activity activity, int requestCode, int titleRes, String[] extensions) {
        activity.startActivityForResult(chooser(activity, openIntent(extensions), titleRes), requestCode);
    }

    public static void pick(Fragment fragment, int requestCode, int titleRes, String[] extensions) {
        pickFile(fragment, requestCode, titleRes, extensions);
    }

    public static void pickOpenFile(Fragment fragment, int requestCode, int titleRes, String[] extensions) {
        pickFile(fragment, requestCode, titleRes, extensions);
    }

    public static void pickFiles(Fragment fragment, int requestCode, int titleRes, String[] extensions) {
        pickFile(fragment, requestCode, titleRes, extensions);
    }

    // save

    public static void saveFile(Fragment fragment, int requestCode, int titleRes, String fileName, String extension, String[] extensions) {
        fragment.startActivityForResult(chooser(fragment.getContext(), saveIntent(fileName, extension), titleRes), requestCode);
    }

    public static void startSaveFile(Fragment fragment, int requestCode, int titleRes, String fileName, String extension, String[] extensions) {
        saveFile(fragment, requestCode, titleRes, fileName, extension, extensions);
    }

    public static void startSaveFilePicker(Fragment fragment, int requestCode, int titleRes, String fileName, String extension, String[] extensions) {
        saveFile(fragment, requestCode, titleRes, fileName, extension, extensions);
    }

    public static void pickSaveFile(Fragment fragment, int requestCode, int titleRes, String fileName, String extension, String[] extensions) {
        saveFile(fragment, requestCode, titleRes, fileName, extension, extensions);
    }

    /**
     * Without a file name the user picks the folder the files are saved into.
     */
    public static void startSaveFile(Fragment fragment, int requestCode, int titleRes) {
        fragment.startActivityForResult(chooser(fragment.getContext(), folderIntent(), titleRes), requestCode);
    }

    public static void startSaveFilePicker(Fragment fragment, int requestCode, int titleRes) {
        startSaveFile(fragment, requestCode, titleRes);
    }

    // folders

    /**
     * The system folder picker has no setting for the last argument, so it is not used.
     */
    public static void pickDirectory(Fragment fragment, int requestCode, int titleRes, boolean unused) {
        startSaveFile(fragment, requestCode, titleRes);
    }

    public static void pickFolder(Activity activity, int requestCode, int titleRes) {
        activity.startActivityForResult(chooser(activity, folderIntent(), titleRes), requestCode);
    }

    // results

    /**
     * Null when the result holds no location, e.g. after the user cancelled.
     */
    public static InputStream openInputStream(Context context, Intent data) throws FileNotFoundException {
        if (data == null || data.getData() == null) {
            return null;
        }
        return context.getContentResolver().openInputStream(data.getData());
    }

    public static InputStream openStream(Context context, Intent data) throws FileNotFoundException {
        return openInputStream(context, data);
    }

    public static InputStream open(Context context, Intent data) throws FileNotFoundException {
        return openInputStream(context, data);
    }

    public static InputStream getOpenFileResult(Activity activity, Intent data) throws FileNotFoundException {
        return openInputStream(activity, data);
    }

    public static OutputStream openOutputStream(Context context, Intent data) throws FileNotFoundException {
        if (data == null || data.getData() == null) {
            return null;
        }
        return context.getContentResolver().openOutputStream(data.getData());
    }

    public static OutputStream getSaveFileResult(Activity activity, Intent data) throws FileNotFoundException {
        return openOutputStream(activity, data);
    }

    /**
     * The picked file or folder as a File: a file: Uri, or a document on the primary external
     * storage. Null for any other location, which then has to be used through its Uri.
     */
    public static File getPickedFile(Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (!EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())) {
            return null;
        }
        // A tree Uri is .../tree/primary:Folder, a document Uri .../document/primary:Folder/name.
        List<String> segments = uri.getPathSegments();
        String id = segments.size() >= 4 ? segments.get(3) : segments.size() >= 2 ? segments.get(1) : null;
        if (id == null || !id.startsWith("primary:")) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), id.substring("primary:".length()));
    }

    public static File getFileFromIntent(Intent data) {
        return getPickedFile(data);
    }

    public static File getDirectory(Intent data) {
        return getPickedFile(data);
    }

    public static File getSelectedDirectory(Intent data) {
        return getPickedFile(data);
    }

    // intents

    private static Intent chooser(Context context, Intent intent, int titleRes) {
        return Intent.createChooser(intent, context.getString(titleRes));
    }

    private static Intent openIntent(String[] extensions) {
        Intent intent = new Intent(Build.VERSION.SDK_INT >= 19 ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Only when every extension has a known MIME type can the picker filter by them; an
        // extension of the app's own (e.g. "settings") leaves every file pickable.
        List<String> mimeTypes = new ArrayList<>();
        for (String extension : extensions) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeTypes = null;
                break;
            }
            mimeTypes.add(mimeType);
        }
        if (mimeTypes != null && !mimeTypes.isEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        return intent;
    }

    private static Intent saveIntent(String fileName, String extension) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        intent.setType(mimeType != null ? mimeType : "application/octet-stream");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        return intent;
    }

    private static Intent folderIntent() {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    }
}
