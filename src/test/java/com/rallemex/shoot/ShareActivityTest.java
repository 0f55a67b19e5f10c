package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void shareShowsReferralCodeAndSendsItWithStoreLink() {
        BackendSupport.logInAs("1", "9000000001", "ASHA01");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals("ASHA01", ((TextView) share.findViewById(R.id.txtreferal)).getText().toString());

        share.findViewById(R.id.btnshare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share link!", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("ASHA01"));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.rallemex.shoot"));
    }
}
