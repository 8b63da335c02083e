// Stand-in for the Play Games leaderboard server: one all-time public board per id, kept in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_SHOW_ALL = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String ACTION_SHOW_ONE = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    /** Each board holds every player's best score, by player id. */
    private final Map<String, Map<String, LeaderboardScore>> boards =
            new HashMap<String, Map<String, LeaderboardScore>>();

    public static class LoadScoresResult {
        private final Leaderboard leaderboard;
        private final LeaderboardScoreBuffer scores;

        LoadScoresResult(Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
            this.leaderboard = leaderboard;
            this.scores = scores;
        }

        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public Leaderboard getLeaderboard() {
            return leaderboard;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    private Map<String, LeaderboardScore> board(String leaderboardId) {
        if (!boards.containsKey(leaderboardId)) {
            boards.put(leaderboardId, new LinkedHashMap<String, LeaderboardScore>());
        }
        return boards.get(leaderboardId);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Player player = client.getPlayer();
        Map<String, LeaderboardScore> board = board(leaderboardId);
        LeaderboardScore best = board.get(player.getPlayerId());
        // Keeps only a higher score; Play Games also has boards where lower is better.
        if (best == null || score > best.getRawScore()) {
            board.put(player.getPlayerId(),
                    new LeaderboardScore(0, player, score, System.currentTimeMillis()));
        }
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId,
            int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        // span, leaderboardCollection and forceReload are ignored, so each id has one board,
        // unlike Play Games, which keeps time spans and public and social collections apart.
        return page(client, leaderboardId, new ArrayList<LeaderboardScore>(), maxResults);
    }

    /** A new buffer with the old one's entries and up to maxResults more from the same board. */
    public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client,
            LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
        // pageDirection is ignored and paging always goes forward, unlike Play Games, which can
        // page back too.
        return page(client, buffer.leaderboardId, new ArrayList<LeaderboardScore>(buffer.scores),
                maxResults);
    }

    private PendingResult<LoadScoresResult> page(GoogleApiClient client,
            String leaderboardId, List<LeaderboardScore> rows, int maxResults) {
        client.getPlayer();
        List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>(board(leaderboardId).values());
        Collections.sort(ranked, new Comparator<LeaderboardScore>() {
            @Override
            public int compare(LeaderboardScore a, LeaderboardScore b) {
                return Long.compare(b.getRawScore(), a.getRawScore());
            }
        });
        // Any maxResults is accepted, and 0 adds no rows; Play Games takes only 1 to 25.
        int end = Math.min(ranked.size(), rows.size() + maxResults);
        for (int i = rows.size(); i < end; i++) {
            LeaderboardScore s = ranked.get(i);
            rows.add(new LeaderboardScore(i + 1, s.getScoreHolder(), s.getRawScore(), s.getTimestampMillis()));
        }
        return new PendingResult<LoadScoresResult>(new LoadScoresResult(new Leaderboard(leaderboardId),
                new LeaderboardScoreBuffer(leaderboardId, rows)));
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        client.getPlayer();
        return new Intent(ACTION_SHOW_ALL);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        client.getPlayer();
        return new Intent(ACTION_SHOW_ONE).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }
}
