/*
 * Drives the login screen against the backend. A fresh launch must show the form, the registration
 * link and the granted device id, and must fetch both ad unit ids. A launch with a saved session
 * must go straight to MenuActivity and finish. A correct login must commit the uid, referral, user
 * name and logged-in flag and open the menu. Three rejected logins are each checked by their
 * toast, after which nothing is started and no session is saved.
 */
package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendSupport {

    /**
     * Fills both fields and clicks the button as a user would; callers wait for the reply
     * themselves.
     */
    private static void submit(LoginActivity activity, String userName, String password) {
        ((EditText) activity.findViewById(R.id.etusername)).setText(userName);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnsubmit).performClick();
    }

    @Test
    public void launchShowsLoginFormDeviceIdAndFetchesAdIds() throws Exception {
        // Granted before the activity is built, because the id is asserted right after setup.
        grantDeviceId("860000000000001");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.etusername));
        assertNotNull(activity.findViewById(R.id.etPassword));
        assertEquals("Login", ((Button) activity.findViewById(R.id.btnsubmit)).getText().toString());
        assertTrue(activity.findViewById(R.id.txtreg).isShown());
        assertEquals("860000000000001", ((TextView) activity.findViewById(R.id.txtimei)).getText().toString());
        // Both ids arrive through a request, so the test waits for both static fields before
        // comparing them.
        waitUntil(() -> LoginActivity.bannerAdId != null && LoginActivity.interstitialAdId != null);
        assertEquals("stand-in-banner-unit", LoginActivity.bannerAdId);
        assertEquals("stand-in-interstitial-unit", LoginActivity.interstitialAdId);
    }

    @Test
    public void launchOpensMenuWhenLoggedIn() {
        logInAs("1", "9000000001", "ASHA01");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Checked right after setup without waiting, so the redirect happens while the activity is
        // created.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginSavesSessionAndOpensMenu() throws Exception {
        grantDeviceId("860000000000001");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(activity, "9000000001", "pass111");

        // The screen finishes once the login reply has been handled, which is the point at which
        // the saved session can be checked.
        waitUntil(activity::isFinishing);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals("1", session.getUid());
        assertEquals("ASHA01", session.getReferral());
        assertEquals("9000000001", session.getUserName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginFailuresShowTheirToastAndStay() throws Exception {
        // A device id different from the one the successful login uses, so the correct password
        // for 9000000001 is refused with the registered-device message.
        grantDeviceId("860000000000003");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        submit(activity, "9000000001", "wrong");
        waitForToast("You have Enter Wrong UserName And Password");
        submit(activity, "9000000001", "pass111");
        waitForToast("User can login with Registered Device only.");
        // A third account that gets the inactive-user message.
        submit(activity, "9000000003", "pass333");
        waitForToast("User is Not Active.");

        // None of the three replies may open another screen or leave the session marked as logged
        // in.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!new SessionManager(activity).isLoggedIn());
    }
}
