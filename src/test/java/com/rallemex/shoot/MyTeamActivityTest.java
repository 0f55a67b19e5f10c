/*
 * Walks the referral screens. MyTeamActivity lists the users a member referred, and tapping a row
 * opens Network1activity with the tapped uid in the s extra; that screen lists that user's
 * referrals in the same way. tapFirstRow is the step both tests share. The second test feeds
 * member and ad replies spread over several lines to show that both are still read.
 */
package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest extends BackendSupport {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the list, checks its row count and taps the first row. */
    private static Intent tapFirstRow(Activity screen, int rows) throws Exception {
        ListView list = screen.findViewById(R.id.listmyteam);
        // Waiting for the exact row count, not just an adapter, keeps the tap from landing before
        // the backend reply has filled the list.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void teamListsReferredUsersAndDrillsDown() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        ListView list = team.findViewById(R.id.listmyteam);
        Intent member = tapFirstRow(team, 2);

        // Row 0 shows the member's user name, first name, child count and uid; the uid "2" is what
        // the tap passes as s.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("9000000002", text(row, R.id.txtusername));
        assertEquals("Ravi", text(row, R.id.txtfirstname));
        assertEquals("1", text(row, R.id.txtmembers));
        assertEquals("2", text(row, R.id.txtuid));
        assertEquals(Network1activity.class.getName(), member.getComponent().getClassName());
        assertEquals("2", member.getStringExtra("s"));

        // The screen for uid 2 lists one member whose tap passes "4". The screen for "4" has no
        // referrals, so its list never gets an adapter.
        Network1activity ravi = Robolectric.buildActivity(Network1activity.class, member).setup().get();
        Intent next = tapFirstRow(ravi, 1);
        assertEquals(Network1activity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("s"));

        Network1activity lata = Robolectric.buildActivity(Network1activity.class, next).setup().get();
        settle();
        ListView empty = lata.findViewById(R.id.listmyteam);
        assertEquals(null, empty.getAdapter());
    }

    @Test
    public void membersAndAdsSpreadOverSeveralLinesAreRead() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        // This UserNetwork reply is used for every screen, so the next screen also lists the uid-2
        // member and its tap passes "2" again.
        replyInstead("UserNetwork", "{\"NumberofMembers\":\"1\",\n\"NWMembers\":[\n"
                + "{\"UserName\":\"9000000002\",\"FirstName\":\"Ravi\",\"childmembers\":\"0\",\"User_ID\":\"2\"}\n]}",
                "AdsList", TWO_ADS_OF_EACH_TYPE);
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        Intent member = tapFirstRow(team, 1);

        Network1activity ravi = Robolectric.buildActivity(Network1activity.class, member).setup().get();
        assertEquals("2", tapFirstRow(ravi, 1).getStringExtra("s"));
        assertFirstAdOfEachType(ravi, R.id.adViewContainer, R.id.adViewContainer2);
    }
}
