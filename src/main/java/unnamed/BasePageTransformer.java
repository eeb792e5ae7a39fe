/*
 * Abstract base for ViewPager page transformers, adding no members of its own.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
}
