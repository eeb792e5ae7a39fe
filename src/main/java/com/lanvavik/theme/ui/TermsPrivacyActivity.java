/*
 * First-run consent screen that loads a terms page in a ScrollWebView and lets the user continue
 * only after agreement is marked. The privacyAgreed flag is set either by the check toggle or by
 * scrolling to the bottom of the page, and both paths repaint the check icon and the agree button
 * colour. Tapping agree while the flag is set stores an ad flag, sends an in-package broadcast,
 * saves the app version code in the default preferences, and replaces this screen with
 * ThemeDetailActivity. The back key and the disagree text both open a dialog whose left button
 * closes the screen.
 */
package com.lanvavik.theme.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavik.theme.pinko.R;
import com.lanvavik.theme.widget.ScrollWebView;

import org.json.JSONObject;

import unnamed.AdOptOutStore;
import unnamed.AppVersionUtils;
import unnamed.PolicyHelper;
import unnamed.ResourceHelper;

public class TermsPrivacyActivity extends Activity implements View.OnClickListener {

    private ResourceHelper resourceHelper;
    ScrollWebView webView;
    Button agreeButton;
    private TextView disagreeText;
    private LinearLayout agreeLayout;
    ImageView privacyCheck;
    /**
     * Starts false for each new instance, and the agree button proceeds only while it is true.
     */
    boolean privacyAgreed;
    ProgressBar loadingBar;
    private PopupWindow disagreeDialog;
    //是否可以内联导航
    boolean inlineNavigation = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceHelper = ResourceHelper.getInstance(getApplicationContext());
        setContentView(resourceHelper.getLayoutId("terms_privacy_activity"));

        agreeButton = (Button) findViewById(resourceHelper.getIdId("btn_welcome_done"));
        disagreeText = (TextView) findViewById(resourceHelper.getIdId("tv_privacy_disagree"));
        agreeLayout = (LinearLayout) findViewById(resourceHelper.getIdId("ll_agree_layout"));
        privacyCheck = (ImageView) findViewById(resourceHelper.getIdId("iv_privacy_check"));
        webView = (ScrollWebView) findViewById(resourceHelper.getIdId("wv_terms_privacy"));
        loadingBar = (ProgressBar) findViewById(resourceHelper.getIdId("pb_terms_loading"));

