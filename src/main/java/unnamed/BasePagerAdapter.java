package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Replaces PagerAdapter.destroyItem with a form that has no position. The final override drops the
 * position, so subclasses never see it.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    public abstract void destroyItem(ViewGroup container, Object object);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem(container, object);
    }
}
