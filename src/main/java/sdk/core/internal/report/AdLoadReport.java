/*
 * Builds a JSON body of app id, ad id and event type on the calling thread and posts it from
 * MobiAdSdkHelper's executor. Each report call queues one post; a null ad is sent with an empty ad
 * id, and no result is returned to the caller.
 */
package sdk.core.internal.report;

import com.fentalix.mobiadsdk.bean.Ad;
import com.fentalix.mobiadsdk.config.Constants;
import com.fentalix.mobiadsdk.model.MobiAdSdkHelper;
import com.fentalix.mobiadsdk.model.MobiAdSdkInside;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import sdk.core.internal.util.LogUtil;

/**
 * Reports one ad event to Constants.url_report: 1 loaded, 2 load failed, 3 shown, 4 clicked,
 * 5 closed/destroyed, 6 close button, 11 failure. Sent on a background thread; errors are only logged.
 */
public class AdLoadReport {
    private final Ad ad;
    private final int type;

    public AdLoadReport(Ad ad, int type) {
        this.ad = ad;
        this.type = type;
    }

    public void report() {
        // Read at report time, so the URL and appId in effect when report is called are the ones
        // sent.
        final String url = Constants.url_report;
        final JSONObject body = new JSONObject();
        try {
            body.put("appId", MobiAdSdkInside.appId);
            body.put("adId", ad == null ? "" : ad.getId());
            body.put("type", type);
        } catch (JSONException e) {
            LogUtil.log("上报参数错误：" + e.getMessage());
            // A JSON error drops the report without queueing anything.
            return;
        }
        // The body is complete before the task is queued, so the worker only sends it; an
        // IOException is logged and not retried.
        MobiAdSdkHelper.executor.execute(() -> {
            try {
                MobiAdSdkHelper.post(url, body);
                LogUtil.log("上报成功：" + body);
            } catch (IOException e) {
                LogUtil.log("上报失败：" + body + " " + e.getMessage());
            }
        });
    }
}