        agreeButton.setOnClickListener(this);
        disagreeText.setOnClickListener(this);
        privacyCheck.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);


        // privacyAgreed is still false at this point, so the button starts out in the button_text
        // colour.
        if (privacyAgreed) {
            agreeButton.setBackgroundColor(getResources().getColor(R.color.agree_button));
        } else {
            agreeButton.setBackgroundColor(getResources().getColor(R.color.button_text));
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(PolicyHelper.buildPolicyUrl(this, 1));

        webView.setWebViewClient(new WebViewClient() {


            // 网页加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
            }

            // 网页开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }

            // 网页加载错误
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // This overload is only called on API 23 and up. When the page itself fails it is
                // replaced with the HTML in the "result" field of the overview.json asset; a
                // failed image or script leaves it. Any read or parse failure keeps the WebView's
                // own error page.
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(PolicyHelper.readAsset("overview.json", TermsPrivacyActivity.this));
                    if (jsonObject.has("result"))
                        view.loadData(jsonObject.getString("result"), "text/html", "utf-8");
                } catch (Exception ignored) {

                }
            }

            // 网页跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the first link loads inside the WebView. The flag never resets, so every
                // later link opens an external app, or nothing when no app handles it. Returning
                // true stops the WebView from loading the URL itself.
                if (inlineNavigation) {
                    view.loadUrl(url);
                    inlineNavigation = false;
                } else {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }
        });

        webView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollListener() {
            @Override
            public void onScrollChanged() {
                // The page counts as read once less than 10 pixels of scaled content remain below
                // the visible area. For example, a content height of 2000 at scale 1.5 gives 3000;
                // with an 800-pixel view, the condition holds once scrollY passes 2190.
                if (webView.getContentHeight() * webView.getScale()
                        - (webView.getHeight() + webView.getScrollY()) < 10) {
                    // Scrolling only ever sets agreement; clearing it is done by the toggle in
                    // onClick.
                    privacyAgreed = true;
                    privacyCheck.setBackgroundResource(R.drawable.privacy_check);
                    if (privacyAgreed) {
                        agreeButton.setBackgroundColor(getResources().getColor(R.color.agree_button));
                    } else {
                        agreeButton.setBackgroundColor(getResources().getColor(R.color.button_text));
                    }
                }
            }
        });

    }

    private void showDisagreeDialog() {
        // New content is inflated on each call, while the PopupWindow itself is built only the
        // first time the dialog is needed.
        final View v = LayoutInflater.from(this).inflate(
                R.layout.disagree_dialog, null);
        if (disagreeDialog == null) {
            disagreeDialog = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            disagreeDialog.setOutsideTouchable(true);
            disagreeDialog.setFocusable(true);
        }
        // Dims the window before showing the dialog; each close path, including an outside tap
        // through the dismiss listener, sets the alpha back to 1.0f.
        setWindowAlpha(0.6f);
        v.findViewById(R.id.iv_bg_card);
        TextView left = (TextView) v.findViewById(R.id.tv_disagree_left);
        TextView right = (TextView) v.findViewById(R.id.tv_disagree_right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disagreeDialog != null) {
                    disagreeDialog.dismiss();
                    setWindowAlpha(1.0f);
                }
                // The left button closes this screen without recording any agreement or writing
                // preferences.
                finish();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button only closes the dialog, leaving the user on the terms page with
                // the current agreement state.
                if (disagreeDialog != null) {
                    disagreeDialog.dismiss();
                    setWindowAlpha(1.0f);
                }
            }
        });

        disagreeDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        disagreeDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void setWindowAlpha(Float param) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = param;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen directly; leaving without agreeing goes through the
        // dialog's left button.
        showDisagreeDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_welcome_done:
                // Without agreement, a toast asks the user to accept and nothing is stored or
                // started.
                if (privacyAgreed) {
                    AdOptOutStore.writeAdFlag(this, true);

                    Intent intent = new Intent("action.fantasy.agree");
                    // setPackage restricts delivery of the broadcast to receivers inside this
                    // app's own package.
                    intent.setPackage(this.getPackageName());
                    intent.putExtra("extra_type", (String) null);
                    intent.putExtra("extra_europe", true);
                    intent.putExtra("extra_user_intent", false);
                    intent.putExtra("extra_old_user", true);
                    if (!TextUtils.isEmpty(null)) {
                        intent.putExtra("extra_dataid", (String) null);
                    }
                    getApplicationContext().sendBroadcast(intent);
                    int versionCode = AppVersionUtils.getVersionCode(this);
                    SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("version", versionCode);
                    // apply writes the version code asynchronously, without blocking the switch to
                    // the next screen.
                    editor.apply();
                    startActivity(new Intent(this, ThemeDetailActivity.class));
                    overridePendingTransition(resourceHelper.getAnimId("window_translate_in_right"), resourceHelper.getAnimId("window_translate_out_left"));
                    // Finishing removes the terms screen from the back stack, so pressing back in
                    // ThemeDetailActivity does not return here.
                    this.finish();


                } else {
                    Toast.makeText(this, getResources().getString(R.string.select_privacy), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_privacy_disagree:
                showDisagreeDialog();
                break;
            case R.id.iv_privacy_check:
            case R.id.ll_agree_layout:
                // The toggle flips the flag and the check icon together, and the button colour
                // below then follows the new value.
                if (privacyAgreed) {
                    privacyAgreed = false;
                    privacyCheck.setBackgroundResource(R.drawable.privacy_uncheck);
                } else {
                    privacyAgreed = true;
                    privacyCheck.setBackgroundResource(R.drawable.privacy_check);
                }
                if (privacyAgreed) {
                    agreeButton.setBackgroundColor(getResources().getColor(R.color.agree_button));
                } else {
                    agreeButton.setBackgroundColor(getResources().getColor(R.color.button_text));
                }
                break;
            default:
        }

    }

}
