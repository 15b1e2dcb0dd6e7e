// Host stand-in: the device's media store (authority "media"), keeping images as files in the
// app's cache folder, so that MediaStore.Images.Media.insertImage works while the app may write to
// storage.
package standin;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final List<File> images = new ArrayList<File>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(Uri uri) {
        return images.get((int) ContentUris.parseId(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return null; // declined: insertImage then gives no image
        images.add(new File(getContext().getCacheDir(), "image" + images.size() + ".jpg"));
        return ContentUris.withAppendedId(uri, images.size() - 1);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        } catch (java.io.FileNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection, selection and sort order are ignored: each query gives only the DATA
        // column with the file's path, while the platform's media store returns the columns asked
        // for.
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
        cursor.addRow(new Object[] { file(uri).getAbsolutePath() });
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gets image/jpeg here, whatever it points to.
        return "image/jpeg";
    }
}
