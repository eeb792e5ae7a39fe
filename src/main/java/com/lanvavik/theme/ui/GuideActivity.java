/*
 * Shows a first-run guide screen over the user's wallpaper, which loads asynchronously: a pager of
 * the current theme's preview images with dot indicators, a privacy-policy line that links to
 * TermsPrivacyActivity, and a start button. pageHandler advances the pager every 1500 ms, starting
 * after the first layout pass. It stops once the pager wraps past the last page, the user touches
 * the pager, or the user opens a preview, and onPageSelected keeps the dots in step.
 * applyLayoutSizes sizes the pager area as fractions of the screen and reruns on resume and on
 * package broadcasts. The first back press shows an exit dialog, and a package receiver registered
 * in onCreate is released in onDestroy.
 */
package com.lanvavik.theme.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import unnamed.AppVersionUtils;
import unnamed.AdOptOutStore;
import unnamed.BaseDialog;
import unnamed.BasePagerAdapter;
import unnamed.DensityUtils;
import unnamed.DiffusionDialog;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.ResourceHelper;
import unnamed.Theme;
import unnamed.ThemeClient;
import unnamed.ThemeManager;
import unnamed.TransformerAdapter;
import unnamed.UpdateChecker;
import unnamed.UpdateDialog;
import unnamed.WallpaperLoader;

