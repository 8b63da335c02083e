/*
 * Walks the library through a game session under Robolectric and prints what happens instead of
 * asserting. It installs Play services and the account ann, then launches the activity, which is
 * expected to sign in as ann. It submits two scores for ann, switches the account to bob, signs in
 * again and submits his score. It then loads the board through the main looper, opens the
 * leaderboard screen and signs out. Since the stub keeps only a player's higher score, the loaded
 * rows should read bob 500 at rank 1, then ann 300 at rank 2.
 */
package com.ralnovo.leadboardslib;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * The start: does the host's part under Robolectric (a device with Play services and a Google
 * account, the activity launched as Android launches it), then calls the jobs as a game would.
 * Run it with: mvn -B -q test -Dtest=LeaderboardsExample
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsExample {
    private final TrueOrFalseListener print = new TrueOrFalseListener() {
        @Override
        public void finish(boolean result) {
            System.out.println("  listener heard: " + result);
        }
    };

    @Test
    public void run() throws Exception {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        // Kept so the account can be swapped for bob later.
        ShadowAccountManager accounts = shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()));
        accounts.addAccount(new Account("ann@example.com", "com.google"));

        GoogleLeaderboardsLib game = Robolectric.buildActivity(GoogleLeaderboardsLib.class).setup().get();
        System.out.println("started " + game.getPackageName() + ", signed in: " + game.getSignedIn());
        System.out.println("player name: " + game.getPlayerName());
        game.submitScores(new JSONObject().put("leaderboardId", "highscores").put("score", 300));
        // This is lower than ann's 300, so the stub board keeps 300.
        NativeUtils.submitScore("highscores", 100);

        System.out.println("switching to bob@example.com");
        // Signs out first: the stub sign-in only connects a disconnected client, so ann would
        // otherwise stay signed in.
        game.googleSignOut(null, print);
        accounts.removeAllAccounts();
        accounts.addAccount(new Account("bob@example.com", "com.google"));
        game.signInGoogle(print);
        System.out.println("player name: " + game.getPlayerName());
        game.submitScores(new JSONObject().put("leaderboardId", "highscores").put("score", 500));

        game.loadScores(new JSONObject().put("id", "highscores").put("totalNum", 10),
                new GetDataResultListener() {
                    @Override
                    public void finish(ArrayList<JSONObject> rows) {
                        System.out.println("loaded " + rows.size() + " rows:");
                        for (JSONObject row : rows) {
                            System.out.println("  rank " + row.optString("rank") + "  score "
                                    + row.optLong("score") + "  name " + row.optString("name"));
                        }
                    }
                });
        // The loaded rows reach the listener only when the main looper runs its posted results.
        shadowOf(Looper.getMainLooper()).idle();

        game.showLeaderBoards(new JSONObject().put("requestCode", 5));
        System.out.println("opened: " + shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        // Afterwards both flags should be false and the name empty, as the tests check.
        game.googleSignOut(null, print);
        System.out.println("signed in: " + game.getSignedIn() + ", login state: " + game.getLoginState()
                + ", player name: \"" + game.getPlayerName() + "\"");
    }
}
