// Stand-in for the BaseGameActivity sign-in helper around the Play Games client (served by no
// registry here): it signs in on start, signs out on stop, and reports each sign-in to the subclass.
package com.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
    private GoogleApiClient client;

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        client = new GoogleApiClient(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        beginUserInitiatedSignIn();
    }

    @Override
    protected void onStop() {
        client.disconnect();
        super.onStop();
    }

    /**
     * Connects and reports at once, unlike BaseGameUtils, where sign-in finishes later and then
     * calls onSignInSucceeded or onSignInFailed.
     */
    public void beginUserInitiatedSignIn() {
        if (!client.isConnected()) {
            client.connect();
        }
        if (client.isConnected()) {
            onSignInSucceeded();
        } else {
            onSignInFailed();
        }
    }

    public void signOut() {
        client.disconnect();
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }
}
