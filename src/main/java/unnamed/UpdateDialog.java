/*
 * Full-width dialog anchored to the bottom of the window with an animation style, plus a close
 * button that dismisses it without calling the button listener.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public final class UpdateDialog extends BaseDialog {
    public UpdateDialog(
            Context context, int iconResId, String title, String content,
            int leftRes, int rightRes) {
        super(context, iconResId, title, content, leftRes, rightRes);

        // Window settings follow super, which has already set the content view and looked up the
        // views.
        getWindow().setWindowAnimations(resHelper.getStyleId("dialog_translate_anim"));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(resHelper.getIdId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppVersionUtils.dismissDialog(UpdateDialog.this);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return resHelper.getLayoutId("grow_from_bottom_update");
    }
}
