/*
 * Drives the level-select screen under Robolectric against the backend field from BackendSupport.
 * It checks three things: how saved TaskPrefs progress turns into locked and unlocked tiles, that
 * each tile starts the play screen with its level number, and how the backend's ad list fills two
 * banner containers and an interstitial. Each test logs a user in and builds MainActivity. It then
 * polls with waitUntil or drains pending work with settle, because the screen's data arrives
 * asynchronously. The failing-ad-list test stops the backend and restarts it in finally, so tests
 * that run later still find a server.
 */
package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendSupport {

    @Test
    public void newDayClearsProgressAndSameDayUnlocksNextLevel() throws Exception {
        // Saving id 2 for user 2 and launching once makes the screen reset the saved id to
        // QueryStringBuilder.DEFAULT_ID; per the test name, this is the new-day path.
        logInAs("2", "9000000002", "RAVI02");
        TaskPrefs progress = new TaskPrefs(RuntimeEnvironment.getApplication());
        progress.setId("2");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> progress.getId().equals(QueryStringBuilder.DEFAULT_ID));

        // Saving 2 again and relaunching takes the same-day path: tiles one and two are disabled,
        // three is enabled with its lock gone, and four keeps its lock with the tile invisible, so
        // id 2 leaves level three as the next one.
        progress.setId("2");
        MainActivity levels = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> levels.findViewById(R.id.img_three_lock).getVisibility() == View.GONE);
        assertFalse(levels.findViewById(R.id.img_one).isEnabled());
        assertFalse(levels.findViewById(R.id.img_two).isEnabled());
        assertTrue(levels.findViewById(R.id.img_three).isEnabled());
        assertEquals(View.VISIBLE, levels.findViewById(R.id.img_three).getVisibility());
        assertEquals(View.GONE, levels.findViewById(R.id.img_two_lock).getVisibility());
        assertEquals(View.VISIBLE, levels.findViewById(R.id.img_four_lock).getVisibility());
        assertEquals(View.INVISIBLE, levels.findViewById(R.id.img_four).getVisibility());
    }

    @Test
    public void tappingLevelsOneToSixOpensPlayWithThatLevel() {
        logInAs("1", "9000000001", "ASHA01");
        MainActivity levels = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tiles = {R.id.img_one, R.id.img_two, R.id.img_three, R.id.img_four, R.id.img_five, R.id.img_six};
        // Each click writes the level as text into the static QueryStringBuilder.selectedLevel, so
        // index 2 gives "3", and queues a PlayActivity start. getNextStartedActivity takes that
        // start off the queue, so each pass sees only its own click.
        for (int i = 0; i < tiles.length; i++) {
            levels.findViewById(tiles[i]).performClick();
            assertEquals(String.valueOf(i + 1), QueryStringBuilder.selectedLevel);
            assertEquals(PlayActivity.class.getName(),
                    shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void serverAdsFillBothBannersAndShowTheInterstitial() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        MainActivity levels = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout top = levels.findViewById(R.id.adViewContainer);
        LinearLayout bottom = levels.findViewById(R.id.adViewContainer2);

        // Both containers fill only after the ad list arrives, each with exactly one AdView
        // carrying the same banner unit id.
        waitUntil(() -> top.getChildCount() == 1 && bottom.getChildCount() == 1);
        assertEquals("stand-in-banner-unit", ((AdView) top.getChildAt(0)).getAdUnitId());
        assertEquals("stand-in-banner-unit", ((AdView) bottom.getChildAt(0)).getAdUnitId());
        // The member names passed to field must match those in MainActivity and the ad class, or
        // these lookups stop working when a member is renamed.
        InterstitialAd interstitial = field(levels, "interstitialAd");
        assertEquals("stand-in-interstitial-unit", field(interstitial, "adUnitId"));
        assertNotNull(field(interstitial, "adListener"));
        settle();
        assertFalse(interstitial.a());
    }

    @Test
    public void adListThatIsNotJsonLeavesContainersEmpty() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        // With the backend stopped, the ad request gets no usable list, and both containers must
        // stay empty rather than break the screen.
        backend.stop();
        try {
            MainActivity levels = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            assertEquals(0, ((LinearLayout) levels.findViewById(R.id.adViewContainer)).getChildCount());
            assertEquals(0, ((LinearLayout) levels.findViewById(R.id.adViewContainer2)).getChildCount());
        } finally {
            // Restarting in finally, at the backend.base system property or DEFAULT_BASE, keeps
            // the backend up for later tests even when an assertion above fails.
            backend = BackendServer.start(System.getProperty("backend.base", BackendServer.DEFAULT_BASE));
        }
    }

    @Test
    public void adListOverSeveralLinesWithTwoOfEachTypeUsesTheFirst() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        // The AdsList reply is replaced by TWO_ADS_OF_EACH_TYPE, a list spread over several lines
        // with two ads per type; the screen must use the first of each.
        replyInstead("AdsList", TWO_ADS_OF_EACH_TYPE);
        MainActivity levels = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFirstAdOfEachType(levels, R.id.adViewContainer, R.id.adViewContainer2);
    }
}
