/*
 * Full-screen progress dialog whose style ("dialog") and layout ("loading_progress") are found by
 * name through ResourceHelper; neither back presses nor outside touches close it, so the caller
 * must dismiss it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;

/**
 * The loading dialog class.
 */
public final class LoadingDialog extends Dialog {
    public ResourceHelper resources;

    public LoadingDialog(Context activity) {
        super(activity,
                ResourceHelper.getInstance(activity).getStyleId("dialog"));
        resources = ResourceHelper.getInstance(activity);
        setContentView(resources.getLayoutId("loading_progress"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }
}
