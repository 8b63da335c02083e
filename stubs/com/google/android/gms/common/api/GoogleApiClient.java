// Stand-in for the Play Games client: connecting signs in as the device's first Google account.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Player;

public class GoogleApiClient {
    private final Context context;
    private Player player;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    /** Stays disconnected when Play services is missing or the device has no Google account. */
    public void connect() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return;
        }
        // Connects at once to the first Google account, unlike Play services, where connect()
        // returns immediately and reports through callbacks later.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length > 0) {
            String name = accounts[0].name;
            player = new Player(name, name.split("@")[0]);
        }
    }

    public void disconnect() {
        player = null;
    }

    public boolean isConnected() {
        return player != null;
    }

    /** The signed-in player; throws IllegalStateException when not connected. */
    public Player getPlayer() {
        if (player == null) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return player;
    }
}
