// Stand-in for a Play Games page buffer: the entries loaded so far from one board, best first.
package com.google.android.gms.games.leaderboard;

import java.util.List;

public class LeaderboardScoreBuffer {
    final String leaderboardId;
    final List<LeaderboardScore> scores;

    LeaderboardScoreBuffer(String leaderboardId, List<LeaderboardScore> scores) {
        this.leaderboardId = leaderboardId;
        this.scores = scores;
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int i) {
        return scores.get(i);
    }

    public void close() {
        scores.clear();
    }
}
