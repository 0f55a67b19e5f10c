/*
 * Covers the NoBottleActivity board: cracking bottles with and without an ad list, the progress
 * dialog held while an interstitial loads and closed when loading fails, gated bottles, and
 * confirming exit with back. Before each test, ShadowMediaPlayer is given empty media info so the
 * players the board creates have something to load.
 */
package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class NoBottleActivityTest extends BackendSupport {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void withoutAnAdListBottlesCrackWithNoWait() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        // Per the test name, this leaves the board without an ad list, so a click cracks the
        // bottle at once and the progress dialog never shows.
        replyInstead();
        NoBottleActivity board = Robolectric.buildActivity(NoBottleActivity.class).setup().get();
        settle();

        board.findViewById(R.id.img_black_one).performClick();
        assertEquals(View.VISIBLE, board.findViewById(R.id.img_crackbottle_black_one).getVisibility());
        SweetAlertDialog wait = field(board, "progressDialog");
        assertFalse(wait.isShowing());
    }

    @Test
    public void anAdThatFailsToLoadEndsTheWait() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        NoBottleActivity board = Robolectric.buildActivity(NoBottleActivity.class).setup().get();
        // Once interstitialAdId is set, a click leaves the progress dialog showing; failToLoad on
        // the board's interstitialAd, followed by settle, must close it.
        waitUntil(() -> field(board, "interstitialAdId") != null);
        settle();
        board.findViewById(R.id.img_black_one).performClick();
        SweetAlertDialog wait = field(board, "progressDialog");
        assertTrue(wait.isShowing());

        failToLoad(field(board, "interstitialAd"));
        settle();
        assertFalse(wait.isShowing());
    }

    @Test
    public void freeBoardGatesLastBottlesAndResetsLevel() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        // Saved progress is set to "4" before launch so the reset to DEFAULT_ID later on can be
        // observed.
        new TaskPrefs(org.robolectric.RuntimeEnvironment.getApplication()).setId("4");
        NoBottleActivity board = Robolectric.buildActivity(NoBottleActivity.class).setup().get();
        waitUntil(() -> field(board, "interstitialAdId") != null);

        // Before the other bottles are cracked, the last-row fourth bottle only raises the toast,
        // and the big bottle stays uncracked too.
        board.findViewById(R.id.ll_two_img_d_four_lastrow).performClick();
        waitForToast("please first boroken all bottel");
        board.findViewById(R.id.img_yellow_big).performClick();
        assertEquals(View.GONE, board.findViewById(R.id.img_crackbottle_yellow_big).getVisibility());

        int[] bottles = PlayActivityTest.BOTTLES;
        // BOTTLES holds 52 ids in pairs, so stopping before length - 2 (the last i is 48) cracks
        // every ordinary bottle except the final pair, the gated last-row fourth. Idling after
        // each click lets the crack show before its image is checked.
        for (int i = 0; i < bottles.length - 2; i += 2) {
            board.findViewById(bottles[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, board.findViewById(bottles[i + 1]).getVisibility());
        }
        // With the other 25 cracked, the gated bottle now cracks and the saved progress returns to
        // DEFAULT_ID; the last-row big bottle and the big bottle then crack as well.
        board.findViewById(R.id.ll_two_img_d_four_lastrow).performClick();
        assertEquals(View.VISIBLE, board.findViewById(R.id.img_crackbottle_d_ll_two_four_lastrow).getVisibility());
        assertEquals(QueryStringBuilder.DEFAULT_ID, new TaskPrefs(board).getId());
        board.findViewById(R.id.img_yellow_big_lastrow).performClick();
        assertEquals(View.VISIBLE, board.findViewById(R.id.img_crackbottle_yellow_big_lastrow).getVisibility());
        board.findViewById(R.id.img_yellow_big).performClick();
        assertEquals(View.VISIBLE, board.findViewById(R.id.img_crackbottle_yellow_big).getVisibility());

        // Back opens the exit dialog, and its yes button starts MenuActivity.
        board.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnyes).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }
}
