package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest extends BackendSupport {

    private static void fill(RegistrationActivity activity, String referral, String name, String mobile,
                             String password, String confirm) {
        ((EditText) activity.findViewById(R.id.etreferal)).setText(referral);
        ((EditText) activity.findViewById(R.id.etfullname)).setText(name);
        ((EditText) activity.findViewById(R.id.etmobno)).setText(mobile);
        ((EditText) activity.findViewById(R.id.etemail)).setText("new@example.com");
        ((EditText) activity.findViewById(R.id.etpassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etconfirm_pass)).setText(confirm);
        activity.findViewById(R.id.btnsubmit).performClick();
    }

    @Test
    public void registeredUserContinuesToLoginAndCanLogIn() throws Exception {
        grantDeviceId("860000000000099");
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        fill(activity, "ASHA01", "Neha Singh", "9000000099", "secret", "secret");

        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btncontinue).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.etusername)).setText("9000000099");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret");
        login.findViewById(R.id.btnsubmit).performClick();
        waitUntil(login::isFinishing);
        assertEquals("NEHA05", new SessionManager(login).getReferral());
    }

    @Test
    public void localChecksToastInOrderAndSendNothing() throws Exception {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

        fill(activity, "", "Neha Singh", "12345", "", "");
        waitForToast("Please Enter Valid Password");
        fill(activity, "", "Neha Singh", "123456789", "secret", "secret");
        waitForToast("Please enter valid mobile no");
        fill(activity, "", "O'Neil", "9000000098", "secret", "secret");
        waitForToast("Please enter valid name");
        fill(activity, "", "Neha Singh", "9000000098", "secret", "other");
        waitForToast("Password not match");

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverRefusalsShowTheirToast() throws Exception {
        grantDeviceId("860000000000001");
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        fill(activity, "", "Neha Singh", "9000000097", "secret", "secret");
        waitForToast("Your Device is Already Registered");

        grantDeviceId("860000000000097");
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        fill(activity, "", "Neha Singh", "9000000001", "secret", "secret");
        waitForToast("Mobile Number Already Registered");
        fill(activity, "NOPE99", "Neha Singh", "9000000097", "secret", "secret");
        waitForToast("Referal Code is Invalid.");
    }
}
