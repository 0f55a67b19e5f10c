package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendSupport {

    @Test
    public void launchShowsLoginFormWhenLoggedOut() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();

        assertNotNull(activity.findViewById(R.id.etusername));
        assertNotNull(activity.findViewById(R.id.etPassword));
        assertEquals("Login", ((Button) activity.findViewById(R.id.btnsubmit)).getText().toString());
        assertTrue(activity.findViewById(R.id.txtreg).isShown());
        waitUntil(() -> LoginActivity.bannerAdId != null);
        assertEquals("stand-in-banner-unit", LoginActivity.bannerAdId);
    }

    @Test
    public void launchOpensMenuWhenLoggedIn() {
        logInAs("1", "9000000001", "ASHA01");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
