/*
 * Shows an about screen as a titleless activity and logs an analytics event when it is created and
 * each time it resumes. It wires up three controls. One opens a sign-up web page. One searches the
 * app store for the publisher's apps, falling back to the same search as a web address. One opens
 * an email chooser addressed to support. When no app can handle either of the first two links, a
 * short toast appears instead of a crash.
 */
package com.obbetro.ibnekathir.english;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // window features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_activity);

        logAnalyticsEvent("about_activity_onCreate");
        limitFontScale(getResources().getConfiguration());

        Button mBtnRegisterForMoreApps = (Button) findViewById(R.id.txt_registerformoreapps);
        mBtnRegisterForMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no installed app handles the VIEW intent; the broad
                // catch turns that into the toast.
                try {
                    Uri myUri = Uri
                            .parse("http://www.apps.example/User/SignUp.aspx");

                    Intent myIntent = new Intent(Intent.ACTION_VIEW, myUri);
                    startActivity(myIntent);
                } catch (Exception e1) {
                    Toast.makeText(AboutActivity.this,
                            "No Application Found to open link", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        Button mBtnMoreApps = (Button) findViewById(R.id.txt_moreapps);
        mBtnMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store's own URI scheme is tried first. If no app handles it, the inner try
                // opens the same search over https, and only a second failure shows the toast.
                try {
                    Intent searchIntent = new Intent(Intent.ACTION_VIEW);
                    searchIntent.setData(Uri
                            .parse("market://search?q=Example-Apps"));
                    startActivity(searchIntent);
                } catch (Exception ex) {

                    try {
                        Uri myUri = Uri
                                .parse("https://market.android.com/search?q=Example-Apps");

                        Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                myUri);
                        startActivity(myIntent);
                    } catch (Exception e1) {
                        Toast.makeText(AboutActivity.this,
                                "No Application Found to open link", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        TextView mTxtSendEmail = (TextView) findViewById(R.id.about_TextView03);
        mTxtSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no try here because createChooser wraps the intent in the system
                // picker. EXTRA_EMAIL takes an array of recipients.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(
                        android.content.Intent.EXTRA_EMAIL,
                        new String[]{"support@company.example"});
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            }
        });

    }

    /**
     * This event is logged on every return to the screen, separate from the one logged on
     * creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        logAnalyticsEvent("about_activity_onResume");
    }
}
