// Stand-in for the Play services client builder (obfuscated name as the app calls it): its client connects at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class o {
    private p callbacks;

    public o(Context context) {
    }

    // APIs and scopes: the local store needs none.
    public o a(Object apiOrScope) {
        return this;
    }

    public o a(p callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    // Connecting never fails here, so this listener is never told.
    public o a(q listener) {
        return this;
    }

    public n a() {
        final p connectionCallbacks = callbacks;
        return new n() {
            private boolean connected;
            private boolean connecting;

            @Override
            public void a() {
                connecting = true;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (connecting) {
                        connecting = false;
                        connected = true;
                        connectionCallbacks.a((Bundle) null);
                    }
                });
            }

            @Override
            public void b() {
                connected = false;
                connecting = false;
            }

            @Override
            public boolean c() {
                return connected;
            }

            @Override
            public boolean d() {
                return connecting;
            }
        };
    }
}
