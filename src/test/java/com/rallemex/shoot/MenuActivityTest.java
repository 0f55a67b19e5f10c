/*
 * Exercises the main menu: the news list and unread-message badge loaded from the backend, the
 * screen each menu item opens, and logout clearing the session. It also covers message polling
 * ending once the activity is destroyed and the confirmation that back shows before exit. The
 * opened helper clicks one item and takes the next started intent off the queue, so each assertion
 * sees only that click's launch.
 */
package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends BackendSupport {


    /**
     * An explicit intent yields its short class name, such as ".MainActivity"; an implicit one,
     * like the rate item's, yields its action and data string joined by a space.
     */
    private static String opened(MenuActivity menu, int item) {
        menu.findViewById(item).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        return next.getComponent() == null ? next.getAction() + " " + next.getDataString()
                : next.getComponent().getShortClassName();
    }

    @Test
    public void menuShowsNewsBadgeAndOpensEveryItem() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ListView news = menu.findViewById(R.id.list_news);
        TextView badge = menu.findViewById(R.id.txtnotification);

        // News rows and the badge arrive asynchronously, so the test waits for two rows and a
        // shown badge before reading either.
        waitUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2 && badge.isShown());
        TextView first = news.getAdapter().getView(0, null, news).findViewById(R.id.txtcontent);
        assertEquals("Welcome! Crack every bottle of a level to finish it.", first.getText().toString());
        assertEquals("2", badge.getText().toString());

        assertEquals(".MainActivity", opened(menu, R.id.task));
        assertEquals(".MyEarningActivity", opened(menu, R.id.myearning));
        assertEquals(".RechargeActivity", opened(menu, R.id.paytm));
        assertEquals(".ChatActivity", opened(menu, R.id.chat));
        // By the time the chat item has been opened, the badge has been hidden.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.rallemex.shoot",
                opened(menu, R.id.rate));
        assertEquals(".ShareActivity", opened(menu, R.id.share));
        assertEquals(".MyTeamActivity", opened(menu, R.id.network));
        // Logout must start LoginActivity with exactly CLEAR_TOP and NEW_TASK, finish the menu,
        // and leave SessionManager logged out with a null uid.
        menu.findViewById(R.id.logout).performClick();
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(menu.isFinishing());
        assertFalse(new SessionManager(menu).isLoggedIn());
        assertEquals(null, new SessionManager(menu).getUid());
    }

    @Test
    public void badgeStaysHiddenWithoutUnreadMessages() throws Exception {
        logInAs("2", "9000000002", "RAVI02");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        // msgCount holds the count as text. Waiting for "0" for user 2 proves the reply arrived
        // before the badge is checked, so a GONE badge is not just an early state.
        waitUntil(() -> "0".equals(field(menu, "msgCount")));
        assertEquals(View.GONE, menu.findViewById(R.id.txtnotification).getVisibility());
    }

    @Test
    public void leavingTheMenuStopsPollingForMessages() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        TextView badge = controller.get().findViewById(R.id.txtnotification);
        waitUntil(badge::isShown);

        // After the full lifecycle ends, the badge is hidden by hand. Twelve rounds of settle give
        // any leftover poll time to show it again, so a badge that stays GONE shows polling has
        // stopped.
        controller.pause().stop().destroy();
        badge.setVisibility(View.GONE);
        for (int i = 0; i < 12; i++) {
            settle();
        }
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void backAsksBeforeExitAndNoCloses() {
        logInAs("1", "9000000001", "ASHA01");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        // Back opens a dialog instead of finishing; pressing its no button dismisses it and the
        // menu keeps running.
        menu.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnno).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());
    }
}
