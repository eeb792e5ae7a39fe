/*
 * Shows the previews of the current theme in a pager that scrolls by itself, with one dot per
 * page, and offers apply buttons whose number, text and layout depend on which of the two launcher
 * packages are installed and whether the theme is already applied there. refreshStatus rebuilds
 * that state, calls updateLayout once themeDes visibility is set, and reports the state as an
 * event; it runs on every resume and when the package receiver sees the main launcher added or
 * removed. A tap on the main apply button passes version checks that may show an upgrade dialog
 * instead. applyTheme either pushes the theme at once or waits in ApplyThemeTask behind a loading
 * dialog, and success finishes the activity. The first back press shows an exit dialog rather than
 * leaving.
 */
package com.lanvavik.theme.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Gravity;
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

import org.neptune.extention.PlanetNeptune;

import unnamed.AdOptOutStore;
import unnamed.AppVersionUtils;
import unnamed.BaseDialog;
import unnamed.BasePagerAdapter;
import unnamed.DensityUtils;
import unnamed.DiffusionDialog;
import unnamed.ImageLoader;
import unnamed.IntentUtils;
import unnamed.LoadingDialog;
import unnamed.ModuleEventSender;
import unnamed.PackageUtils;
import unnamed.PlayStoreReferrer;
import unnamed.PrefsUtil;
import unnamed.ResourceHelper;
import unnamed.ResourceTheme;
import unnamed.ThemeClient;
import unnamed.ThemeManager;
import unnamed.Theme;
import unnamed.TransformerAdapter;
import unnamed.UpdateChecker;
import unnamed.UpdateDialog;
import unnamed.UpdateInfo;
import unnamed.WallpaperLoader;

