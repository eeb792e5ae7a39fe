/*
 * Base dialog that inflates the layout a subclass names and fills in the icon, title, content and
 * one or two buttons. A tap on either button goes to the optional listener, and then the dialog
 * dismisses itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    public ResourceHelper resHelper;
    public ImageView iconView;
    public TextView titleView;
    public OnButtonClickListener listener;

    public abstract int getLayoutId();

    public BaseDialog(
            Context context, int iconResId, String title, String content,
            int leftRes, int rightRes) {
        super(context, ResourceHelper.getInstance(context).getStyleId("dialog"));
        // Assigned before setContentView because subclass getLayoutId implementations read it
        // while this constructor runs, before their own fields are set.
        resHelper = ResourceHelper.getInstance(context);
        setContentView(getLayoutId());

        TextView leftBtn = (TextView) findViewById(resHelper.getIdId("btn_left"));
        leftBtn.setText(leftRes);
        leftBtn.setOnClickListener(this);

        // The right button is shown only for a positive string id; otherwise its visibility is
        // whatever the layout gives it.
        if (rightRes > 0) {
            TextView rightBtn = (TextView) findViewById(resHelper.getIdId("btn_right"));
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightRes);
            rightBtn.setOnClickListener(this);
        }

        iconView = (ImageView) findViewById(resHelper.getIdId("icon"));
        iconView.setImageResource(iconResId);

        titleView = (TextView) findViewById(resHelper.getIdId("title"));
        titleView.setText(title);

        TextView contentView = (TextView) findViewById(resHelper.getIdId("content"));
        contentView.setText(content);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == resHelper.getIdId("btn_left") || vid == resHelper.getIdId("btn_right")) {
            if (listener != null) {
                // The listener receives the tapped button's view id, not a string resource.
                listener.onButtonClick(v.getId());
            }
            AppVersionUtils.dismissDialog(this);
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(int resId);
    }
}
