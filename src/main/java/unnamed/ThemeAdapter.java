/*
 * Shows AppInfo entries as theme cards, binding title, description and formatted download count
 * and loading the thumbnail and icon with Glide. A tap stores the row in clickedPosition before
 * calling the listener, which takes no arguments, so the row is read from that field.
 * getItemViewType gives 2 for every row, so every row is a theme card and the ad holder is never
 * created here.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public final class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_AD = 1;

    /**
     * Public and mutable; RecyclerView must be told after it changes, e.g. through
     * ThemeAdapterRefresher.
     */
    public List<AppInfo> items;

    public OnItemClickListener itemClickListener;
    /**
     * Last tapped row, 0 until the first tap.
     */
    public int clickedPosition;

    public Activity activity;
    ResourceHelper resHelper;

    /**
     * Holder for the native ad card layout, built only for view type 1.
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        public final ImageView bannerView;
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView summaryView;
        public final Button installButton;
        public final ViewGroup contentContainer;

        public AdViewHolder(Activity activity, View v) {
            super(v);
            ResourceHelper resHelper = ResourceHelper.getInstance(activity);
            // Each view is looked up by its resource name through ResourceHelper.
            contentContainer = (ViewGroup) v.findViewById(resHelper.getIdId("ad_content"));
            titleView = (TextView) v.findViewById(resHelper.getIdId("textview_title"));
            summaryView = (TextView) v.findViewById(resHelper.getIdId("textview_summary"));
            bannerView = (ImageView) v.findViewById(resHelper.getIdId("imageView_banner"));
            iconView = (ImageView) v.findViewById(resHelper.getIdId("imageView_icon"));
            installButton = (Button) v.findViewById(resHelper.getIdId("button_install"));
        }
    }

    public static final class ThemeViewHolder extends RecyclerView.ViewHolder {
        /**
         * rootView is the tap target of each theme row.
         */
        public final ViewGroup rootView;
        public final TextView titleView;
        public final TextView descView;
        public final TextView downloadCountView;
        public final ImageView themeView;
        public final ImageView iconView;

        public ThemeViewHolder(Activity activity, final View v) {
            super(v);
            ResourceHelper resHelper = ResourceHelper.getInstance(activity);
            rootView = (ViewGroup) v.findViewById(resHelper.getIdId("rl_root"));
            titleView = (TextView) v.findViewById(resHelper.getIdId("tv_title"));
            descView = (TextView) v.findViewById(resHelper.getIdId("tv_desc"));
            downloadCountView = (TextView) v.findViewById(resHelper.getIdId("tv_download_num"));
            themeView = (ImageView) v.findViewById(resHelper.getIdId("iv_theme"));
            iconView = (ImageView) v.findViewById(resHelper.getIdId("iv_icon"));
        }
    }

    public ThemeAdapter(Activity activity) {
        this.items = new ArrayList<>();
        this.clickedPosition = 0;
        this.activity = activity;
        this.resHelper = ResourceHelper.getInstance(this.activity);
    }

    @Override
    public final int getItemViewType(int position) {
        UpdateChecker.getInstance();
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the ad card, and any other type inflates the theme row.
        if (viewType == VIEW_TYPE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(resHelper.getLayoutId("native_ad_card_layout"), parent, false);
            return new AdViewHolder(activity, v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(resHelper.getLayoutId("other_themes_item"), parent, false);
            return new ThemeViewHolder(activity, v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        UpdateChecker.getInstance();
        // The cast holds because every row is type 2 and so has a ThemeViewHolder.
        final ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                clickedPosition = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });

        // items.get throws if the list shrank without RecyclerView being told.
        final AppInfo data = items.get(position);
        viewHolder.titleView.setText(data.title);
        // Glide.with(activity) ties the load to the activity's lifecycle.
        Glide.with(activity)
                .load(data.thumbUrl)
                .placeholder(resHelper.getColorId("theme_item_bg"))
                .into(viewHolder.themeView);
        viewHolder.descView.setText(data.summary);
        viewHolder.downloadCountView.setText(AppVersionUtils.formatCount(data.downloadCount));
        Glide.with(activity)
                .load(data.logoUrl)
                .transform(new BitmapTransformation[]{new IconTransformation(activity)})
                .into(viewHolder.iconView);
    }

    @Override
    public final int getItemCount() {
        // The count follows the list directly, with no extra ad rows.
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