public class GuideActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "GuideActivity";
    /**
     * One dot per preview, rebuilt by buildIndicators; onPageSelected indexes it by page, so its
     * length must match themeItems.size().
     */
    ImageView[] pointViews;
    ViewPager viewPager;
    /**
     * Page index recorded whenever scrolling goes idle; only onPageScrollStateChanged writes it.
     */
    int lastPage;
    ResourceHelper resourceHelper;
    /**
     * Runs auto-scroll with message what=1: each message moves one page forward and, while
     * autoScroll holds, queues the next one 1500 ms later.
     */
    Handler pageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            int pageSize = themeItems.size();
            if (msg.what == 1) {
                // With 3 previews: from page 1, item is 2, so page 2 shows and another message is
                // queued; from page 2, item is 3, 3 % 3 shows page 0 and auto-scroll ends, so the
                // pager runs through once and returns to the start.
                int item = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(item % pageSize);
                if (item >= pageSize) { // stop to auto scroll.
                    autoScroll = false;
                    pageHandler.removeMessages(1);
                }
                if (autoScroll) {
                    pageHandler.sendEmptyMessageDelayed(1, 1500);
                }
            }
        }
    };
    private FrameLayout pagerParent;
    private FlashBgLayout flashLayout;
    private FrameLayout policyParent;
    private TextView policyText;
    private LinearLayout startLayout;
    private TextView startText;
    private LinearLayout pointContainer;
    private ImageView pointView;
    private List<Theme.Preview> themeItems;
    /**
     * Cleared by a touch on the pager, a click on a preview, or wrapping past the last page;
     * nothing in this class sets it back to true, so auto-scroll runs at most once per activity.
     */
    private boolean autoScroll = true;
    /**
     * Buffer reused by every dispatchTouchEvent call for the pager's on-screen position instead of
     * allocating per event.
     */
    private int[] location = new int[2];
    private Theme themeSet;
    private ShapeDrawable buttonBackground;
    private RoundRectShape buttonShape;
    private LoadingDialog progressDialog;
    private UpdateDialog updateDialog;
    private ThemeApplyTask themeTask;
    /**
     * Reset to "theme_mgr_ext" by each applyLayoutSizes call and overwritten by
     * ThemeApplyTask.onPostExecute.
     */
    public String themeName = "theme_mgr_ext";
    private boolean exitBlocked = false;
    /**
     * Set once the exit dialog has been shown; from then on onBackPressed goes straight to the
     * default back handling.
     */
    private boolean dialogShowing = false;
    DiffusionDialog exitDialog = null;
    /**
     * Set by the exit dialog's button and key handlers when the dialog closes.
     */
    boolean dialogDismissed;
    /**
     * Loads preview drawables keyed by page index; loadDrawable returns the drawable of the
     * Theme.Preview at that index, and shouldBatch reports whether the activity is finishing.
     */
    private ImageLoader<Integer> imageLoader = new ImageLoader("theme-preview") {
        @Override
        public final Drawable loadDrawable(Object key) {
            int index = (Integer) key;
            return themeItems.get(index).getDrawable();
        }

        @Override
        public final boolean shouldBatch() {
            return isFinishing();
        }
    };
    /**
     * Guards registerReceiver in onCreate and unregisterReceiver in onDestroy, so the receiver is
     * registered once and only unregistered if registration was attempted.
     */
    private boolean receiverRegistered = false;

    /**
     * Reruns applyLayoutSizes when one specific launcher package is added or removed; replaced and
     * external-applications broadcasts pass the filter but return here without effect.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String dataString = intent.getDataString();
            // data looks like "package:<name>"
            final String packageName = dataString.substring(dataString.indexOf(':') + 1);
            // If the data string has no colon, indexOf gives -1 and the whole string is compared.
            if (TextUtils.isEmpty(packageName) || !packageName.equals("com.lanvavik.launcher"))
                return;
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                applyLayoutSizes();
            }
        }
    };

    /**
     * Six dips, rounded down to whole pixels: density 2.75 gives 16 px.
     */
    private int getIndicatorSize() {
        return (int) (this.getResources().getDisplayMetrics().density * 6);
    }

    /**
     * Creates one dot per preview and highlights the first, matching the pager's initial page 0.
     */
    private void buildIndicators() {
        pointContainer.removeAllViews();
        pointViews = new ImageView[themeItems.size()];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getIndicatorSize(), getIndicatorSize());
        // These margins are raw pixels, not dips; the params passed to addView below replace the
        // ones set on each view, so every dot gets these 10 px side gaps.
        params.setMargins(10, 0, 10, 0);
        for (int i = 0; i < themeItems.size(); i++) {
            pointView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(getIndicatorSize(), getIndicatorSize());
            pointView.setLayoutParams(layoutParams);
            pointViews[i] = pointView;
            if (i == 0) {
                pointViews[i]
                        .setBackgroundResource(resourceHelper.getDrawableId("shape_viewpager_point_forced"));
            } else {
                pointViews[i]
                        .setBackgroundResource(resourceHelper.getDrawableId("shape_viewpager_point_unforced"));
            }
            pointContainer.addView(pointViews[i], params);
        }
    }

    /**
     * Sizes the pager area from the current display metrics; the casts require pagerParent and
     * pointContainer to sit in LinearLayouts and viewPager in a FrameLayout.
     */
    private void applyLayoutSizes() {
        this.themeName = "theme_mgr_ext";
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pagerParent
                .getLayoutParams();
        layoutParams.setMargins(0, (int) (screenHeight * 0.075), 0, 0);
        // On a 1080x1920 screen the parent becomes 583 x 1190 px with a 144 px top margin; the
        // pager is inset 30 px at the sides, 105 px at the top and 134 px at the bottom; the dots
        // sit 46 px below.
        layoutParams.width = (int) (screenWidth * 0.54f);
        layoutParams.height = (int) (screenHeight * 0.62f);
        pagerParent.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams viewPagerParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        viewPagerParams.setMargins((int) (screenWidth * 0.0285), (int) (screenHeight * 0.055f), (int) (screenWidth * .0285), (int) (screenHeight * 0.07f));
        viewPager.setLayoutParams(viewPagerParams);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) pointContainer
                .getLayoutParams();
        linearParams.setMargins(0, (int) (screenHeight * 0.024), 0, 0);
        pointContainer.setLayoutParams(linearParams);
    }

    /**
     * Watches every touch before the view hierarchy sees it, so auto-scroll stops even when a
     * child consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        viewPager.getLocationOnScreen(location);
        int learft = location[0];
        int top = location[1];
        // A touch on the visible pager cancels auto-scroll for good. The event is still passed
        // on.
        if (viewPager.getVisibility() == View.VISIBLE && (ev.getX() > learft
                && ev.getX() < learft + viewPager.getWidth() &&
                ev.getY() > top && ev.getY() < top + viewPager.getHeight())) {
            autoScroll = false;
            pageHandler.removeMessages(1);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The exit dialog is built on the first press and reused; after it has been shown once,
     * dialogShowing lets later presses leave directly.
     */
    @Override
    public void onBackPressed() {
        if (exitBlocked || dialogShowing) {
            super.onBackPressed();
            return;
        }
        if (exitDialog == null) {
            exitDialog = new DiffusionDialog(GuideActivity.this,
                    resourceHelper.getDrawableId("apus_themes"),
                    getString(resourceHelper.getStringId("theme_title")),
                    getString(resourceHelper.getStringId("tsuggest_download_apus")),
                    resourceHelper.getStringId("later"),
                    resourceHelper.getStringId("try_now"));
            dialogDismissed = false;
            // 左侧按钮为返回,右侧为下载
            exitDialog.listener = new BaseDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int whichButton) {
                    AppVersionUtils.dismissDialog(exitDialog);
                    exitDialog.stopDiffusion();
                    dialogDismissed = true;
                    if (whichButton == resourceHelper.getIdId("btn_left")) {
                        GuideActivity.super.onBackPressed();
                    } else if (whichButton == resourceHelper.getIdId("btn_right")) {
                        Uri uri = Uri.parse("http://themes.example/");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }
            };
            // Back inside the dialog closes it and leaves the activity, consuming the key; other
            // keys get the dialog's normal handling.
            exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int key, KeyEvent event) {
                    if (key == KeyEvent.KEYCODE_BACK) {
                        dialogDismissed = true;
                        AppVersionUtils.dismissDialog(exitDialog);
                        GuideActivity.super.onBackPressed();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        exitDialog.startDiffusion();
        AppVersionUtils.showDialog(exitDialog);
        // Set only after showing, so the press that opened the dialog does not also leave the
        // screen.
        dialogShowing = true;
    }

    @Override
    public void onClick(View view) {
        // The policy strip behaves like the link span in onCreate: it opens TermsPrivacyActivity
        // with a slide-left transition and finishes this screen.
        if (view.getId() == resourceHelper.getIdId("guide_fl_policy_parent")) {
            Intent intent = new Intent(GuideActivity.this, TermsPrivacyActivity.class);
            startActivity(intent);
            overridePendingTransition(resourceHelper.getAnimId("window_translate_in_right"), resourceHelper.getAnimId("window_translate_out_left"));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceHelper = ResourceHelper.getInstance(getApplicationContext());
        // 4 dp radius for all eight corner values (x and y for each corner), with no inner cutout,
        // for the start button background.
        int radius = DensityUtils.dipToPx(GuideActivity.this, 4);
        buttonShape = new RoundRectShape(new float[]{
                radius, radius, radius, radius,
                radius, radius, radius, radius
        }, null, null);
        buttonBackground = new ShapeDrawable(buttonShape);
        buttonBackground.getPaint().setColor(getResources().getColor(resourceHelper.getColorId("apus_apply")));
        setContentView(resourceHelper.getLayoutId("guide_activity"));
        final WallpaperLoader wallpaperLoader = new WallpaperLoader(this);
        final View view = findViewById(resourceHelper.getIdId("guide_root_view"));
        // The background bitmap is set on the UI thread via runOnUiThread, while
        // applyBlurBackground runs on whichever thread delivers the callback.
        wallpaperLoader.loadWallpaper(new WallpaperLoader.WallpaperCallback() {
            @Override
            public void onLoaded(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                });
                wallpaperLoader.applyBlurBackground(view, bitmap);
            }
        });
        policyParent = (FrameLayout) findViewById(resourceHelper.getIdId("guide_fl_policy_parent"));
        policyParent.setOnClickListener(this);
        pagerParent = (FrameLayout) findViewById(resourceHelper.getIdId("guide_pager_parent"));
        viewPager = (ViewPager) findViewById(resourceHelper.getIdId("guide_viewpager"));
        pointContainer = (LinearLayout) findViewById(resourceHelper.getIdId("guide_view_pager_point"));
        themeSet = ThemeManager.getInstance().getCurrentTheme();
        // themeItems must be set before buildIndicators and the adapter, since both size
        // themselves from it.
        themeItems = themeSet.getPreviews();
        buildIndicators();
        // Fades the root view from alpha 0 to 1 linearly over 300 ms; alpha is zeroed just before
        // start so no opaque frame shows first.
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value =
                        (Float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        view.setAlpha(0);
        animator.start();
        flashLayout = (FlashBgLayout) findViewById(resourceHelper.getIdId("guide_fbl_start"));
        startLayout = (LinearLayout) findViewById(resourceHelper.getIdId("guide_ll_theme_start"));
        policyText = (TextView) findViewById(resourceHelper.getIdId("guide_tv_select_policy"));
        startText = (TextView) findViewById(resourceHelper.getIdId("guide_tv_theme_start"));
        String policyCenter = getString(resourceHelper.getStringId("read_privacy_center"));
        // The span covers the first occurrence of the center text inside the formatted sentence;
        // if it is absent, indexOf gives -1, setSpan throws, and the catch leaves the sentence as
        // plain text.
        String fullString = getString(resourceHelper.getStringId("read_privacy_policy"), policyCenter);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(fullString);
        try {
            final int startIndex = fullString.indexOf(policyCenter);
            ClickableSpan  clickableSpan = new ClickableSpan () {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(GuideActivity.this, TermsPrivacyActivity.class);
                    startActivity(intent);
                    overridePendingTransition(resourceHelper.getAnimId("window_translate_in_right"), resourceHelper.getAnimId("window_translate_out_left"));
                    finish();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Integer.MAX_VALUE is 0x7FFFFFFF, which as ARGB is white at alpha 127.
                    ds.setColor(Integer.MAX_VALUE);
                    ds.setUnderlineText(true);
                }
            };
            spannableBuilder.setSpan(clickableSpan , startIndex, startIndex + policyCenter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        policyText.setText(spannableBuilder);
        // A transparent highlight hides the press tint, and LinkMovementMethod is what lets the
        // ClickableSpan receive taps.
        policyText.setHighlightColor(Color.TRANSPARENT);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        startText.setText(resourceHelper.getStringId("start"));
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) policyParent
                .getLayoutParams();
        // On 1080x1920 the policy strip is 972 x 153 px, and the start area below gets a 76 px top
        // margin.
        layoutParams.width = (int) (screenWidth * 0.9);
        layoutParams.height = (int) (screenHeight * 0.08);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        policyParent.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams startLayoutLayoutParams = (LinearLayout.LayoutParams) startLayout.getLayoutParams();
        startLayoutLayoutParams.setMargins(0, (int) (screenHeight * 0.04), 0, 0);
        startLayout.setLayoutParams(startLayoutLayoutParams);
        startText.setBackgroundDrawable(buttonBackground);
        // Keeps two pages on each side attached, so neighbours stay laid out for the page
        // transformer.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new TransformerAdapter());
        viewPager.setAdapter(new ThemePagerAdapter());
        viewPager.setClipToPadding(false);
        // Auto-scroll starts 1500 ms after the first layout pass; the listener removes itself so
        // only one start message is queued.
        viewPager
                .getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        GuideActivity.this.viewPager.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        pageHandler.sendEmptyMessageDelayed(1, 1500);
                    }
                });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int index) {
                // Resets every dot to the unselected shape, then marks only the selected page's
                // dot.
                for (int i = 0; i < pointViews.length; i++) {

                    pointViews[i].setBackgroundResource(resourceHelper.getDrawableId("shape_viewpager_point_unforced"));
                    if (index == i) {
                        pointViews[index].setBackgroundResource(resourceHelper.getDrawableId("shape_viewpager_point_forced"));
                    }
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {

                // State 0 is the idle state, so lastPage updates only after a scroll settles.
                if (state == 0 && viewPager != null) {
                    int current = viewPager.getCurrentItem();
                    if (lastPage != current) {
                        lastPage = viewPager.getCurrentItem();
                    }
                }
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        applyLayoutSizes();
        // The filter uses the "package" data scheme so the receiver gets package-change
        // broadcasts.
        if (this.receiverRegistered == false) {
            this.receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addDataScheme("package");
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            try {
                registerReceiver(this.packageReceiver, intentFilter);
            } catch (Exception e) {
            }
        }
        UpdateChecker.getInstance().checkUpdateOnline(getApplicationContext());
        final UpdateChecker updateChecker = UpdateChecker.getInstance();
        updateChecker.loadLocalInfo(getApplicationContext());
        // Clears pending handler messages at this point; the first auto-scroll message is queued
        // later from onGlobalLayout, so it is not removed here.
        pageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Closes dialogs and cancels a running apply task before the window goes away, then
        // releases the receiver.
        AppVersionUtils.dismissDialog(progressDialog);
        AppVersionUtils.dismissDialog(updateDialog);
        if (themeTask != null) {
            themeTask.cancel(true);
            themeTask = null;
        }
        if (this.receiverRegistered) {
            unregisterReceiver(this.packageReceiver);
            this.receiverRegistered = false;
        }
        super.onDestroy();
        // Drops queued auto-scroll messages so handleMessage does not touch the pager after
        // destruction.
        pageHandler.removeCallbacksAndMessages(null);
        if (UpdateChecker.getInstance().getAdSwitches() != null) {
            if (!UpdateChecker.getInstance().getAdSwitches().appExitEnabled) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyLayoutSizes();
        if (UpdateChecker.getInstance().getAdSwitches() != null) {
            if (!UpdateChecker.getInstance().getAdSwitches().appEnterEnabled) {
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The flash effect stops whenever the screen is hidden; onWindowFocusChanged restarts it
        // on regaining focus, but only when AdOptOutStore.readAdFlag returns true.
        super.onStop();
        if (flashLayout != null) {
            flashLayout.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (AdOptOutStore.readAdFlag(this)) {
                flashLayout.start();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    final class ThemeApplyTask extends AsyncTask {
        GuideActivity activity;
        private String themeName;

        @Override
        protected final Object doInBackground(Object[] params) {
            return ThemeClient.waitForApply(themeName);
        }

        @Override
        protected final void onPostExecute(Object result) {
            Integer integer = (Integer) result;
            AppVersionUtils.dismissDialog(activity.progressDialog);
            activity.themeTask = null;
            activity.themeName = themeName;
            if (integer == 1) {
                Toast.makeText(activity, activity.resourceHelper.getStringId("theme_apply_success"), Toast.LENGTH_SHORT).show();
                ThemeClient.setTheme(themeName, activity.themeSet.key);
                activity.finish();
            } else {
                Toast.makeText(activity, activity.getString(activity.resourceHelper.getStringId("theme_apply_failed"), activity.themeSet.getTitle()), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected final void onPreExecute() {
            AppVersionUtils.showDialog(activity.progressDialog);
        }
    }

    /**
     * Builds one page per preview. Each page loads its image through imageLoader by position, and
     * tapping it opens MatrixImageViewActivity at that index and stops auto-scroll.
     * isViewFromObject compares by identity because instantiateItem returns the page view itself.
     */
    final class ThemePagerAdapter extends BasePagerAdapter {
        private ThemePagerAdapter() {
        }

        @Override
        public final int getCount() {
            // A null preview list counts as zero pages.
            return themeItems == null ? 0 : themeItems.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup vp, final int position) {
            View itemView = getLayoutInflater().inflate(
                    resourceHelper.getLayoutId("theme_detail_pager_item"), vp, false);
            ImageView img = (ImageView) itemView.findViewById(resourceHelper.getIdId("img"));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.display(position, img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GuideActivity.this, MatrixImageViewActivity.class);
                    intent.putExtra("image_index_intent_flag", position);
                    startActivity(intent);
                    overridePendingTransition(resourceHelper.getAnimId("window_translate_in_right"), resourceHelper.getAnimId("window_translate_out_left"));
                    autoScroll = false;
                    pageHandler.removeMessages(1);
                }
            });
            vp.addView(itemView);
            return itemView;
        }

        @Override
        public final void destroyItem(ViewGroup container, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
