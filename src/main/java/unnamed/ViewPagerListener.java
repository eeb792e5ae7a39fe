/*
 * Page listener whose callbacks all do nothing; subclasses may override the scroll and select
 * callbacks, but not onPageScrollStateChanged, which is final.
 */
package unnamed;

import android.support.v4.view.ViewPager;

@SuppressWarnings("unused")
public class ViewPagerListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {}
    @Override
    public void onPageSelected(int dummy) {}
    @Override
    public final void onPageScrollStateChanged(int dummy) {}
}
