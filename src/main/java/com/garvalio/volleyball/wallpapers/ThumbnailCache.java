/*
 * Keeps one process-wide cache of asset thumbnails. loadThumbnail answers from an LRU map at once,
 * or queues a decode on a single background thread. That thread reads the image bounds, picks a
 * power-of-two sample size from the requester's target size and decodes. It then posts the result
 * to the main thread, which caches the drawable under its asset path and hands it to the request,
 * so the map is written only on the main thread. Resources come from the application context, so
 * the singleton holds no activity.
 */
package com.garvalio.volleyball.wallpapers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One per process: thumbnails decoded from the app's assets, kept by asset path. */
public class ThumbnailCache {
    private static ThumbnailCache instance;
    /**
     * Without a sizeOf override, the limit counts entries: the 64 most recently used thumbnails
     * stay.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(64);
    /**
     * One thread, so decodes run one at a time in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Resources resources;

    private ThumbnailCache(Context context) {
        this.resources = context.getApplicationContext().getResources();
    }

    /**
     * Synchronized so callers racing on the first call share one instance. Only the first caller's
     * context is ever used.
     */
    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail, or null after starting a background decode whose result is
     * cached and handed to the request on the main thread.
     */
    public BitmapDrawable loadThumbnail(String path, ThumbnailLoadRequest request) {
        BitmapDrawable cached = this.cache.get(path);
        if (cached != null) {
            return cached;
        }
        // The size is read now, on the caller's thread, not inside the background task.
        int targetSize = request.getTargetSize();
        // A second call for the same path before the first result is posted queues a second
        // decode.
        this.executor.execute(() -> {
            BitmapDrawable drawable = decode(path, targetSize);
            // On a read failure nothing is cached or delivered, so a later call tries again.
            if (drawable != null) {
                this.mainHandler.post(() -> {
                    this.cache.put(path, drawable);
                    request.onLoaded(drawable);
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String path, int targetSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = this.resources.getAssets().open(path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // The largest power of two that keeps both sides at least the thumbnail's size
            int sampleSize = 1;
            // A 1000x800 asset with target 200 goes 1, 2, 4 and stops because 1000/8 is 125, so it
            // decodes at 250x200. A target of 0 or less leaves 1.
            while (targetSize > 0 && options.outWidth / (sampleSize * 2) >= targetSize
                    && options.outHeight / (sampleSize * 2) >= targetSize) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // The first stream was read only for bounds, so a fresh one is opened for the pixels.
            try (InputStream in = this.resources.getAssets().open(path)) {
                return new BitmapDrawable(this.resources, BitmapFactory.decodeStream(in, null, options));
            }
        } catch (IOException e) {
            Log.w("ThumbnailCache", "Can't read " + path, e);
            return null;
        }
    }
}
