package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Both callbacks are empty, so every notification is ignored.
 */
@SuppressWarnings("unused")
public class ViewPagerListener implements ViewPager.e {
    @Override
    public void a(int dummy) {}
    @Override
    public final void b(int dummy) {}
}