public class ThemeDetailActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ThemeDetailActivity";
    /**
     * Last settled pager position, written only by the page change listener when a scroll goes
     * idle on a new page.
     */
    int currentPage;
    /**
     * Message 1 moves the pager one page on and posts itself again after 1500 ms while autoScroll
     * holds. With 3 previews the pages go 0, 1, 2; then i is 3, the modulo wraps the pager back to
     * 0 and scrolling stops, so the previews pass exactly once.
     */
    Handler autoScrollHandler = new Handler() {
        public final void handleMessage(Message message) {
            int i = 0;
            int size = themePreviews.size();
            if (message.what == 1) {
                i = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(i % size);
                // Reaching the count means the last page was showing. The modulo has already moved
                // the pager to the first page, and clearing the flag keeps the repost below from
                // firing.
                if (i >= size) {
                    autoScroll = false;
                    autoScrollHandler.removeMessages(1);
                }
                if (autoScroll) {
                    autoScrollHandler.sendEmptyMessageDelayed(1, 1500);
                }
            }
        }
    };
    /**
     * Every resource id in this activity is looked up by name through this helper, so it must be
     * set before any view or drawable is built.
     */
    ResourceHelper resourceMapper;
    /**
     * Set to true once the exit dialog is closed by one of its buttons or by the back key.
     */
    boolean exitDismissed;
    /**
     * Built on the first back press that reaches the dialog branch, then kept with its listeners
     * for later calls.
     */
    DiffusionDialog exitDialog = null;
    /**
     * One dot per preview, indexed like the pager positions; buildPointViews replaces the array
     * and the dots together.
     */
    ImageView[] pointViews;
    private FrameLayout pagerParent;
    private ImageView dotView;
    private LinearLayout pointContainer;
    private FrameLayout applyParent;
    private FrameLayout policyParent;
    private TextView themeDes;
    private TextView applyButton;
    private TextView applyProButton;
    private FlashBgLayout flashBgLayout;
    private ApplyThemeTask applyTask;
    /**
     * Cleared by a touch, a preview tap or the wrap back to the first page; nothing sets it back
     * to true, so scrolling never restarts.
     */
    private boolean autoScroll = true;
    /**
     * Buffer reused on each touch for the pager's position on screen.
     */
    private int[] location = new int[2];
    private Theme themeData;
    private List<Theme.Preview> themePreviews;
    private LoadingDialog loadingDialog;
    private UpdateDialog upgradeDialog;
    private String upgradeDialogArgs;
    private ImageView settingButton;
    private RoundRectShape roundRectShape;
    private ShapeDrawable applyDrawable;
    private ShapeDrawable proApplyDrawable;
    private ShapeDrawable inUseDrawable;
    /**
     * Both install flags are set in onCreate and set again on each refreshStatus; updateLayout and
     * onWindowFocusChanged read them.
     */
    private boolean launcherInstalled = false;
    private boolean proInstalled = false;
    private ViewPager viewPager;
    /**
     * Name of the target the buttons act on: "theme_mgr_ext" for the main launcher,
     * "ipc_power_theme_apply" for the pro package. finish and onWindowFocusChanged test whether it
     * is applied.
     */
    public String currentTheme = "theme_mgr_ext";
    /**
     * While true, back skips the exit dialog and uses the default handling.
     */
    private boolean exitBlocked = false;
    /**
     * Set once the exit dialog has been shown, so every later back press leaves directly.
     */
    private boolean exitDialogShown = false;

    /**
     * Loads previews keyed by their index in themePreviews; the pager adapter passes its page
     * position, so the key must be below the list size.
     */
    private ImageLoader<Integer> imageLoader = new ImageLoader<Integer>("theme-preview") {
        @Override
        public final boolean shouldBatch() {
            return isFinishing();
        }

        @Override
        public final Drawable loadDrawable(Integer data) {
            return themePreviews.get(data).getDrawable();
        }
    };
    private boolean receiverRegistered = false;
    /**
     * Acts only when the main launcher package is added or removed, and then rebuilds buttons and
     * layout. Replaced and external-availability broadcasts match the filter but do nothing here,
     * and changes to the pro package are ignored.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String dataString = intent.getDataString();
            // data string has the form "package:<name>"
            String pkg = dataString.substring(dataString.indexOf(':') + 1);
            // An empty package name, as from a data string ending in the colon, falls through with
            // no action.
            if (!TextUtils.isEmpty(pkg)) {
                if (!pkg.equals("com.lanvavik.launcher")) {
                    return;
                }
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    ThemeDetailActivity.this.refreshStatus();
                    return;
                }
            }
        }
    };

    private int getDotSize() {
        // Six dips, rounded down to whole pixels: 2.0 gives 12 px, 1.5 gives 9 px and 3.0 gives
        // 18 px.
        return (int) (getResources().getDisplayMetrics().density * 6);
    }

    /**
     * Sizes the pager frame, pager, dot row, description and apply area as fractions of the screen
     * size in pixels, so the proportions hold on any display. Calling it again overwrites the
     * previous sizes, which is how refreshStatus switches between one and two buttons.
     */
    private void updateLayout() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // tallLayout selects the taller layout. It holds only when the description is hidden and
        // the stored ad flag is set. Set themeDes visibility before calling this, as refreshStatus
        // does.
        boolean tallLayout;
        if (themeDes.getVisibility() != View.VISIBLE) {
            tallLayout = true;
        } else {
            tallLayout = false;
        }
        if (!AdOptOutStore.readAdFlag(this)) {
            tallLayout = false;
        }
        LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) pagerParent.getLayoutParams();
        parentParams.setMargins(0, (int) (0.075D * height), 0, 0);
        // On a 1080 x 1920 screen with tallLayout set, the pager parent is 648 x 1382 with a 144 px
        // top margin. Without tallLayout it is 583 x 1190.
        float heightRatio = tallLayout ? 0.72F : 0.62F;
        parentParams.width = (int) (width * (tallLayout ? 0.6F : 0.54F));
        parentParams.height = (int) (heightRatio * height);
        pagerParent.setLayoutParams(parentParams);
        FrameLayout.LayoutParams pagerParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        // The side margin is 2.85% of the width, which is 30 px on a 1080 px screen. The top and
        // bottom margins switch with tallLayout, like the parent size.
        int sideMargin = (int) (0.0285D * width);
        // On a 1920 px tall screen the top and bottom margins are 120 and 153 px with tallLayout,
        // 105 and 134 px without.
        pagerParams.setMargins(sideMargin, (int) ((tallLayout ? 0.063F : 0.055F) * height), sideMargin, (int) (height * (tallLayout ? 0.08F : 0.07F)));
        viewPager.setLayoutParams(pagerParams);
        LinearLayout.LayoutParams pointParams = (LinearLayout.LayoutParams) pointContainer.getLayoutParams();
        // On a 1920 px tall screen the dot row sits 46 px below the pager and the description 76
        // px below the dots.
        pointParams.setMargins(0, (int) (0.024D * height), 0, 0);
        pointContainer.setLayoutParams(pointParams);
        LinearLayout.LayoutParams desParams = (LinearLayout.LayoutParams) themeDes.getLayoutParams();
        desParams.setMargins(0, (int) (0.04D * height), 0, 0);
        themeDes.setLayoutParams(desParams);
        // Both packages installed: the apply area widens to 90% of the width and holds two buttons
        // of equal width.
        if (proInstalled && launcherInstalled) {
            LinearLayout.LayoutParams applyParams = (LinearLayout.LayoutParams) applyParent.getLayoutParams();
            applyParams.width = (int) (0.9D * width);
            applyParams.height = (int) (height * 0.08D);
            applyParams.gravity = Gravity.CENTER_HORIZONTAL;
            applyParent.setLayoutParams(applyParams);
            // two buttons side by side with a gap between them
            int gap = (int) (width * 0.09999999999999998D) / 2;
            int buttonWidth = (width - 3 * gap) / 2;
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) applyButton.getLayoutParams();
            buttonParams.width = buttonWidth;
            applyButton.setLayoutParams(buttonParams);
            LinearLayout.LayoutParams proButtonParams = (LinearLayout.LayoutParams) applyProButton.getLayoutParams();
            proButtonParams.width = buttonWidth;
            proButtonParams.leftMargin = gap;
            applyProButton.setLayoutParams(proButtonParams);
            return;
        }
        // One button: the apply area is 76% of the width and 8% of the height, 820 x 153 px on a
        // 1080 x 1920 screen.
        LinearLayout.LayoutParams applyParams = (LinearLayout.LayoutParams) applyParent.getLayoutParams();
        applyParams.width = (int) (width * 0.76D);
        applyParams.height = (int) (height * 0.08D);
        applyParams.gravity = Gravity.CENTER_HORIZONTAL;
        applyParent.setLayoutParams(applyParams);
    }

    /**
     * Sets one button's text, background, text color and click handling from whether themeName is
     * already applied. "theme_mgr_ext" picks the main launcher's strings and drawable; any other
     * name gets the pro ones. An applied theme disables the button and drops its listener, so a
     * second tap cannot apply it again.
     */
    private void updateButton(TextView button, String themeName) {
        Resources resources = getResources();
        String launcherName = resources.getString(resourceMapper.getStringId("apus_launcher"));
        String proName = resources.getString(resourceMapper.getStringId("apus_pro"));
        // The "launcher_is_using" and "apply_theme" strings are format strings that take the
        // product name from the lines above as their argument.
        String launcherInUse = resources.getString(resourceMapper.getStringId("launcher_is_using"), launcherName);
        String applyLauncher = resources.getString(this.resourceMapper.getStringId("apply_theme"), launcherName);
        String proInUse = resources.getString(this.resourceMapper.getStringId("launcher_is_using"), proName);
        String applyPro = resources.getString(this.resourceMapper.getStringId("apply_theme"), proName);
        if (ThemeClient.isThemeApplied(themeName)) {
            if ("theme_mgr_ext".equals(themeName)) {
                button.setText(launcherInUse);
            } else {
                button.setText(proInUse);
            }
            button.setOnClickListener(null);
            button.setEnabled(false);
            button.setBackgroundDrawable(inUseDrawable);
            button.setTextColor(getResources().getColor(this.resourceMapper.getColorId("text_444444_50_alpha")));
        } else {
            if ("theme_mgr_ext".equals(themeName)) {
                button.setText(applyLauncher);
                button.setBackgroundDrawable(this.applyDrawable);
            } else {
                button.setText(applyPro);
                button.setBackgroundDrawable(this.proApplyDrawable);
            }
            button.setOnClickListener(this);
            button.setEnabled(true);
            button.setTextColor(getResources().getColor(this.resourceMapper.getColorId("white")));
        }
    }

    /**
     * When ThemeClient.isThemeEnabled holds for the name, the theme is pushed with the theme key
     * and the activity finishes at once. Otherwise a loading dialog, built on the first call and
     * reused, is shown while ApplyThemeTask waits for the result. At most one task runs: while
     * applyTask is set, a further call starts nothing, and onPostExecute and onDestroy clear the
     * field.
     */
    private void applyTheme(String themeName) {
        if (ThemeClient.isThemeEnabled(themeName)) {
            // currentTheme changes before finish so the finish override checks the target just
            // pushed.
            currentTheme = themeName;
            ThemeClient.pushTheme(themeName, themeData.key);
            finish();
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                LoadingDialog loadingdialog = loadingDialog;
                int i = resourceMapper.getStringId("theme_applying");
                // The message view is found by the id name "content" through the dialog's own
                // resource helper.
                TextView textview = (TextView) loadingdialog.findViewById(loadingdialog.resources.getIdId("content"));
                textview.setText(i);
            }
            if (applyTask == null) {
                applyTask = new ApplyThemeTask(themeName);
                applyTask.execute(new Void[0]);
            }
        }
    }

    /**
     * The left button opens the store through the referrer helper and the right one applies the
     * main launcher theme anyway; with force the label id for that right button is 0. A null or
     * empty title or summary falls back to the default strings, while the cache key keeps the raw
     * values, so null and empty count as different arguments.
     */
    private void showUpgradeDialog(String title, String summary, boolean force) {
        // The dialog is built again only when the title, the summary or whether the upgrade is
        // forced differ from the call that built it. Otherwise it is shown again.
        String args = title + '\n' + summary + '\n' + force;
        if (upgradeDialog == null || !args.equals(upgradeDialogArgs)) {
            upgradeDialogArgs = args;
            String dialogTitle;
            if (TextUtils.isEmpty(title))
                dialogTitle = getString(resourceMapper.getStringId("apus_launcher"));
            else
                dialogTitle = title;
            String dialogSummary;
            if (TextUtils.isEmpty(summary))
                dialogSummary = getString(resourceMapper.getStringId("upgrade_apus_des"));
            else
                dialogSummary = summary;
            upgradeDialog = new UpdateDialog(this, resourceMapper.getDrawableId("x_apus_logo"), dialogTitle, dialogSummary, resourceMapper.getStringId("upgrade"), !force ? resourceMapper.getStringId("apply_anyway") : 0);
            upgradeDialog.listener = new BaseDialog.OnButtonClickListener() {
                public final void onButtonClick(int id) {
                    if (id == resourceMapper.getIdId("btn_left")) {
                        PlayStoreReferrer.openStoreReferrer(ThemeDetailActivity.this);
                    } else if (id == resourceMapper.getIdId("btn_right")) {
                        applyTheme("theme_mgr_ext");
                    }
                    // Either button closes the dialog after its action, and so does any other id
                    // the dialog reports.
                    AppVersionUtils.dismissDialog(upgradeDialog);
                }
            };
        }
        AppVersionUtils.showDialog(upgradeDialog);
    }

    /**
     * Replaces the dot row with one dot per preview, the first marked as selected to match the
     * pager's start page. One params object with 10 px left and right margins is passed to addView
     * for every dot, and those are the params each dot keeps. An empty preview list leaves an
     * empty row and an empty array.
     */
    private void buildPointViews() {
        pointContainer.removeAllViews();
        pointViews = new ImageView[themePreviews.size()];
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(getDotSize(), getDotSize());
        layoutparams.setMargins(10, 0, 10, 0);
        for (int i = 0; i < themePreviews.size(); i++) {
            dotView = new ImageView(this);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(getDotSize(), getDotSize());
            dotView.setLayoutParams(dotParams);
            pointViews[i] = dotView;
            if (i == 0) {
                pointViews[i].setBackgroundResource(resourceMapper.getDrawableId("shape_viewpager_point_forced"));
            } else {
                pointViews[i].setBackgroundResource(resourceMapper.getDrawableId("shape_viewpager_point_unforced"));
            }
            pointContainer.addView(pointViews[i], layoutparams);
        }
    }

    /**
     * Rebuilds the install flags, which buttons show and what they say, then the layout, then
     * reports the resulting state as an event. Each branch sets themeDes visibility before
     * updateLayout, because updateLayout picks the taller layout from it.
     */
    private void refreshStatus() {
        // When the installed version code is above the stored "version" preference, the ad flag is
        // written false before updateLayout reads it.
        if (AppVersionUtils.getVersionCode(this) > PrefsUtil.getIntPref(this, "version")) {
            AdOptOutStore.writeAdFlag(this, false);
        }
        launcherInstalled = PackageUtils.isPackageInstalled(this, "com.lanvavik.launcher");
        proInstalled = PackageUtils.isPackageInstalled(this, "com.lanvavik.launcher.pro");
        // No pro package: only the main button shows and currentTheme goes back to the main
        // launcher.
        if (!proInstalled) {
            applyButton.setVisibility(View.VISIBLE);
            applyProButton.setVisibility(View.GONE);
            currentTheme = "theme_mgr_ext";
            String themeName = currentTheme;
            Resources resources = getResources();
            // Main launcher installed: the description hides and the button gets the same in-use
            // or apply states that updateButton gives.
            if (launcherInstalled) {
                themeDes.setVisibility(View.GONE);
                updateLayout();
                if (ThemeClient.isThemeApplied(themeName)) {
                    String launcherName = resources.getString(resourceMapper.getStringId("apus_launcher"));
                    String inUseText = getResources().getString(resourceMapper.getStringId("launcher_is_using"), launcherName);
                    applyButton.setText(inUseText);
                    applyButton.setOnClickListener(null);
                    applyButton.setEnabled(false);
                    applyButton.setBackgroundDrawable(inUseDrawable);
                    applyButton.setTextColor(getResources().getColor(resourceMapper.getColorId("text_444444_50_alpha")));
                } else {
                    String launcherName = resources.getString(resourceMapper.getStringId("apus_launcher"));
                    String applyText = getResources().getString(resourceMapper.getStringId("apply_theme"), launcherName);
                    applyButton.setText(applyText);
                    applyButton.setOnClickListener(this);
                    applyButton.setEnabled(true);
                    applyButton.setBackgroundDrawable(applyDrawable);
                    applyButton.setTextColor(getResources().getColor(resourceMapper.getColorId("white")));
                }
            } else {
                applyProButton.setVisibility(View.GONE);
                applyButton.setText(resourceMapper.getStringId("theme_download"));
                applyButton.setOnClickListener(this);
                applyButton.setEnabled(true);
                applyButton.setBackgroundDrawable(applyDrawable);
                themeDes.setVisibility(View.VISIBLE);
                updateLayout();
            }
        } else if (proInstalled && !launcherInstalled) {
            applyButton.setVisibility(View.GONE);
            applyProButton.setVisibility(View.VISIBLE);
            themeDes.setVisibility(View.GONE);
            currentTheme = "ipc_power_theme_apply";
            updateButton(applyProButton, currentTheme);
            updateLayout();
        } else if (proInstalled && launcherInstalled) {
            applyButton.setVisibility(View.VISIBLE);
            applyProButton.setVisibility(View.VISIBLE);
            themeDes.setVisibility(View.GONE);
            updateButton(applyButton, "theme_mgr_ext");
            updateButton(applyProButton, "ipc_power_theme_apply");
            updateLayout();
        }
        // A code stays -1 when the package lookup throws, as for a package that is not installed,
        // and -1 is then reported as is.
        int versioncode = -1;
        int proVersionCode = -1;
        try {
            versioncode = getPackageManager().getPackageInfo("com.lanvavik.launcher", 0).versionCode;
        } catch (Exception e) {
        }
        try {
            proVersionCode = getPackageManager().getPackageInfo("com.lanvavik.launcher.pro", 0).versionCode;
        } catch (Exception e) {
        }
        // The flag names the state of both targets. With the main launcher applied and pro not, it
        // is "apus_using_pro_apply"; the other way round it is "apus_apply_pro_using".
        if (launcherInstalled && proInstalled) {
            boolean launcherUsing = ThemeClient.isThemeApplied("theme_mgr_ext");
            boolean proUsing = ThemeClient.isThemeApplied("ipc_power_theme_apply");
            Bundle params = new Bundle();
            params.putString("name_s", "main_page_both");
            params.putString("from_source_s", String.valueOf(versioncode));
            params.putString("container_s", String.valueOf(proVersionCode));
            String flagName;
            if (launcherUsing && proUsing)
                flagName = "apus_using_pro_using";
            else if (!proUsing && !launcherUsing)
                flagName = "apus_apply_pro_apply";
            else if (!launcherUsing)
                flagName = "apus_apply_pro_using";
            else
                flagName = "apus_using_pro_apply";
            params.putString("flag_s", flagName);
            ModuleEventSender.create("default").sendEvent(67240565, params);
        } else if (!launcherInstalled && !proInstalled) {
            Bundle params = new Bundle();
            params.putString("name_s", "main_page_single");
            params.putString("style_s", "apus");
            params.putString("flag_s", "install");
            params.putString("from_source_s", String.valueOf(versioncode));
            ModuleEventSender.create("default").sendEvent(67240565, params);
        } else if (launcherInstalled) {
            Bundle params = new Bundle();
            params.putString("name_s", "main_page_single");
            boolean launcherUsing = ThemeClient.isThemeApplied("theme_mgr_ext");
            params.putString("style_s", "apus");
            params.putString("from_source_s", String.valueOf(versioncode));
            String flagName;
            if (launcherUsing) {
                flagName = "using";
            } else {
                flagName = "apply";
            }
            params.putString("flag_s", flagName);
            ModuleEventSender.create("default").sendEvent(67240565, params);
        } else if (proInstalled) {
            Bundle params = new Bundle();
            params.putString("name_s", "main_page_single");
            boolean proUsing = ThemeClient.isThemeApplied("ipc_power_theme_apply");
            params.putString("style_s", "apus_pro");
            params.putString("from_source_s", String.valueOf(proVersionCode));
            String flagName;
            if (proUsing) {
                flagName = "using";
            } else {
                flagName = "apply";
            }
            params.putString("flag_s", flagName);
            ModuleEventSender.create("default").sendEvent(67240565, params);
        }
    }

    /**
     * Runs before any child sees the event and always passes it on, so the pager still gets the
     * touch that stopped the scrolling.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        viewPager.getLocationOnScreen(location);
        int xOnScreen = location[0];
        int yOnScreen = location[1];
        // any touch while the pager is visible stops the auto scrolling
        if (viewPager.getVisibility() == View.VISIBLE && (event.getX() > (float) xOnScreen || event.getX() < (float) (xOnScreen + viewPager.getWidth()) || event.getY() > (float) yOnScreen || event.getY() < (float) (yOnScreen + viewPager.getHeight()))) {
            autoScroll = false;
            autoScrollHandler.removeMessages(1);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * After the activity is marked as finishing, the theme key is stored for currentTheme when
     * ThemeClient reports that target applied; applyTheme and ApplyThemeTask update currentTheme
     * before calling this.
     */
    public void finish() {
        super.finish();
        if (ThemeClient.isThemeApplied(currentTheme)) {
            ThemeClient.setTheme(currentTheme, themeData.key);
            return;
        }
    }

    /**
     * The first back press shows the exit dialog instead of leaving, after the flashing background
     * is stopped. The left button and the back key inside the dialog leave, while the right button
     * opens a web page with a VIEW intent and keeps the activity open.
     */
    public void onBackPressed() {
        if (!exitBlocked && !exitDialogShown) {
            if (flashBgLayout != null)
                flashBgLayout.stop();
            if (exitDialog == null) {
                exitDialog = new DiffusionDialog(this, resourceMapper.getDrawableId("apus_themes"), getString(resourceMapper.getStringId("theme_title")), getString(resourceMapper.getStringId("tsuggest_download_apus")), resourceMapper.getStringId("later"), resourceMapper.getStringId("try_now"));
                exitDismissed = false;
                exitDialog.listener = new BaseDialog.OnButtonClickListener() {
                    public final void onButtonClick(int id) {
                        AppVersionUtils.dismissDialog(exitDialog);
                        exitDialog.stopDiffusion();
                        exitDismissed = true;
                        if (id == resourceMapper.getIdId("btn_left"))
                            ThemeDetailActivity.super.onBackPressed();
                        else if (id == resourceMapper.getIdId("btn_right")) {
                            Uri uri = Uri.parse("http://themes.vendor.example/");
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            startActivity(intent);
                        }
                    }
                };
                exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            exitDismissed = true;
                            AppVersionUtils.dismissDialog(exitDialog);
                            ThemeDetailActivity.super.onBackPressed();
                            return true;
                        }
                        return false;
                    }
                });
            }
            exitDialog.startDiffusion();
            AppVersionUtils.showDialog(exitDialog);
            exitDialogShown = true;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches on the clicked view's id, resolved by name on each click through resourceMapper.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == resourceMapper.getIdId("apply_theme_apus")) {
            // Main launcher missing: the tap is reported as an install and the store opens, with
            // no apply attempt.
            if (!PackageUtils.isPackageInstalled(this, "com.lanvavik.launcher")) {
                Bundle params = new Bundle();
                params.putString("name_s", "main_page");
                params.putString("flag_s", "install");
                ModuleEventSender.create("default").sendEvent(67262581, params);
                PlayStoreReferrer.openStoreReferrer(this);
                return;
            }
            // Server update info is checked first when the checker has it. With forceVersion 100,
            // version 120 and 110 installed, the upgrade is offered but not forced; with 90
            // installed it is forced.
            UpdateInfo updateinfo = UpdateChecker.getInstance().updateInfo;
            if (updateinfo != null) {
                int launcherVersion = PackageUtils.getPackageVersionCode(this, "com.lanvavik.launcher");
                if (launcherVersion < updateinfo.forceVersion) {
                    showUpgradeDialog(updateinfo.title, updateinfo.summary, true);
                    return;
                }
                if (launcherVersion < updateinfo.version) {
                    showUpgradeDialog(updateinfo.title, updateinfo.summary, false);
                    return;
                }
            }
            // launcherState is what queryThemeState returns for the main launcher. If it is -1 or
            // below the theme's first layout entry, an upgrade is forced. If the theme version is
            // above it, an optional upgrade is offered. With launcherState = 5, a layout of 6
            // forces; a layout of 4 with version 7 only offers.
            int[] layout = ((ResourceTheme) themeData).getLayout();
            int launcherState = ThemeClient.queryThemeState("theme_mgr_ext");
            if (launcherState == -1 || layout[0] > launcherState) {
                showUpgradeDialog(null, null, true);
                return;
            }
            if (themeData.getVersion() > launcherState) {
                showUpgradeDialog(null, null, false);
                return;
            }
            // Every check passed, so the apply is reported and then run.
            Bundle params = new Bundle();
            params.putString("name_s", "main_page");
            params.putString("flag_s", "apply_apus");
            ModuleEventSender.create("default").sendEvent(67262581, params);
            applyTheme("theme_mgr_ext");
        } else {
            // The pro button has no version checks; it reports the tap and applies the pro target.
            if (id == resourceMapper.getIdId("apply_theme_pro")) {
                Bundle params = new Bundle();
                params.putString("name_s", "main_page");
                params.putString("flag_s", "apply_apus_pro");
                ModuleEventSender.create("default").sendEvent(67262581, params);
                applyTheme("ipc_power_theme_apply");
                return;
            }
            if (id == resourceMapper.getIdId("tv_more")) {
                // Tries the Play Store activity by explicit component first, and falls back to a
                // plain VIEW intent if starting it throws.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=vendor%20theme&c=apps"));
                    intent.setComponent(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=vendor%20theme&c=apps")));
                }
            } else {
                if (id == resourceMapper.getIdId("privacy")) {
                    IntentUtils.openUrl(this, "http://static.themes.vendor.example/theme/privacypolicy.html");
                    return;
                }
                // Opens settings with a slide in from the right.
                if (id == resourceMapper.getIdId("iv_setting")) {
                    startActivity(new Intent(this, SettingActivity.class));
                    overridePendingTransition(resourceMapper.getAnimId("window_translate_in_right"), resourceMapper.getAnimId("window_translate_out_left"));
                    return;
                }
            }
        }
    }

    /**
     * resourceMapper is set first because every lookup below goes through it. The drawables are
     * built here, before refreshStatus in onResume uses them on the buttons.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView;
        resourceMapper = ResourceHelper.getInstance(getApplicationContext());
        launcherInstalled = PackageUtils.isPackageInstalled(this, "com.lanvavik.launcher");
        proInstalled = PackageUtils.isPackageInstalled(this, "com.lanvavik.launcher.pro");
        // The radius of 4 dip fills all eight values, an x and a y for each of four corners. The
        // three drawables share this one shape and differ only in paint color.
        int cornerRadius = DensityUtils.dipToPx(this, 4F);
        roundRectShape = new RoundRectShape(new float[]{
            cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius
        }, null, null);
        applyDrawable = new ShapeDrawable(roundRectShape);
        applyDrawable.getPaint().setColor(getResources().getColor(resourceMapper.getColorId("apus_apply")));
        proApplyDrawable = new ShapeDrawable(roundRectShape);
        proApplyDrawable.getPaint().setColor(getResources().getColor(resourceMapper.getColorId("apus_pro_apply")));
        inUseDrawable = new ShapeDrawable(roundRectShape);
        inUseDrawable.getPaint().setColor(getResources().getColor(resourceMapper.getColorId("theme_in_use")));
        setContentView(resourceMapper.getLayoutId("viewpager_layout"));
        final WallpaperLoader wallpaperLoader = new WallpaperLoader(this);
        rootView = findViewById(resourceMapper.getIdId("root_view"));
        // The background is set through runOnUiThread, and the blur step is then handed the root
        // view and the same bitmap.
        wallpaperLoader.loadWallpaper(new WallpaperLoader.WallpaperCallback() {
            public final void onLoaded(final Bitmap wallpaper) {
                runOnUiThread(new Runnable() {
                    public final void run() {
                        rootView.setBackgroundDrawable(new BitmapDrawable(wallpaper));
                    }
                });
                wallpaperLoader.applyBlurBackground(rootView, wallpaper);
            }
        });
        pagerParent = (FrameLayout) findViewById(resourceMapper.getIdId("pager_parent"));
        viewPager = (ViewPager) findViewById(resourceMapper.getIdId("viewpager"));
        pointContainer = (LinearLayout) findViewById(resourceMapper.getIdId("view_pager_point"));
        themeDes = (TextView) findViewById(resourceMapper.getIdId("theme_des"));
        themeDes.setText(resourceMapper.getStringId("text_description"));
        applyParent = (FrameLayout) findViewById(resourceMapper.getIdId("apply_parent"));
        policyParent = (FrameLayout) findViewById(resourceMapper.getIdId("fl_policy_parent"));
        flashBgLayout = (FlashBgLayout) findViewById(resourceMapper.getIdId("diffusion_bg_layout_apus"));
        applyButton = (TextView) findViewById(resourceMapper.getIdId("apply_theme_apus"));
        applyProButton = (TextView) findViewById(resourceMapper.getIdId("apply_theme_pro"));
        // The previews of this theme feed the adapter, the dots, the image loader and the scroll
        // handler alike.
        themeData = ThemeManager.getInstance().getCurrentTheme();
        themePreviews = themeData.getPreviews();
        buildPointViews();
        // The root fades in from transparent to opaque over 300 ms at a constant rate.
        rootView.setAlpha(0F);
        final ValueAnimator showAnim = ValueAnimator.ofFloat(new float[] {
            0F, 1F
        });
        showAnim.setInterpolator(new LinearInterpolator());
        showAnim.setDuration(300L);
        showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueanimator) {
                Float f = (Float) valueanimator.getAnimatedValue();
                rootView.setAlpha(f);
            }
        });

        showAnim.start();
        settingButton = (ImageView) findViewById(resourceMapper.getIdId("iv_setting"));
        settingButton.setOnClickListener(this);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new TransformerAdapter());
        viewPager.setAdapter(new ThemePagerAdapter());
        viewPager.setClipToPadding(false);
        // The first scroll is posted only after the pager's first layout, and the listener removes
        // itself so this happens once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                autoScrollHandler.sendEmptyMessageDelayed(1, 1500);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageSelected(int i) {
                // Every dot is reset first and only the selected one is marked, so exactly one dot
                // stands out.
                for (int j = 0; j < pointViews.length; j++) {
                    pointViews[j].setBackgroundResource(resourceMapper.getDrawableId("shape_viewpager_point_unforced"));
                    if (i == j) {
                        pointViews[i].setBackgroundResource(resourceMapper.getDrawableId("shape_viewpager_point_forced"));
                    }
                }
            }

            public final void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            public final void onPageScrollStateChanged(int i) {
                // State 0 is idle; the page is recorded only when a scroll settles on a different
                // page.
                if (i == 0 && viewPager != null) {
                    int j = viewPager.getCurrentItem();
                    if (currentPage == j) {
                        return;
                    }
                    currentPage = viewPager.getCurrentItem();
                }
            }
        });
        // The flag pairs this registration with the unregister in onDestroy. The "package" data
        // scheme is needed for package broadcasts to match the filter.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addDataScheme("package");
            intentfilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentfilter.addAction("android.intent.action.PACKAGE_REPLACED");
            intentfilter.addAction("android.intent.action.PACKAGE_REMOVED");
            intentfilter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
            try {
                registerReceiver(packageReceiver, intentfilter);
            } catch (Exception e) {
            }
        }
        // An online update check starts and local info is loaded. Until updateInfo is set, onClick
        // skips the server version checks.
        UpdateChecker.getInstance().checkUpdateOnline(getApplicationContext());
        UpdateChecker.getInstance().loadLocalInfo(getApplicationContext());
        // This runs before the first layout pass, so the scroll posted later by the layout
        // listener is not affected.
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Dialogs are closed, a running apply task is cancelled so its onPostExecute does not run
     * against this activity, the receiver is unregistered, and pending scroll messages are
     * dropped.
     */
    protected void onDestroy() {
        AppVersionUtils.dismissDialog(loadingDialog);
        AppVersionUtils.dismissDialog(upgradeDialog);
        if (applyTask != null) {
            applyTask.cancel(true);
            applyTask = null;
        }
        if (receiverRegistered) {
            unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
        autoScrollHandler.removeCallbacksAndMessages(null);
        if (UpdateChecker.getInstance().getAdSwitches() != null && !UpdateChecker.getInstance().getAdSwitches().appEnterEnabled) ;
    }

    /**
     * Refreshing on each resume picks up installs, removals and applies done while another screen
     * was in front.
     */
    protected void onResume() {
        super.onResume();
        refreshStatus();
        if (UpdateChecker.getInstance().getAdSwitches() != null && !UpdateChecker.getInstance().getAdSwitches().bannerEnabled) ;
    }

    /**
     * Sends the start broadcast through the extension library each time the activity becomes
     * visible.
     */
    protected void onStart() {
        super.onStart();
        PlanetNeptune.sendMainActivityStartBroadcast();
    }

    protected void onStop() {
        super.onStop();
        if (flashBgLayout != null)
            flashBgLayout.stop();
    }

    /**
     * The background flashes on focus only while at most one of the two packages is installed and
     * currentTheme is not applied.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        boolean flag;
        if (!launcherInstalled || !proInstalled) {
            flag = true;
        } else {
            flag = false;
        }
        if (hasFocus && flashBgLayout != null && !ThemeClient.isThemeApplied(currentTheme) && flag) {
            flashBgLayout.start();
        }
    }

    /**
     * Serves one page per preview; a null list gives zero pages.
     */
    final class ThemePagerAdapter extends BasePagerAdapter {
        @Override
        public final int getCount() {
            if (themePreviews == null) {
                return 0;
            }
            return themePreviews.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, final int position) {
            // Each page is inflated fresh and added to the container here, and destroyItem removes
            // the same view.
            View detailview = getLayoutInflater().inflate(resourceMapper.getLayoutId("theme_detail_pager_item"), container, false);
            ImageView img = (ImageView) detailview.findViewById(resourceMapper.getIdId("img"));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.display(position, img);
            // Tapping a page opens the full-screen viewer at that index and stops auto scrolling
            // for good.
            detailview.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    Intent intent = new Intent(ThemeDetailActivity.this, MatrixImageViewActivity.class);
                    intent.putExtra("image_index_intent_flag", position);
                    startActivity(intent);
                    overridePendingTransition(resourceMapper.getAnimId("window_translate_in_right"), resourceMapper.getAnimId("window_translate_out_left"));
                    autoScroll = false;
                    autoScrollHandler.removeMessages(1);
                }
            });
            container.addView(detailview);
            return detailview;
        }

        @Override
        public final void destroyItem(ViewGroup container, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        ThemePagerAdapter() {
        }
    }

    /**
     * Waits off the UI thread for ThemeClient.waitForApply and handles the Integer result on the
     * UI thread. The loading dialog shows before the wait and closes after it.
     */
    @TargetApi(3)
    final class ApplyThemeTask extends AsyncTask {
        private String themeName;

        protected final Object doInBackground(Object[] aobj) {
            return ThemeClient.waitForApply(themeName);
        }

        protected final void onPostExecute(Object obj) {
            Integer integer = (Integer) obj;
            AppVersionUtils.dismissDialog(loadingDialog);
            // Clearing the field lets a later applyTheme call start a new task.
            applyTask = null;
            // currentTheme changes whether or not the apply succeeded.
            currentTheme = themeName;
            // A result of 1 means success: a toast is shown, the theme key is stored and the
            // activity finishes. Any other result shows a failure toast with the theme title and
            // keeps the activity open.
            if (integer == 1) {
                Toast.makeText(ThemeDetailActivity.this, resourceMapper.getStringId("theme_apply_success"), Toast.LENGTH_SHORT).show();
                ThemeClient.setTheme(themeName, themeData.key);
                finish();
            } else {
                Toast.makeText(ThemeDetailActivity.this, getString(resourceMapper.getStringId("theme_apply_failed"), new Object[]{
                    themeData.getTitle()
                }), Toast.LENGTH_SHORT).show();
            }
        }

        protected final void onPreExecute() {
            AppVersionUtils.showDialog(loadingDialog);
        }

        public ApplyThemeTask(String name) {
            themeName = name;
        }
    }
}
