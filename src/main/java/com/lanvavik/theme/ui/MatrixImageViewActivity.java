/*
 * Shows the current theme's preview drawables full screen in a swipeable pager, one zoomable image
 * view per page, with a dot indicator that follows the selected page. onCreate copies the previews
 * into an array, hands it to PhotoPagerAdapter, and opens at the index passed in the launching
 * intent. Page changes are forwarded to the indicator. Tapping an image closes the activity
 * through the adapter's reference to it, and finish then swaps in a slide transition.
 */
package com.lanvavik.theme.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavik.theme.widget.HackyViewPager;
import com.lanvavik.theme.widget.IndicatorView;

import java.util.List;

import unnamed.BasePagerAdapter;
import unnamed.ImagePageTransformer;
import unnamed.ResourceHelper;
import unnamed.Theme;
import unnamed.ThemeManager;
import unnamed.ViewPagerListener;
import unnamed.ZoomAttacher;
import unnamed.ZoomImageView;

/**
 * 全屏多指缩放图片大图预览，图片支持双指缩放，以及手势滑动
 */
public class MatrixImageViewActivity extends Activity {
    private HackyViewPager viewPager;
    private IndicatorView indicatorView;
    private ResourceHelper resourceHelper;
    /**
     * 关闭的界面，加点特效。
     */
    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after super.finish so it replaces the default exit
        // animation; both animation ids are looked up by name through resourceHelper at run time.
        overridePendingTransition(resourceHelper.getAnimId("window_translate_in"), resourceHelper.getAnimId("window_translate_out"));
    }

    /**
     * Builds each page on demand as a ZoomImageView and removes it again on destroy. The object
     * returned for a page is the view itself, which is why isViewFromObject can compare by
     * identity.
     */
    static final class PhotoPagerAdapter extends BasePagerAdapter {
        private Drawable[] images;
        /**
         * Kept so that a tap on any page can close the screen that hosts the pager.
         */
        Activity hostActivity;

        public PhotoPagerAdapter(Drawable[] images,Activity hostActivity) {
            this.images = images;
            this.hostActivity = hostActivity;
        }

        @Override
        public final int getCount() {
            return images.length;
        }

        @Override
        public final Object instantiateItem(final ViewGroup group, final int position) {
            ZoomImageView photoView = new ZoomImageView(group.getContext());
            photoView.setImageDrawable(images[position]);
            // The adapter attaches the page to the container itself before returning it, as the
            // PagerAdapter contract requires.
            group.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnPhotoTapListener(new ZoomAttacher.OnTapListener() {
                @Override
                public final void onPhotoTap() {
                    hostActivity.finish();
                }
            });
            return photoView;
        }

        @Override
        public final void destroyItem(final ViewGroup group, final Object object) {
            group.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceHelper = ResourceHelper.getInstance(getApplicationContext());
        setContentView(resourceHelper.getLayoutId("matrix_imageview_activity"));
        viewPager = (HackyViewPager) findViewById(resourceHelper.getIdId("view_pager"));
        indicatorView = (IndicatorView) findViewById(resourceHelper.getIdId("indicator_view"));

        //生成图片列表
        List<Theme.Preview> bitmaps = ThemeManager.getInstance().getCurrentTheme().getPreviews();
        // The array is sized from the list, so i runs from 0 to size-1 in list order; an empty
        // preview list gives an empty pager.
        final Drawable[] images = new Drawable[bitmaps.size()];
        int i=0;
        for(Theme.Preview p:bitmaps){
            images[i] = p.getDrawable();
            i++;
        }
        final int n = images.length;
        // The starting page comes from the caller, or 0 when the extra is absent, and it is used
        // as given for both the pager and the indicator.
        int currentIndex = getIntent().getIntExtra("image_index_intent_flag", 0);

        //初始化图片adapter
        viewPager.setAdapter(new PhotoPagerAdapter(images,this));
        viewPager.setCurrentItem(currentIndex);
        viewPager.setPageTransformer(new ImagePageTransformer());
        // With zero or one image the indicator is hidden but keeps its layout space, since
        // INVISIBLE is used rather than GONE. For example, three images give three dots with
        // currentIndex selected.
        if (n <= 1) {
            indicatorView.setVisibility(View.INVISIBLE);
        } else {
            indicatorView.setCount(n);
            indicatorView.setIndicatorSelected(currentIndex);
        }

        //切换图片监听器
        viewPager.setOnPageChangeListener(new ViewPagerListener() {
            @Override
            public void onPageSelected(int currentPosition) {
                indicatorView.setIndicatorSelected(currentPosition);
            }
        });

    }
}
