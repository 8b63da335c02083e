// Stand-in for one Play Games leaderboard entry: a player's best score, when it was set, and its rank.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final long rank;
    private final Player holder;
    private final long rawScore;
    private final long timestampMillis;

    public LeaderboardScore(long rank, Player holder, long rawScore, long timestampMillis) {
        this.rank = rank;
        this.holder = holder;
        this.rawScore = rawScore;
        this.timestampMillis = timestampMillis;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }

    public String getDisplayScore() {
        // Plain digits, unlike Play Games, which formats the score by the board's score type.
        return String.valueOf(rawScore);
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public Player getScoreHolder() {
        return holder;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }
}
