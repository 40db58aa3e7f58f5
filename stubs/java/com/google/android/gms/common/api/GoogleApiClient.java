// Stand-in for Play services' GoogleApiClient (play-services-base) with its Builder and listener interfaces.
// connect() always signs the one local player in: the client turns connected and every ConnectionCallbacks hears
// onConnected(null), on the main looper (connect() while connecting or connected does nothing). disconnect() signs out
// at once, and a connect still pending is dropped. It never fails, so OnConnectionFailedListener hears nothing.
// Log tag "GoogleApiClient".
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> callbacks;
    private volatile boolean connecting;
    private volatile boolean connected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connecting || connected) {
            Log.d(TAG, "connect: already " + (connected ? "connected" : "connecting"));
            return;
        }
        Log.d(TAG, "connect");
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                Log.d(TAG, "connected: onConnected");
                for (ConnectionCallbacks c : callbacks) {
                    c.onConnected(null);
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        Log.d(TAG, "disconnect");
        connecting = false;
        connected = false;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<Object> wanted = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            wanted.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            wanted.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            Log.d(TAG, "build " + wanted + ", " + callbacks.size() + " connection callback(s)");
            return new GoogleApiClient(new ArrayList<>(callbacks));
        }
    }
}
