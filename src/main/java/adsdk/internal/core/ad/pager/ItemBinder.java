/*
 * Fills one page's view, given the full ad list and the page position.
 */
package adsdk.internal.core.ad.pager;

import android.content.Context;
import android.view.View;

import com.fentalix.mobiadsdk.bean.Ad;

import java.util.List;

/**
 * 为分页中的一页绑定广告数据
 */
public interface ItemBinder {
    void bindView(Context mContext, List<Ad> adList, int position, View view);
}
