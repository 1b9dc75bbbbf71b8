/*
 * Exposes the app's asset files through a read-only content provider. openAssetFile and
 * openTypedAssetFile both open the asset through the AssetManager obtained in onCreate, and any
 * failure becomes a FileNotFoundException with a localized message. query returns one row holding
 * the name, the size when it is known, a JPEG MIME type and a data column. insert, delete and
 * update change nothing.
 */
package com.mivorio.dev623845.app657054;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider that serves files from the app's assets, using the URI path
 * (without its leading slash) as the asset path.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Obtained in onCreate and used by every open and query call afterwards.
     */
    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Not supported; assets are served through openAssetFile.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // openFd works only for assets stored uncompressed; a compressed asset throws
            // IOException and is reported as FileNotFoundException.
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored; the lookup is the same as in openAssetFile.
        final String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String path = uri.getPath().substring(1);
        // Size stays 0 when the asset cannot be opened, and a size of 0 drops the SIZE column
        // below.
        long size = 0;
        if (path != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(path);
                if (afd != null) {
                    size = afd.getLength();

                    try {
                        // The descriptor was opened only to read its length, so it is closed at
                        // once; a failed close leaves the size already read.
                        afd.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } catch (IOException e) {
                // error opening, leave 0 size
            }
        }

        String[] columns;
        // Columns and values are built in matching order; e.g. a 2048-byte asset "img/a.jpg" gives
        // the row ("a.jpg", 2048, "image/jpeg", "a.jpg"), while an unreadable one gives ("a.jpg",
        // "image/jpeg", "a.jpg").
        if (size == 0) {
            columns = new String[]{
                OpenableColumns.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATA,
            };
        } else {
            columns = new String[]{
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATA,
            };
        }

        // Projection, selection and sort order are ignored, and the cursor always holds exactly
        // one row.
        final MatrixCursor cursor = new MatrixCursor(columns);
        Object[] values;
        if (size == 0) {
            values = new Object[]{
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment(),
            };
        } else {
            values = new Object[]{
                uri.getLastPathSegment(),
                size,
                "image/jpeg",
                uri.getLastPathSegment(),
            };
        }
        cursor.addRow(values);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // every asset is reported as a JPEG image
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // read-only provider
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // read-only provider
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // read-only provider
        return 0;
    }

    /**
     * Formats the unable_to_open_file string resource with the URI, using the application
     * instance.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file,
                uri);
    }
}
