/*
 * openFile turns the Uri into a File through getFile, which subclasses override, and opens it
 * read-only whatever mode is asked for. The other ContentProvider operations do nothing: query and
 * insert return null, and delete and update return 0.
 */
package id.pelteto.clone.app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves an APK file read-only, for sharing. The Uri's path is the file's path:
 * content://<package>.provider.ApkProvider/<path of the APK>.
 */
public class ApkProvider extends ContentProvider {

    protected File getFile(Uri uri) throws FileNotFoundException {
        return new File(uri.getPath());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored; a write request still gets a read-only descriptor.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // A fixed type, so receivers treat every served file as a package archive.
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
