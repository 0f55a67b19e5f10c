/*
 * Checks the earnings screen for user 1: the counts it shows once the backend replies, that the
 * cancel button, back and the home option each start MenuActivity, and that a multi-line ad list
 * fills its two ad containers from the first ad of each type.
 */
package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MyEarningActivityTest extends BackendSupport {

    private static String text(MyEarningActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String opened(MyEarningActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void earningsShowTheUsersCountsAndEveryWayLeadsToMenu() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        MyEarningActivity earning = Robolectric.buildActivity(MyEarningActivity.class).setup().get();

        // The test waits until the total is non-empty before reading the counts. User 1 shows no
        // ad views or clicks, one install and two referrals, for a total of 50.
        waitUntil(() -> text(earning, R.id.txttotal).length() > 0);
        assertEquals("0", text(earning, R.id.txtviewads));
        assertEquals("1", text(earning, R.id.txtinstall));
        assertEquals("2", text(earning, R.id.txtreferal));
        assertEquals("50", text(earning, R.id.txttotal));
        assertEquals("0", text(earning, R.id.txtclick));

        // The three exits are checked in turn; getNextStartedActivity removes each start from the
        // queue, so every check sees only the start its own action caused.
        earning.findViewById(R.id.earning_cancle_btn).performClick();
        assertEquals(MenuActivity.class.getName(), opened(earning));
        earning.onBackPressed();
        assertEquals(MenuActivity.class.getName(), opened(earning));
        earning.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MenuActivity.class.getName(), opened(earning));
    }

    @Test
    public void adListOverSeveralLinesWithTwoOfEachTypeUsesTheFirst() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        replyInstead("AdsList", TWO_ADS_OF_EACH_TYPE);
        MyEarningActivity earning = Robolectric.buildActivity(MyEarningActivity.class).setup().get();

        assertFirstAdOfEachType(earning, R.id.adViewContainer, R.id.adViewContainer1);
    }
}
