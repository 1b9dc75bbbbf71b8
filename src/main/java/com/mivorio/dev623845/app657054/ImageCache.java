/*
 * Process-wide LRU of decoded thumbnails keyed by asset path. loadDrawable either returns a hit or
 * starts the caller's ImageTask, which decodes off the main thread and stores its result through
 * put.
 */
package com.mivorio.dev623845.app657054;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * Thumbnails decoded from the assets, kept by asset path. One per app.
 */
public final class ImageCache {
    private static ImageCache instance;

    /**
     * LruCache counts entries here because sizeOf is not overridden, so at most 64 drawables are
     * kept and the least recently used one is dropped.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(64);

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail at once. Otherwise returns null and runs the task, which
     * decodes and caches it.
     */
    public BitmapDrawable loadDrawable(String path, ImageTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // An AsyncTask can be executed only once, so callers must pass a new task on each
            // call; on a miss the view is filled later by the task.
            task.execute();
        }
        return drawable;
    }

    /**
     * Package-private; ImageTask calls it from its background thread.
     */
    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
