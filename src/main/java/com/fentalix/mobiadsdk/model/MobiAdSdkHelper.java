/*
 * Sends each server call as a JSON POST on a shared daemon thread pool and posts the outcome to
 * the main thread. Activation stores the returned data object, an ad list request builds Ad
 * objects, and a reward video is downloaded into the cache directory. A response is accepted only
 * with code 0; network and parse errors become failure codes. Choosing an ad depends on two shared
 * static records: the show order in adShowList, updated by updateAdShowTime, and the ids in
 * failAdList, added by addFailAd.
 */
package com.fentalix.mobiadsdk.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fentalix.mobiadsdk.bean.Ad;
import com.fentalix.mobiadsdk.callback.ActivateCallBack;
import com.fentalix.mobiadsdk.callback.LoadAdCallBack;
import com.fentalix.mobiadsdk.callback.LoadVideoCallBack;
import com.fentalix.mobiadsdk.config.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.core.internal.util.LogUtil;

/**
 * Talks to the ad server: activation, the ad list of a sense id, the reward video file. Chooses the
 * ad to show from a list. Network work runs on a background thread, callbacks on the main thread.
 */
public class MobiAdSdkHelper {

    //单例对象
    private static volatile MobiAdSdkHelper mobiAdSdkHelper;
    //激活返回数据，未激活为null
    public static JSONObject activateResponse;
    //是否正在激活
    public static boolean isActivateing = false;
    //广告展示顺序：最近展示的广告id在最后
    public static final List<String> adShowList = Collections.synchronizedList(new ArrayList<String>());
    //加载失败的广告id
    public static final Set<String> failAdList = Collections.synchronizedSet(new HashSet<String>());
    //网络请求线程
    public static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        // Pool threads are created on demand and reused, carry a name for logs, and are daemon
        // threads, so they never keep the JVM from exiting.
        Thread t = new Thread(r, "mobiadsdk");
        t.setDaemon(true);
        return t;
    });

    public static MobiAdSdkHelper getMobiAdSdkHelp() {
        // Double-checked locking on the volatile field creates the single instance once, even when
        // first calls run concurrently.
        if (mobiAdSdkHelper == null) {
            synchronized (MobiAdSdkHelper.class) {
                if (mobiAdSdkHelper == null) {
                    mobiAdSdkHelper = new MobiAdSdkHelper();
                }
            }
        }
        return mobiAdSdkHelper;
    }

    /**
     * 激活SDK，成功后保存激活数据；callBack可以为null
     */
    public void activate(String appId, String appKey, int orientation, final ActivateCallBack callBack) {
        // The flag is set before the request and cleared on the main thread after both success and
        // failure, including a response that fails to parse.
        isActivateing = true;
        JSONObject body = json("appId", appId, "appKey", appKey, "orientation", orientation,
                "androidId", MobiAdSdkInside.androidId, "sdkVersion", Constants.SDK_VERSION, "debug", Constants.DEBUG);
        request(Constants.url_activate, body, new Reply() {
            @Override
            public Runnable onData(JSONObject rsp) throws JSONException {
                // A response without a data object throws here and is reported through onFailure
                // as a parse error.
                final JSONObject data = rsp.getJSONObject("data");
                // The returned runnable is posted to the main thread, so activateResponse and the
                // flag are written there.
                return () -> {
                    isActivateing = false;
                    activateResponse = data;
                    LogUtil.log("SDK激活成功：" + data);
                    if (callBack != null) {
                        callBack.onActivate();
                    }
                };
            }

            @Override
            public void onFailure(int code, String msg) {
                isActivateing = false;
                LogUtil.log("SDK激活失败：" + code + " " + msg);
                if (callBack != null) {
                    callBack.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 获取广告位的广告列表
     */
    public void getAdList(String senseId, final LoadAdCallBack callBack) {
        JSONObject body = json("appId", MobiAdSdkInside.appId, "senseId", senseId,
                "androidId", MobiAdSdkInside.androidId, "orientation", MobiAdSdkInside.orientation);
        request(Constants.url_get_adsense, body, new Reply() {
            @Override
            public Runnable onData(JSONObject rsp) throws JSONException {
                JSONArray data = rsp.getJSONArray("data");
                final List<Ad> ads = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    Ad ad = new Ad();
                    // An item without an id makes the whole list fail with a parse error. The
                    // other fields become null when absent, and advideoPath is never filled from
                    // the server.
                    ad.setId(item.getString("id"));
                    ad.setAdimageUrl(item.optString("adimageUrl", null));
                    ad.setAdclickType(item.optString("adclickType", null));
                    ad.setAddownUrl(item.optString("addownUrl", null));
                    ad.setAdreturnUrl(item.optString("adreturnUrl", null));
                    ad.setAdvideoUrl(item.optString("advideoUrl", null));
                    ads.add(ad);
                }
                // An empty data array still succeeds, with an empty list.
                return () -> callBack.onSuccess(ads);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.log("获取广告失败：" + code + " " + msg);
                // Unlike in activate, callBack is called without a null check, so it must be
                // non-null.
                callBack.onFailure(code, msg);
            }
        });
    }

    /**
     * 从广告列表中选一条：跳过加载失败的广告，优先未展示过的，其次最久未展示的；没有可用广告返回null
     */
    public Ad getAdFromAdList(List<Ad> ads) {
        // Example: for ads A, B, C with adShowList [B, A], the indexes are 1, 0 and -1, so C,
        // never shown, wins; if all had been shown, B, the least recent, would win. On equal
        // indexes the earlier ad is kept, because the comparison is strict. Null ads and failed
        // ids are skipped, and an empty or fully skipped list returns null; the list itself must
        // not be null.
        Ad chosen = null;
        int chosenIndex = Integer.MAX_VALUE;
        for (Ad ad : ads) {
            if (ad == null || failAdList.contains(ad.getId())) {
                continue;
            }
            int index = adShowList.indexOf(ad.getId());
            if (index < chosenIndex) {
                chosen = ad;
                chosenIndex = index;
            }
        }
        return chosen;
    }

    /**
     * 选一条激励视频广告并把视频缓存到本地，成功后设为当前激励视频广告
     */
    public void loadRewardVideo(List<Ad> ads, final LoadVideoCallBack callBack) {
        final Ad ad = getAdFromAdList(ads);
        // These two failures are reported at once on the calling thread, while the download result
        // arrives on the main thread.
        if (ad == null) {
            callBack.onFailure("暂无广告数据");
            return;
        }
        final String url = ad.getAdvideoUrl();
        if (TextUtils.isEmpty(url)) {
            callBack.onFailure("激励视频地址为空");
            return;
        }
        final File dir = new File(MobiAdSdkInside.aContext.getCacheDir(), "mobi_video");
        // Characters in the id other than letters, digits, underscore, dot and dash become
        // underscores, e.g. id a/b?1 gives video_a_b_1.mp4.
        final File file = new File(dir, "video_" + ad.getId().replaceAll("[^\\w.-]", "_") + ".mp4");
        executor.execute(() -> {
            try {
                // Only after the download completes is the path stored on the ad and the ad made
                // the current reward video; both happen on the main thread.
                download(url, dir, file);
                runOnMain(() -> {
                    ad.setAdvideoPath(file.getAbsolutePath());
                    MobiAdSdkInside.rewardVideoAd = ad;
                    LogUtil.log("激励视频缓存成功：" + file);
                    callBack.onSuccess(file.getAbsolutePath());
                });
            } catch (IOException e) {
                runOnMain(() -> callBack.onFailure("激励视频下载失败：" + e.getMessage()));
            }
        });
    }

    /**
     * 记录广告展示
     */
    public static void updateAdShowTime(String id) {
        // The synchronized list is its own lock, so holding it makes the remove and the add one
        // step; e.g. [a, b, c] becomes [b, c, a] after a is shown.
        synchronized (adShowList) {
            adShowList.remove(id);
            adShowList.add(id);
        }
    }

    /**
     * 记录加载失败的广告，之后不再选择
     */
    public static void addFailAd(String id) {
        // getAdFromAdList skips every id in this set.
        failAdList.add(id);
    }

    /**
     * 打印广告信息
     */
    public void printAdInfo(Ad ad) {
        if (ad == null) {
            LogUtil.log("广告信息：null");
            return;
        }
        LogUtil.log("广告信息：id=" + ad.getId() + " adimageUrl=" + ad.getAdimageUrl() + " adclickType=" + ad.getAdclickType()
                + " addownUrl=" + ad.getAddownUrl() + " adreturnUrl=" + ad.getAdreturnUrl()
                + " advideoUrl=" + ad.getAdvideoUrl() + " advideoPath=" + ad.getAdvideoPath());
    }

    /**
     * POST一个JSON请求，返回应答内容（阻塞，只能在后台线程调用）
     */
    public static String post(String url, JSONObject body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each give up after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and its stream closed before the response code is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 becomes an IOException that carries the code and the URL.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            // The whole response is read into memory and decoded as UTF-8.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                copy(in, out);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    //-------------------------------------------------------------------------

    /**
     * 应答处理：onData在后台线程解析code为0的应答并返回要在主线程执行的回调；onFailure在主线程执行
     */
    private interface Reply {
        Runnable onData(JSONObject rsp) throws JSONException;

        void onFailure(int code, String msg);
    }

    /**
     * Runs post on the pool. With code 0, onData runs on the pool thread and its runnable goes to
     * the main thread. Any other code falls through with the server's msg, which is empty when
     * absent. I/O errors and JSON errors, including a missing code or an error thrown by onData,
     * map to the two error constants.
     */
    private void request(final String url, final JSONObject body, final Reply reply) {
        executor.execute(() -> {
            int code;
            String msg;
            try {
                JSONObject rsp = new JSONObject(post(url, body));
                code = rsp.getInt("code");
                msg = rsp.optString("msg");
                if (code == 0) {
                    runOnMain(reply.onData(rsp));
                    return;
                }
            } catch (IOException e) {
                code = Constants.ERROR_CODE_NET;
                msg = "网络错误：" + e.getMessage();
            } catch (JSONException e) {
                code = Constants.ERROR_PARSE_RSP;
                msg = "解析错误：" + e.getMessage();
            }
            final int c = code;
            final String m = msg;
            runOnMain(() -> reply.onFailure(c, m));
        });
    }

    private static void download(String url, File dir, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            // Reads here may stall for up to 30 seconds, against 10 seconds for the JSON calls.
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            // The directory is created only after a 200 response, and a failure to create it is an
            // IOException.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("无法创建目录 " + dir);
            }
            // Data goes to a .tmp file first and is renamed to the final name only after the full
            // copy, so the final name never holds a partial file.
            File tmp = new File(dir, file.getName() + ".tmp");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                copy(in, out);
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("无法保存 " + file);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; neither stream is closed here, so the
        // callers close both.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void runOnMain(Runnable runnable) {
        // Creates a new main-looper Handler on each call; posted runnables run in the order
        // posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 由键值对生成JSON请求体，值为null的键不写入
     */
    private static JSONObject json(Object... keyValues) {
        JSONObject body = new JSONObject();
        try {
            // Arguments alternate key and value, e.g. json("a", 1, "b", null) gives {"a":1}. An
            // odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
            // ClassCastException.
            for (int i = 0; i < keyValues.length; i += 2) {
                body.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A put failure, such as a NaN number, is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        return body;
    }
}
