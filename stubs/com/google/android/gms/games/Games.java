// Stand-in for the Play Games entry points: the players and an in-memory leaderboard server.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Players Players = new Players();
    public static final Leaderboards Leaderboards = new Leaderboards();

    public static final class Players {
        /** The signed-in player, or null when the client is not connected. */
        public Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? client.getPlayer() : null;
        }
    }
}
