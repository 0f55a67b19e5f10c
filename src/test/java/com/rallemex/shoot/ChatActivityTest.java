/*
 * Checks the chat screen against the backend started by BackendSupport. For a logged-in user it
 * waits until the reply fills the list, then checks the message count and the first message. It
 * then opens the menu to check that the unread count the menu reads is zero, and checks that Up
 * and Back both start MenuActivity.
 */
package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends BackendSupport {

    @Test
    public void chatListsMessagesAndClearsUnreadCount() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ListView list = chat.findViewById(R.id.listchat);

        // The request runs off the main thread; waitUntil keeps idling the main looper so that
        // onPostExecute can set the adapter.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Your payout request is being processed.", list.getAdapter().getItem(0));

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The menu fetches msgCount itself, so the test waits for the field before reading it.
        waitUntil(() -> field(menu, "msgCount") != null);
        assertEquals("0", field(menu, "msgCount"));

        chat.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MenuActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        chat.onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
