package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TopOn (AnyThink) mediation SDK: init, and the part TopOn's dashboard plays.
 * mapPlacement says which custom adapter class serves a placement and with which server extras;
 * load creates that adapter by reflection and starts it on the main thread. An unmapped
 * placement fails with an AdError.
 */
public class ATSDK {

    private static final String TAG = "anythink";

    // placementId -> {adapter class name, server extras}
    private static final Map<String, Object[]> placements = new HashMap<>();

    public static Context context;
    public static String appId;
    public static String appKey;
    public static boolean networkLogDebug = false;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
        for (Map.Entry<String, Object[]> e : placements.entrySet()) {
            Log.i(TAG, "placement " + e.getKey() + " -> " + e.getValue()[0] + " " + e.getValue()[1]);
        }
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.context = context;
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
        log("init " + appId);
    }

    public static void mapPlacement(String placementId, String adapterClassName, Map<String, Object> serverExtra) {
        placements.put(placementId, new Object[]{adapterClassName, serverExtra});
    }

    /**
     * Creates the adapter of type adapterType mapped to placementId and loads it on the main
     * thread; its load events go to listener. Returns the adapter, or null (with onAdLoadError
     * posted) when the placement is not mapped or its class is not such an adapter.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ATBaseAdAdapter> T load(final Context context, final String placementId, Class<T> adapterType,
                                                     final Map<String, Object> localExtra, final ATCustomLoadListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        final Object[] mapping = placements.get(placementId);
        T created = null;
        String error = "placement " + placementId + " is not mapped to an adapter";
        if (mapping != null) {
            try {
                created = adapterType.cast(Class.forName((String) mapping[0]).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                error = "adapter " + mapping[0] + " cannot be created: " + e;
            }
        }
        if (created == null) {
            final String msg = error;
            log(msg);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoadError("4001", msg);
                }
            });
            return null;
        }
        final T adapter = created;
        adapter.mLoadListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                log("load " + placementId + " with " + mapping[0]);
                Map<String, Object> serverExtra = (Map<String, Object>) mapping[1];
                adapter.loadCustomNetworkAd(context, serverExtra != null ? new HashMap<>(serverExtra) : null,
                        localExtra != null ? localExtra : new HashMap<String, Object>());
            }
        });
        return adapter;
    }

    private static void log(String msg) {
        if (networkLogDebug) {
            Log.i(TAG, msg);
        }
    }
}
