/*
 * Plays a full level board: crack the 26 ordinary bottles, then the big bottle, whose interstitial
 * leads to an app install. Once the earn succeeds, the level is saved and the install count rises
 * on the earnings screen. Before each test, the static PlayActivity.appInstalled and
 * QueryStringBuilder.selectedLevel are reset, and ShadowMediaPlayer counts every player created.
 * crackedBoard, crackBigBottle and installThroughAd run in that order: the big bottle cracks only
 * after the others, and installThroughAd needs the listener crackBigBottle returns. Other tests
 * cover server refusals, a stale task, a rejected or closed ad, and a failed ad load.
 */
package com.rallemex.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest extends BackendSupport {

    /** The 26 ordinary bottles and the cracked image each shows, in pairs. */
    static final int[] BOTTLES = {
            R.id.img_black_one, R.id.img_crackbottle_black_one, R.id.img_yellow_one, R.id.img_crackbottle_yellow_one,
            R.id.img_d_one, R.id.img_crackbottle_d_one, R.id.img_black_two, R.id.img_crackbottle_black_two,
            R.id.img_yellow_two, R.id.img_crackbottle_yellow_two, R.id.img_d_two, R.id.img_crackbottle_d_two,
            R.id.img_black_three, R.id.img_crackbottle_black_three, R.id.img_yellow_three, R.id.img_crackbottle_yellow_three,
            R.id.img_d_three, R.id.img_crackbottle_d_three,
            R.id.ll_two_img_d_one, R.id.img_crackbottle_d_ll_two_one, R.id.ll_two_img_d_two, R.id.img_crackbottle_d_ll_two_two,
            R.id.ll_two_img_d_three, R.id.img_crackbottle_d_ll_two_three, R.id.ll_two_img_d_four, R.id.img_crackbottle_d_ll_two_four,
            R.id.ll_three_img_black_one, R.id.img_black_one_ll_three_one, R.id.ll_three_img_yellow_one, R.id.img_yellow_one_ll_three_one,
            R.id.ll_three_img_d_one, R.id.img_crackbottle_d_ll_three_one, R.id.ll_three_img_black_two, R.id.img_black_one_ll_three_two,
            R.id.ll_three_img_yellow_two, R.id.img_yellow_one_ll_three_two, R.id.ll_three_img_d_two, R.id.img_crackbottle_d_ll_three_two,
            R.id.ll_three_img_black_three, R.id.img_black_one_ll_three_three, R.id.ll_three_img_yellow_three, R.id.img_yellow_one_ll_three_three,
            R.id.ll_three_img_d_three, R.id.img_crackbottle_d_ll_three_three,
            R.id.ll_two_img_d_one_lastrow, R.id.img_crackbottle_d_ll_two_one_lastrow,
            R.id.ll_two_img_d_two_lastrow, R.id.img_crackbottle_d_ll_two_two_lastrow,
            R.id.ll_two_img_d_three_lastrow, R.id.img_crackbottle_d_ll_two_three_lastrow,
            R.id.ll_two_img_d_four_lastrow, R.id.img_crackbottle_d_ll_two_four_lastrow};

    /**
     * Counts MediaPlayer creations through the shadow's create listener; each test gets a fresh
     * counter starting at zero.
     */
    private final AtomicInteger sounds = new AtomicInteger();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.incrementAndGet());
        PlayActivity.appInstalled = false;
        // Level 3 is selected, so the id saved after a successful earn is expected to be "3".
        QueryStringBuilder.selectedLevel = "3";
    }

    /** A board whose ad list and ad task have arrived, with every ordinary bottle cracked. */
    private PlayActivity crackedBoard(String uid) throws Exception {
        // The mobile is "900000000" followed by the uid, so uid 1 gives 9000000001. Waiting for
        // both interstitialAdId and taskId makes sure the ad list and the task have arrived before
        // any click.
        logInAs(uid, "900000000" + uid, "");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        waitUntil(() -> field(play, "interstitialAdId") != null && field(play, "taskId") != null);
        for (int i = 0; i < BOTTLES.length; i += 2) {
            play.findViewById(BOTTLES[i]).performClick();
            settle1();
        }
        return play;
    }

    private static void settle1() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Cracks the big bottle and returns the listener of its ad, the ad network's handle. */
    private static AdListener crackBigBottle(PlayActivity play) {
        play.findViewById(R.id.img_yellow_big).performClick();
        InterstitialAd ad = field(play, "secondInterstitialAd");
        return field(ad, "adListener");
    }

    /** The user leaves through the ad and installs an app while InstallService runs. */
    private static void installThroughAd(PlayActivity play, AdListener ad) {
        // After ad.c() the app must have started InstallService. The service is created by hand
        // from that intent, and a package-added broadcast is then sent while it exists, so the
        // install can be recorded before the looper is idled.
        ad.c();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InstallService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(InstallService.class, started).create();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.advertised")));
        settle1();
    }

    @Test
    public void crackingEveryBottleAndInstallingEarnsAndSavesLevel() throws Exception {
        PlayActivity play = crackedBoard("1");
        for (int i = 0; i < BOTTLES.length; i += 2) {
            assertEquals(View.GONE, play.findViewById(BOTTLES[i]).getVisibility());
            assertEquals(View.VISIBLE, play.findViewById(BOTTLES[i + 1]).getVisibility());
        }
        // 26 cracks created 26 players, and once all are done the progress dialog is closed.
        assertEquals(26, sounds.get());
        SweetAlertDialog wait = field(play, "progressDialog");
        assertFalse(wait.isShowing());
        InterstitialAd first = field(play, "firstInterstitialAd");
        assertFalse(first.a());

        AdListener ad = crackBigBottle(play);
        assertEquals(View.VISIBLE, play.findViewById(R.id.img_crackbottle_yellow_big).getVisibility());
        installThroughAd(play, ad);
        assertTrue(PlayActivity.appInstalled);
        ad.b();

        // The completion dialog appears asynchronously after ad.b(); by then the level has been
        // saved as "3", and its continue button returns to MainActivity.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("3", new TaskPrefs(play).getId());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btncontinue1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

        // The credited install raises user 1's install count from 1 to 2 and the total from 50 to
        // 55, so one install is worth 5 here.
        MyEarningActivity earning = Robolectric.buildActivity(MyEarningActivity.class).setup().get();
        TextView install = earning.findViewById(R.id.txtinstall);
        waitUntil(() -> install.getText().length() > 0);
        assertEquals("2", install.getText().toString());
        assertEquals("55", ((TextView) earning.findViewById(R.id.txttotal)).getText().toString());
    }

    @Test
    public void withoutAnAdListBottlesCrackWithNoWait() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        // Per the test name, no ad list arrives, so a click cracks at once and no progress dialog
        // is shown.
        replyInstead();
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        settle();

        play.findViewById(R.id.img_black_one).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.img_crackbottle_black_one).getVisibility());
        SweetAlertDialog wait = field(play, "progressDialog");
        assertFalse(wait.isShowing());
    }

    @Test
    public void anAdThatFailsToLoadEndsTheWait() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        // Only once interstitialAdId has arrived does a click wait on firstInterstitialAd, and a
        // load failure of that ad must close the progress dialog.
        waitUntil(() -> field(play, "interstitialAdId") != null);
        play.findViewById(R.id.img_black_one).performClick();
        SweetAlertDialog wait = field(play, "progressDialog");
        assertTrue(wait.isShowing());

        failToLoad(field(play, "firstInterstitialAd"));
        settle();
        assertFalse(wait.isShowing());
    }

    @Test
    public void bigBottleWaitsForAllOthers() throws Exception {
        logInAs("1", "9000000001", "ASHA01");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        // With just one ordinary bottle cracked, the big bottle click only shows the toast and the
        // bottle stays whole.
        play.findViewById(R.id.img_black_one).performClick();
        play.findViewById(R.id.img_yellow_big).performClick();

        waitForToast("please first boroken all bottel");
        assertEquals(View.VISIBLE, play.findViewById(R.id.img_yellow_big).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.img_crackbottle_yellow_big).getVisibility());
    }

    @Test
    public void earnRefusalsAndRejectRestoreTheBigBottle() throws Exception {
        // User 3 is refused with "User Is Not Active." even after installing through the ad.
        PlayActivity inactive = crackedBoard("3");
        AdListener ad = crackBigBottle(inactive);
        installThroughAd(inactive, ad);
        ad.b();
        waitForToast("User Is Not Active.");

        PlayActivity stale = crackedBoard("1");
        // Overwriting taskId with "6" makes the request invalid; the reply is "InValid Request."
        // and the big bottle is shown whole again.
        setField(stale, "taskId", "6");
        ad = crackBigBottle(stale);
        installThroughAd(stale, ad);
        ad.b();
        waitForToast("InValid Request.");
        assertEquals(View.VISIBLE, stale.findViewById(R.id.img_yellow_big).getVisibility());
        assertEquals(View.GONE, stale.findViewById(R.id.img_crackbottle_yellow_big).getVisibility());

        // Calling ad.c() then ad.b() with no install broadcast yields the try-again popup with the
        // big bottle restored, and the try-again button dismisses it.
        PlayActivity rejected = crackedBoard("1");
        ad = crackBigBottle(rejected);
        ad.c();
        ad.b();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btntryagain) != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.img_yellow_big).getVisibility());
        popup.findViewById(R.id.btntryagain).performClick();
        assertFalse(popup.isShowing());

        // Calling ad.b() alone also leaves the big bottle visible.
        PlayActivity closed = crackedBoard("1");
        crackBigBottle(closed).b();
        assertEquals(View.VISIBLE, closed.findViewById(R.id.img_yellow_big).getVisibility());
    }
}
