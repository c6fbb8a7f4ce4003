/*
 * Supplies ViewPager pages for a list of ads: each position gets a new full-size ImageView that
 * the ItemBinder fills, and that view itself is the page key.
 */
package adsdk.internal.core.ad.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fentalix.mobiadsdk.bean.Ad;

import java.util.List;

/**
 * 广告分页适配器：每页一个 ImageView，由 ItemBinder 绑定。
 */
public class AdPagerAdapter extends PagerAdapter {
    public List<Ad> adList;
    public ItemBinder itemBinder;

    public AdPagerAdapter(List<Ad> adList, ItemBinder itemBinder) {
        this.adList = adList;
        this.itemBinder = itemBinder;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return adList == null ? 0 : adList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view as the key, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // FIT_XY stretches the image over the page and does not keep its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without a binder the page stays an empty ImageView; the binder receives the whole list
        // and picks the ad by position.
        if (itemBinder != null) {
            itemBinder.bindView(container.getContext(), adList, position, imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
