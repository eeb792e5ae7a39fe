/*
 * Runnable that tells the adapter its whole item list changed, so all visible rows are rebound.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public final class ThemeAdapterRefresher implements Runnable {
    final ThemeAdapter adapter;

    public ThemeAdapterRefresher(ThemeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        ((RecyclerView.Adapter) adapter).notifyDataSetChanged();
    }
}
