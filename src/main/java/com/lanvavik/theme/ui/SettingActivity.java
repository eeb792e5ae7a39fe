/*
 * Settings screen with a user-experience switch, privacy policy, user agreement, a manage entry
 * and a back control, all routed to one onClick handler by view id. The switch icon shows
 * ServiceBridge.isActive() at creation. While the bridge is active, a click opens a centered
 * PopupWindow and dims the window; while it is inactive, a click enables the bridge at once. The
 * policy and agreement rows log an event through ModuleEventSender and open a PolicyHelper URL in
 * an external viewer, and onResume logs a page view every time the screen comes back to the
 * foreground.
 */
package com.lanvavik.theme.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavik.theme.pinko.R;

import unnamed.ModuleEventSender;
import unnamed.PolicyHelper;
import unnamed.ResourceHelper;
import unnamed.ServiceBridge;

public class SettingActivity extends Activity implements View.OnClickListener {

    private ResourceHelper resourceHelper;
    private LinearLayout experienceLayout;
    private LinearLayout privacyLayout;
    private LinearLayout agreementLayout;
    private LinearLayout manageLayout;
    ImageView userSwitch;
    private LinearLayout settingBackLayout;
    private ImageView backButton;
    /**
     * Created on the first switch click that finds the bridge active, and reused for every later
     * click.
     */
    PopupWindow dialog;

    /**
     * Changes the alpha of the activity's own window, so 0.6f fades everything behind the popup
     * and 1.0f restores it. Every path that closes the popup calls this again with 1.0f.
     */
    final void setWindowAlpha(Float param) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = param;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(resourceHelper.getAnimId("window_translate_in"),
                resourceHelper.getAnimId("window_translate_out"));
    }

    @Override
    public void onClick(View view) {
        // Cases compare against R id constants, while onCreate finds the same views by name
        // through resourceHelper, so both must refer to the same layout ids.
        switch (view.getId()) {
            case R.id.rl_user_experience:
            case R.id.iv_user_switch:

                // A confirmation dialog appears only when the bridge is currently active; the else
                // branch turns it on directly and shows the open icon.
                if (ServiceBridge.isActive()) {
                    // A new content view is inflated on every click, and the texts and listeners
                    // below are set on that view.
                    final View v = LayoutInflater.from(
                            this).inflate(R.layout.custom_dialog, null);

                    if (dialog == null) {
                        dialog = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.setOutsideTouchable(true);
                        dialog.setFocusable(true);
                    }
                    setWindowAlpha(0.6f);
                    final TextView tvTitle = (TextView) v.findViewById(R.id.lock_dialog_title);
                    final TextView tvDesc = (TextView) v.findViewById(R.id.lock_dialog_message);
                    final TextView tvCancel = (TextView) v.findViewById(R.id.tv_btn_left);
                    final TextView tvConfirm = (TextView) v.findViewById(R.id.tv_btn_right);
                    tvTitle.setText(getResources().getString(R.string.whether_authorization));
                    tvDesc.setText(getResources().getString(R.string.authorization_explain));
                    // The left button dismisses the popup and then acts on the current state. If
                    // the bridge is active, it shows the close icon, logs type_s user_plan and
                    // calls setEnabled(false); otherwise it shows the open icon and calls
                    // setEnabled(true).
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                                setWindowAlpha(1.0f);
                            }
                            boolean enabled;
                            if (ServiceBridge.isActive()) {
                                userSwitch.setBackgroundResource(R.drawable.user_close);
                                Bundle b = new Bundle();
                                b.putString("name_s", "setting_page");
                                b.putString("type_s", "user_plan");
                                // This is the same event id that the privacy and agreement rows
                                // send; the type_s value is what tells the three apart.
                                ModuleEventSender.create("default").sendEvent(67262581, b);
                                enabled = false;
                            } else {
                                userSwitch.setBackgroundResource(R.drawable.user_open);
                                enabled = true;
                            }
                            ServiceBridge.setEnabled(enabled);

                        }
                    });
                    // The right button only closes the popup and leaves the bridge setting and the
                    // icon unchanged.
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                                setWindowAlpha(1.0f);
                            }
                        }
                    });

                    // Restores full alpha however the popup closes, including a touch outside it,
                    // which setOutsideTouchable allows without pressing either button.
                    dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            setWindowAlpha(1.0f);
                        }
                    });

                    // Anchored to the decor view with CENTER gravity and zero offsets, so the
                    // popup sits in the middle of the whole window.
                    dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    userSwitch.setBackgroundResource(R.drawable.user_open);
                    ServiceBridge.setEnabled(true);
                }
                break;
            case R.id.rl_privacy_policy:

                Bundle b = new Bundle();
                b.putString("name_s", "setting_page");
                b.putString("type_s", "privacy_policy");
                ModuleEventSender.create("default").sendEvent(67262581, b);
                // The privacy and agreement rows differ only in their type_s value and in the
                // number passed to PolicyHelper.buildPolicyUrl.
                Uri uri = Uri.parse(PolicyHelper.buildPolicyUrl(this, 7));
                // ACTION_VIEW hands the built URL to whichever installed app handles it, so the
                // page opens outside this activity.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.rl_user_agreement:

                Bundle params = new Bundle();
                params.putString("name_s", "setting_page");
                params.putString("type_s", "user_agreement");
                ModuleEventSender.create("default").sendEvent(67262581, params);
                Uri policyUri = Uri.parse(PolicyHelper.buildPolicyUrl(this, 9));
                startActivity(new Intent(Intent.ACTION_VIEW, policyUri));
                break;
            case R.id.iv_setting_back:
            case R.id.ll_setting_back:
                // finish is overridden above, so leaving through either back control also plays
                // the slide-out transition.
                finish();
                break;
            case R.id.rl_manage:
                // The manage screen slides in from the right, the reverse direction of the
                // transition used in finish.
                startActivity(new Intent(this, ManageActivity.class));
                overridePendingTransition(resourceHelper.getAnimId("window_translate_in_right"),
                        resourceHelper.getAnimId("window_translate_out_left"));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceHelper = ResourceHelper.getInstance(getApplicationContext());
        setContentView(resourceHelper.getLayoutId("theme_setting"));
        experienceLayout = (LinearLayout) findViewById(resourceHelper.getIdId("rl_user_experience"));
        privacyLayout = (LinearLayout) findViewById(resourceHelper.getIdId("rl_privacy_policy"));
        agreementLayout = (LinearLayout) findViewById(resourceHelper.getIdId("rl_user_agreement"));
        manageLayout = (LinearLayout) findViewById(resourceHelper.getIdId("rl_manage"));
        userSwitch = (ImageView) findViewById(resourceHelper.getIdId("iv_user_switch"));
        settingBackLayout = (LinearLayout) findViewById(resourceHelper.getIdId("ll_setting_back"));
        backButton = (ImageView) findViewById(resourceHelper.getIdId("iv_setting_back"));
        experienceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        userSwitch.setOnClickListener(this);
        settingBackLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The initial icon is set from the bridge state; after that, onClick updates it each time
        // it changes the setting.
        if (ServiceBridge.isActive()) {
            userSwitch.setBackgroundResource(R.drawable.user_open);
        } else {
            userSwitch.setBackgroundResource(R.drawable.user_close);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, so returning from ManageActivity or from a browser opened by a
        // policy row logs another view of this page.
        Bundle b = new Bundle();
        b.putString("name_s", "setting_page");
        ModuleEventSender.create("default").sendEvent(67240565, b);

    }

}
