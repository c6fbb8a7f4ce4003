/*
 * Shows a ViewPager of three ads that carry only image URLs. AdPagerAdapter calls the ItemBinder
 * for each page, and the binder loads that position's image into the page view through
 * MyImageLoader without a callback.
 */
package com.fentalix.mobiadsdk.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.fentalix.mobiadsdk.R;
import com.fentalix.mobiadsdk.bean.Ad;
import com.fentalix.mobiadsdk.util.ImageLoader.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

import adsdk.internal.core.ad.pager.AdPagerAdapter;
import adsdk.internal.core.ad.pager.ItemBinder;
import sdk.core.internal.util.LogUtil;

public class SuspendAdActivity extends Activity {
    public ViewPager viewPager;
    public List<Ad> adList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspend_ad);
        viewPager = findViewById(R.id.view_pager);

        //---初始化数据
        adList = new ArrayList<>();
        Ad ad1 = new Ad();
        ad1.setAdimageUrl("https://images.example/upload_images/demo-01.jpg");
        Ad ad2 = new Ad();
        ad2.setAdimageUrl("https://images.example/upload_images/demo-02.jpg");
        Ad ad3 = new Ad();
        ad3.setAdimageUrl("https://images.example/upload_images/demo-03.jpg");
        adList.add(ad1);
        adList.add(ad2);
        adList.add(ad3);
        //---设置适配器
        viewPager.setAdapter(new AdPagerAdapter(adList, new ItemBinder() {
            @Override
            public void bindView(Context mContext, List<Ad> adList, int position, View view) {
                // Reads from the list the adapter passes in, so position must be within its three
                // entries.
                String adimageUrl = adList.get(position).getAdimageUrl();
                LogUtil.log("加载图片：" + adimageUrl);
                // An empty or null URL skips loading and leaves the page view unchanged. The cast
                // requires the adapter's page view to be an ImageView, otherwise it throws
                // ClassCastException.
                if (!TextUtils.isEmpty(adimageUrl)) {
                    MyImageLoader.getInstance().load(adimageUrl, (ImageView) view, true, null);
                }
            }
        }));
    }


}
