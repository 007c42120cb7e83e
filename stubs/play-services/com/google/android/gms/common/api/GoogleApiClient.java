// Stand-in for Google Play services' GoogleApiClient: no network. connect() answers on the main
// looper: onConnected when PlayServicesStandIn has a signed-in player, else onConnectionFailed with a
// ConnectionResult that has no resolution. clearDefaultAccountAndReconnect signs the player out.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.PlayServicesStandIn;
import com.google.android.gms.common.ConnectionResult;

/**
 * Builds a client from only its listeners. addApi and addScope are ignored, so build() with no API
 * added succeeds here, while Play services throws. Each add call for the connection callbacks or
 * the failure listener replaces the one set before, while Play services keeps every listener
 * registered.
 */
public class GoogleApiClient {

    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        connectionCallbacks = builder.connectionCallbacks;
        connectionFailedListener = builder.connectionFailedListener;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return; // disconnected meanwhile
                }
                connecting = false;
                if (PlayServicesStandIn.playerId != null) {
                    connected = true;
                    if (connectionCallbacks != null) {
                        connectionCallbacks.onConnected(null);
                    }
                } else if (connectionFailedListener != null) {
                    connectionFailedListener.onConnectionFailed(new ConnectionResult());
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        PlayServicesStandIn.playerId = null;
        PlayServicesStandIn.playerName = null;
        disconnect();
        connect();
        return new PendingResult<Status>(new Status(0));
    }

    public static final class Builder {
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks = listener;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
