/*
 * Shows a data-management screen with two rows that each open an email composer addressed to a
 * different mailbox, plus a back icon. finish adds a slide-out transition to every exit, including
 * the back icon.
 */
package com.lanvavik.theme.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavik.theme.pinko.R;

import unnamed.ResourceHelper;

public class ManageActivity extends Activity implements View.OnClickListener {
    private ResourceHelper resourceHelper;
    private LinearLayout contactLayout;
    private LinearLayout queryLayout;
    private ImageView backButton;
    private TextView titleView;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(resourceHelper.getAnimId("window_translate_in"), resourceHelper.getAnimId("window_translate_out"));
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // The cases compare against compiled R ids while onCreate finds the views by name through
        // resourceHelper, so both must resolve to the same ids.
        switch (view.getId()) {
            case R.id.ll_manage_contact:
                Uri contactUri = Uri.parse("mailto:privacy@themes.example");
                // ACTION_SENDTO with a mailto URI matches only email apps, which is why a missing
                // handler can occur below.
                intent = new Intent(Intent.ACTION_SENDTO, contactUri);
                break;
            case R.id.ll_query_contact:
                Uri queryUri = Uri.parse("mailto:dpo@themes.example");
                intent = new Intent(Intent.ACTION_SENDTO, queryUri);
                break;
            case R.id.iv_manage_back:
                finish();
                break;
            default:
                break;
        }
        // Back leaves intent null, so only the mail actions start an activity with the slide-in
        // transition. Without a mail app the user is told so.
        if (intent != null) {
            try {
                startActivity(intent);
                overridePendingTransition(resourceHelper.getAnimId("window_translate_in_right"), resourceHelper.getAnimId("window_translate_out_left"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.no_email_app, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wires all three views to onClick; views are looked up by name through resourceHelper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceHelper = ResourceHelper.getInstance(getApplicationContext());
        setContentView(resourceHelper.getLayoutId("activity_manage"));
        contactLayout = (LinearLayout) findViewById(resourceHelper.getIdId("ll_manage_contact"));
        queryLayout = (LinearLayout) findViewById(resourceHelper.getIdId("ll_query_contact"));
        backButton = (ImageView) findViewById(resourceHelper.getIdId("iv_manage_back"));
        titleView = (TextView) findViewById(resourceHelper.getIdId("tv_manage_title"));
        contactLayout.setOnClickListener(this);
        queryLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.manage_data));
    }

}
