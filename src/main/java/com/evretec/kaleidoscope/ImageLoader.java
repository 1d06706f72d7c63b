package com.evretec.kaleidoscope;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the app's assets off the main thread and keeps them in a memory cache.
 */
public final class ImageLoader {

    /**
     * One loader serves the whole app, so every screen shares one cache and one worker thread.
     */
    private static ImageLoader instance;

    private final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread runs the loads one at a time, in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // An eighth of the memory the app may use, counted in bytes of bitmap
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                // The cache limit and sizeOf must use the same unit, bytes: a 256 MB heap gives a
                // 32 MB cache.
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        // The application context is kept, so the loader never holds on to an activity.
        resources = context.getApplicationContext().getResources();
    }

    /**
     * Synchronized so that two threads cannot each make an instance; the context of any later call
     * is ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    // Returns the cached image at once; else returns null, loads the asset in the background and
    // hands it to the callback on the main thread.
    public BitmapDrawable load(final String assetPath, final ImageLoadCallback callback) {
        // LruCache is thread-safe: it is read here on the caller's thread and written on the
        // worker.
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream is = resources.getAssets().open(assetPath)) {
                    final BitmapDrawable drawable =
                            new BitmapDrawable(resources, BitmapFactory.decodeStream(is));
                    // The image goes into the cache before the callback is posted, so a load asked
                    // for afterwards finds it at once.
                    cache.put(assetPath, drawable);
                    // Views may only be touched on the main thread, so the callback is posted
                    // there.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    // On a read error no callback is made, and the view keeps its tag and shows
                    // nothing.
                    e.printStackTrace();
                }
            }
        });
        // Null means pending, not failed: the image arrives later through the callback.
        return null;
    }
}
