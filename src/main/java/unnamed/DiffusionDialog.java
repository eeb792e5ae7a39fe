/*
 * Dialog centered at 7/8 of the screen width that shows its icon as a 2:1 banner with no title and
 * can run a repeating animation on its DiffusionBgLayout. The animator lives on that layout, so
 * startDiffusion reuses it until stopDiffusion clears it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.lanvavik.theme.ui.DiffusionBgLayout;
import com.lanvavik.theme.ui.DiffusionAnimatorListener;
import com.lanvavik.theme.ui.DiffusionUpdateListener;

public final class DiffusionDialog extends BaseDialog {

    private DiffusionBgLayout bgLayout;

    public DiffusionDialog(
            Context context, int iconResId, String title, String content, int leftRes, int rightRes) {
        super(context, iconResId, title, content, leftRes, rightRes);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // On a 1080 px screen the window is 945 px wide and the icon below is 945 by 472.
        window.setLayout(screenWidth * 7 / 8, WindowManager.LayoutParams.WRAP_CONTENT);

        // The cast needs the icon's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        params.height = screenWidth * 7 / 16;
        params.width = screenWidth * 7 / 8;
        iconView.setLayoutParams(params);
        titleView.setVisibility(View.GONE);

        bgLayout = (DiffusionBgLayout) findViewById(resHelper.getIdId("diffusion_bg_layout"));
        bgLayout.setColor(0x990000FF);
    }

    @Override
    public int getLayoutId() {
        return resHelper.getLayoutId("grow_from_bottom_dialog");
    }

    public void startDiffusion() {
        int defaultAdWidth = getContext().getResources().getDisplayMetrics().widthPixels * 7 / 16;
        // density is cast to int before the multiply, so 2.75 gives 44 * 2 = 88 px.
        int defaultAdHeight = 44 * (int) getContext().getResources().getDisplayMetrics().density;
        bgLayout.viewWidth = defaultAdWidth;
        bgLayout.viewHeight = defaultAdHeight;
        bgLayout.maxRadius = bgLayout.viewWidth / 2;
        // 动画只创建一次，停止前不重复启动
        if (bgLayout.animator == null) {
            // Runs from 1 to 0 over one second after a half-second delay; a repeat count of 1
            // makes it play twice.
            bgLayout.animator = ValueAnimator.ofFloat(1.0F, 0.0F);
            bgLayout.animator.setDuration(1000L);
            bgLayout.animator.setStartDelay(500L);
            bgLayout.animator.setInterpolator(new DecelerateInterpolator());
            bgLayout.animator.setRepeatCount(1);
            bgLayout.animator.addUpdateListener(new DiffusionUpdateListener(bgLayout));
            bgLayout.animator.addListener(new DiffusionAnimatorListener(bgLayout));
            bgLayout.animator.start();
        }
    }

    public void stopDiffusion() {
        // Update listeners are removed first so cancel brings no more frame updates; the null lets
        // the next start build a new animator.
        if (bgLayout.animator != null && bgLayout.animator.isStarted()) {
            bgLayout.animator.removeAllUpdateListeners();
            bgLayout.animator.cancel();
            bgLayout.animator = null;
        }
    }
}
