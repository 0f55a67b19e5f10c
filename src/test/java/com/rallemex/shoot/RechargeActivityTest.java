/*
 * Drives the recharge screen and its history: the payment options loaded into spinner2 with the
 * matching rank text, and requests the server accepts or refuses by balance. It also covers local
 * checks for an empty amount and for missing options, and the history row an accepted request
 * produces. openWithPaymentOptions returns only after both options and a rank have appeared.
 * request compares against the dialog that was latest before its click, so an earlier answer is
 * never mistaken for the new one.
 */
package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends BackendSupport {

    private static RechargeActivity openWithPaymentOptions() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        Spinner spinner = recharge.findViewById(R.id.spinner2);
        // Two spinner entries and a non-empty rank together show that the options reply has been
        // applied.
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2
                && ((TextView) recharge.findViewById(R.id.rank)).getText().length() > 0);
        return recharge;
    }

    /** Sends the amount and returns the message of the dialog that answers it. */
    private static String request(RechargeActivity recharge, String amount) throws Exception {
        // The new dialog's content text must also be non-null before it is returned as the
        // server's message.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) recharge.findViewById(R.id.edamout)).setText(amount);
        recharge.findViewById(R.id.btnRequest).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText() != null);
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    @Test
    public void rechargeSendsChosenMethodAndShowsServerMessage() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        RechargeActivity recharge = openWithPaymentOptions();
        Spinner spinner = recharge.findViewById(R.id.spinner2);
        assertEquals("Paytm", spinner.getAdapter().getItem(0));
        assertEquals("Bank transfer", spinner.getAdapter().getItem(1));
        // Selecting the second option changes rank to "2", so the test waits for that before
        // sending requests.
        spinner.setSelection(1);
        waitUntil(() -> ((TextView) recharge.findViewById(R.id.rank)).getText().toString().equals("2"));

        // User 1 can withdraw up to 30, so 20 is received and 100 is refused with that limit in
        // the message.
        assertEquals("Your recharge request has been received", request(recharge, "20"));
        assertEquals("Insufficient balance: you can withdraw up to 30", request(recharge, "100"));

        // Only the accepted request of 20 reaches the history, as its single row, and it shows the
        // method chosen above.
        recharge.findViewById(R.id.li_viewhistory).performClick();
        Intent historyScreen = shadowOf(recharge).getNextStartedActivity();
        assertEquals(RechargehistoryActivity.class.getName(), historyScreen.getComponent().getClassName());
        View row = firstHistoryRow(Robolectric.buildActivity(RechargehistoryActivity.class, historyScreen).setup().get());
        assertEquals("Bank transfer", ((TextView) row.findViewById(R.id.txtmethod)).getText().toString());
    }

    /**
     * Every caller expects exactly one row; for example, the first test made two requests, but
     * only the accepted one is listed.
     */
    private static View firstHistoryRow(RechargehistoryActivity history) throws Exception {
        ListView list = history.findViewById(R.id.listrecharge);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void emptyAmountAsksForOneAndSendsNothing() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        RechargeActivity recharge = openWithPaymentOptions();
        // With no amount typed, only a toast appears and no dialog is ever created, so no request
        // got as far as an answer.
        recharge.findViewById(R.id.btnRequest).performClick();

        waitForToast("Please Enter amount");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void requestBeforeThePaymentOptionsArriveAsksForOne() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        // Per the test name, no payment options arrive, so even a valid amount stops at the
        // payment-option toast with no dialog.
        replyInstead();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        settle();
        ((EditText) recharge.findViewById(R.id.edamout)).setText("20");
        recharge.findViewById(R.id.btnRequest).performClick();

        waitForToast("Please select a payment option");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void historyListsTheUsersRequests() throws Exception {
        logInAs("2", "9000000002", "RAVI02");
        // User 2 sends 10 with the first option left selected, which shows up as one Pending row
        // with the user's mobile and today's date.
        request(openWithPaymentOptions(), "10");

        View row = firstHistoryRow(Robolectric.buildActivity(RechargehistoryActivity.class).setup().get());
        assertEquals("10", ((TextView) row.findViewById(R.id.txtamount)).getText().toString());
        assertEquals("9000000002", ((TextView) row.findViewById(R.id.txtmobile)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.txtstatus)).getText().toString());
        assertEquals(LocalDate.now().toString(), ((TextView) row.findViewById(R.id.txtdate)).getText().toString());
        assertEquals("Paytm", ((TextView) row.findViewById(R.id.txtmethod)).getText().toString());
    }
}
