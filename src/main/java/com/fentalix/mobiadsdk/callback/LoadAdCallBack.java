package com.fentalix.mobiadsdk.callback;

import com.fentalix.mobiadsdk.bean.Ad;

import java.util.List;

/**
 * The ads of a sense id, or why there are none.
 */
public interface LoadAdCallBack {
    void onSuccess(List<Ad> ads);

    void onFailure(int code, String msg);
}
