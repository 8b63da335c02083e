// Stand-in for a Play Games leaderboard's description.
package com.google.android.gms.games.leaderboard;

public class Leaderboard {
    private final String leaderboardId;

    public Leaderboard(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getDisplayName() {
        // Fixed pattern, unlike Play Games, which returns the board's configured name.
        return "Leaderboard " + leaderboardId;
    }
}
