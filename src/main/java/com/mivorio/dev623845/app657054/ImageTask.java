/*
 * Background decode of one asset image, sized to its ImageView. The first pass reads only the
 * image bounds, a power-of-two sample size is chosen from the view's width, and the second pass
 * decodes the pixels. The result is cached in ImageCache whatever happens to the view, but it is
 * set on the view only if the view's tag still equals the path.
 */
package com.mivorio.dev623845.app657054;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset at about the size of its ImageView off the main thread and caches it. The
 * drawable is set only while the view's tag still names this path, so a recycled view keeps
 * the photo it shows now.
 */
public class ImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final Resources resources;
    private final int size;

    public ImageTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        this.resources = imageView.getResources();
        // The width is read now, so layout params must be set before the task is built; no params,
        // or MATCH_PARENT or WRAP_CONTENT (negative widths), skip subsampling and decode at full
        // size.
        this.size = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decode returns null and fills only outWidth and outHeight.
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            // Halves the size while both sides stay at least as large as the cell.
            while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                // Example: a 400 by 300 image for a 100 px cell. At sample 1, 200 and 150 both
                // reach 100, so the sample becomes 2; the next check gives 75 for the height,
                // below 100, so the image decodes at 200 by 150.
                options.inSampleSize *= 2;
            }
            // The second pass opens the asset again, because decode reads from a new stream on
            // every call.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            // A file BitmapFactory cannot decode yields null, and the view is then left as it is.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached even if the view has moved on, so the next bind for this path gets a hit.
            ImageCache.getInstance(imageView.getContext()).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Opens a new stream per call and closes it even when decoding throws.
     */
    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The binding code must set the view's tag to the path it wants; a recycled view tagged
        // with another path keeps its current image.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
