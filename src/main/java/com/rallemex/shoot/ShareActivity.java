/*
 * Shows the user's referral code from the stored session and lets the user share it as plain text
 * through the system chooser. Both the back key and the toolbar up arrow start MenuActivity
 * instead of closing this screen.
 */
package com.rallemex.shoot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ShareActivity extends AppCompatActivity {

    private Button shareButton;
    private SessionManager session;
    private TextView referralText;

    /**
     * super is not called, so this screen is not finished, and each back press starts another
     * MenuActivity on top.
     */
    public void onBackPressed() {
        Intent i = new Intent(ShareActivity.this, MenuActivity.class);
        startActivity(i);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
        {
            startActivity(new Intent(ShareActivity.this, MenuActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);

        session = new SessionManager(ShareActivity.this);
        shareButton = (Button)findViewById(R.id.btnshare);
        referralText = (TextView)findViewById(R.id.txtreferal);

        referralText.setText(session.getReferral());

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReferralLink();
            }
        });
    }

    private void shareReferralLink() {
        // Everything goes into EXTRA_TEXT, built as the invitation line, shareBody, the referral
        // sentence and the store link, in that order; no separate subject extra is set.
        String refLink = "Your Referal code is:  "+session.getReferral()+" .it's nice and incredible.You should try it here:";
        String shareBody =  "\n i love using "+ getString(R.string.app_name)+" " +refLink;
        String subject = "You have been invited to use " + getString(R.string.app_name)+"  "+shareBody;
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The store link is built from getPackageName, so it always points to this app's own
        // listing.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, subject+"https://play.google.com/store/apps/details?id="+getPackageName());
        // createChooser shows the app picker every time, even when the user has set a default app
        // for plain text.
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }
}
