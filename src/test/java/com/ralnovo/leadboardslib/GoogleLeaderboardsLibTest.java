/*
 * Checks GoogleLeaderboardsLib and NativeUtils under Robolectric against the Play services stubs.
 * Before each test a fake Play services package is installed. Each test then sets the device's
 * Google account, launches the activity and drives it through its own methods and NativeUtils
 * statics. It reads the outcome from the listener record, started intents, the newest alert dialog
 * and loaded rows. Loads finish on the main looper, so load() idles it first. The stub score
 * server is a static field of Games and outlives a test, so each test writes to its own board, b1
 * to b5.
 */
package com.ralnovo.leadboardslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleLeaderboardsLibTest {
    /**
     * Results the shared listener reported, in order; tests compare them as text, e.g. "[false,
     * true]".
     */
    private final List<Boolean> heard = new ArrayList<Boolean>();
    private final TrueOrFalseListener listener = new TrueOrFalseListener() {
        @Override
        public void finish(boolean result) {
            heard.add(result);
        }
    };
    private GoogleLeaderboardsLib lib;

    /**
     * The stub availability check only looks for this package, so without it no sign-in can
     * succeed.
     */
    @Before
    public void prepareDevice() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    /**
     * setup() runs create, start and resume, and the launch is expected to sign in, so the account
     * must exist first.
     */
    private void launchAs(String account) {
        useAccount(account);
        lib = Robolectric.buildActivity(GoogleLeaderboardsLib.class).setup().get();
    }

    /**
     * Leaves at most one Google account, which is the one the stub client picks; null leaves none,
     * so sign-in fails.
     */
    private void useAccount(String account) {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).removeAllAccounts();
        if (account != null) {
            shadowOf(accounts).addAccount(new Account(account, "com.google"));
        }
    }

    /**
     * Signs out first because the stub sign-in only connects a client that is disconnected, so
     * this lets the new account take effect.
     */
    private void submitAs(String account, String board, long score) throws Exception {
        lib.googleSignOut(null, listener);
        useAccount(account);
        lib.signInGoogle(listener);
        lib.submitScores(new JSONObject().put("leaderboardId", board).put("score", score));
    }

    /**
     * Returns the rows of exactly one loadScores callback, even when the load spans several pages.
     */
    private List<JSONObject> load(String board, int totalNum, int maxResults) throws Exception {
        final List<List<JSONObject>> finished = new ArrayList<List<JSONObject>>();
        lib.loadScores(new JSONObject().put("id", board).put("totalNum", totalNum)
                .put("maxResults", maxResults), new GetDataResultListener() {
            @Override
            public void finish(ArrayList<JSONObject> result) {
                finished.add(new ArrayList<JSONObject>(result));
            }
        });
        // Runs the results posted to the main looper, including pages asked for from earlier
        // results, so the load is complete before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, finished.size());
        return finished.get(0);
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Player pi scores 1000-i, so rank order matches i: from 0 to 30 gives 1000 down to 971.
     */
    private void fillBoard(String board, int from, int to) throws Exception {
        for (int i = from; i < to; i++) {
            submitAs("p" + i + "@example.com", board, 1000 - i);
        }
    }

    @Test
    public void startKeepsScreenOnAndSignsIn() {
        launchAs("ann@example.com");
        assertTrue((lib.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(lib.getLoginState());
        assertTrue(NativeUtils.isSignedIn());
    }

    @Test
    public void signInHearsTheResult() throws Exception {
        // With no account, sign-in fails and reports false; once an account exists, googleSignIn
        // reports true.
        launchAs(null);
        assertFalse(lib.getSignedIn());
        lib.signInGoogle(listener);
        useAccount("ann@example.com");
        lib.googleSignIn(new JSONObject(), listener);
        // These NativeUtils calls report to no listener, so heard holds only the two results
        // above.
        NativeUtils.goSignOut();
        NativeUtils.goSignIn();
        assertEquals("[false, true]", heard.toString());
        assertTrue(NativeUtils.isSignedIn());
        assertTrue(lib.getLoginState());
    }

    @Test
    public void signOutHearsFalse() {
        launchAs("ann@example.com");
        // googleSignOut reports false and clears both sign-in flags; signOutGoogle below signs out
        // with no listener.
        lib.googleSignOut(new JSONObject(), listener);
        assertEquals("[false]", heard.toString());
        assertFalse(lib.getSignedIn());
        assertFalse(lib.getLoginState());
        lib.signInGoogle(listener);
        lib.signOutGoogle();
        assertFalse(NativeUtils.isSignedIn());
    }

    @Test
    public void playerNameIsTheSignedInAccount() {
        launchAs("ann@example.com");
        // The stub display name is the account name before '@'; when signed out the name is empty.
        assertEquals("ann", lib.getPlayerName());
        lib.googleSignOut(null, listener);
        assertEquals("", lib.getPlayerName());
    }

    @Test
    public void submittedScoresAreLoadedBestFirst() throws Exception {
        launchAs("ann@example.com");
        // ann's later 100 and 50 are below 300, and the stub keeps only a higher score, so two
        // rows remain: bob 500 first, ann 300 second.
        submitAs("ann@example.com", "b1", 300);
        submitAs("ann@example.com", "b1", 100);
        NativeUtils.submitScore("b1", 50);
        submitAs("bob@example.com", "b1", 500);
        List<JSONObject> rows = load("b1", 10, 25);
        assertEquals(2, rows.size());
        assertEquals("1", rows.get(0).getString("rank"));
        assertEquals(500, rows.get(0).getLong("score"));
        assertEquals("bob", rows.get(0).getString("name"));
        assertEquals("bob@example.com", rows.get(0).getString("playerId"));
        assertEquals("2", rows.get(1).getString("rank"));
        assertEquals(300, rows.get(1).getLong("score"));
        assertEquals("300", rows.get(1).getString("formatScore"));
    }

    @Test
    public void leaderboardScreensOpenWithTheirRequestCodes() throws Exception {
        launchAs("ann@example.com");
        ShadowActivity shadow = shadowOf(lib);
        lib.showLeaderBoards(new JSONObject().put("requestCode", 5));
        ShadowActivity.IntentForResult all = shadow.getNextStartedActivityForResult();
        assertEquals(5, all.requestCode);
        NativeUtils.showAllLeaderboards();
        assertEquals(all.intent.getAction(), shadow.getNextStartedActivityForResult().intent.getAction());
        // A single board opens with request code 10001 and its id as an extra.
        NativeUtils.showOneLeaderboards("b1");
        ShadowActivity.IntentForResult one = shadow.getNextStartedActivityForResult();
        assertEquals(10001, one.requestCode);
        assertEquals("b1", one.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void loadScoresPagesUntilTotalNumOrTheBoardEnds() throws Exception {
        launchAs("ann@example.com");
        fillBoard("b2", 0, 30);
        // Asking for 60 in pages of 10 gives all 30, best first, because paging ends with the
        // board.
        List<JSONObject> rows = load("b2", 60, 10);
        assertEquals(30, rows.size());
        for (int i = 0; i < 30; i++) {
            assertEquals(1000 - i, rows.get(i).getLong("score"));
        }
        // totalNum caps the rows: 25 from pages of 10, or 3 from a single page.
        assertEquals(25, load("b2", 25, 10).size());
        assertEquals(3, load("b2", 3, 10).size());
        // Four rows come back even with maxResults 0; the stub adds at most maxResults rows per
        // page, so a page size of 0 is not passed on as is.
        assertEquals(4, load("b2", 4, 0).size());
        // When signed out, the load still reports once, with no rows.
        lib.googleSignOut(null, listener);
        assertEquals(0, load("b2", 10, 10).size());
    }

    @Test
    public void secondLoadScoresPagesAgain() throws Exception {
        launchAs("ann@example.com");
        fillBoard("b3", 0, 60);
        assertEquals(60, load("b3", 100, 25).size());
        fillBoard("b3", 60, 80);
        // After 20 more entries, a fresh load must reach all 80 from the top.
        assertEquals(80, load("b3", 100, 25).size());
    }

    @Test
    public void alertsShowTheirMessage() {
        launchAs(null);
        lib.shownAlertMsg("x");
        assertEquals("x", alert());
        NativeUtils.displayAlert("y");
        assertEquals("y", alert());
    }

    @Test
    public void signedOutCallsAlertInsteadOfActing() throws Exception {
        launchAs(null);
        // When signed out, each call shows an alert instead of acting; the NativeUtils calls use
        // texts of their own.
        lib.submitScores(new JSONObject().put("leaderboardId", "b4").put("score", 1));
        assertEquals("Please logn in to publish your score !", alert());
        lib.showLeaderBoards(new JSONObject().put("requestCode", 5));
        assertEquals("Please sign in to view leaderboards", alert());
        NativeUtils.submitScore("b4", 1);
        assertEquals("提交分数失败 OR 你没有登陆", alert());
        // An account exists now but nobody has signed in, so showAllLeaderboards still alerts, yet
        // isSignedIn then reports true.
        useAccount("ann@example.com");
        NativeUtils.showAllLeaderboards();
        assertEquals("显示排行榜失败 OR 你没有登陆", alert());
        assertTrue(NativeUtils.isSignedIn());
        assertEquals(0, load("b4", 10, 25).size());
    }

    @Test
    public void missingJsonKeySubmitsNothing() throws Exception {
        launchAs("ann@example.com");
        lib.submitScores(new JSONObject().put("leaderboardId", "b5"));
        assertEquals(0, load("b5", 10, 25).size());
    }

    @Test
    public void missingPlayServicesStopsSignIn() {
        // Undoes prepareDevice, so the stub client stays disconnected despite the account.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .deletePackage("com.google.android.gms");
        launchAs("ann@example.com");
        NativeUtils.goSignIn();
        assertTrue(alert().startsWith("Make sure your googleplay service"));
        assertFalse(NativeUtils.isSignedIn());
    }
}
