/*
 * Downloads images over HTTP on a pool of three daemon threads, optionally keeping decoded bitmaps
 * in memory by URL, and delivers each result on the main thread. load does the cache lookup and
 * fetch on a worker, then posts one runnable that sets the bitmap on the view, if any, and calls
 * the callback with the bitmap or null. The single shared instance owns the cache and pool, so
 * every caller shares them.
 */
package com.fentalix.mobiadsdk.util.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import sdk.core.internal.util.LogUtil;

/**
 * 图片加载：在后台线程下载图片，可选内存缓存，回到主线程后设置到 ImageView 并回调结果（失败时为 null）。
 */
public class MyImageLoader {
    private static final MyImageLoader instance = new MyImageLoader();

    /**
     * Keyed by the exact URL string; a concurrent map because up to three workers read and write
     * it at once.
     */
    public final Map<String, Bitmap> cache = new ConcurrentHashMap<>();
    public final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "MyImageLoader");
            // Daemon threads do not keep the process's JVM alive on their own.
            t.setDaemon(true);
            return t;
        }
    });
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);
    }

    public static MyImageLoader getInstance() {
        return instance;
    }

    public void load(final String url, final ImageView view, final boolean useCache, final LoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null URL skips the cache, since ConcurrentHashMap rejects null keys, and goes
                // to fetch, where building the URL throws and null comes back.
                Bitmap cached = useCache && url != null ? cache.get(url) : null;
                final Bitmap bitmap = cached != null ? cached : fetch(url);
                // Only a fresh successful download is stored; failures are not cached, so the next
                // call for that URL tries again.
                if (useCache && cached == null && bitmap != null) {
                    cache.put(url, bitmap);
                }
                // Posting to the main looper lets the callback touch views; on failure the view is
                // left unchanged but the callback still runs, with null.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && view != null) {
                            view.setImageBitmap(bitmap);
                        }
                        if (callback != null) {
                            callback.onLoaded(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null on a non-200 status, on any exception or when the body does not decode; an
     * opened connection is disconnected in finally.
     */
    private Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.log("图片加载失败：" + url + " code=" + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.log("图片加载失败：" + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
