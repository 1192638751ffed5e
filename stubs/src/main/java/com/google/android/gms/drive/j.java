// Stand-in for Play services' Drive listing result (obfuscated name as the app calls it).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;

public final class j {
    private final v buffer;
    private final Status status;

    j(v buffer, Status status) {
        this.buffer = buffer;
        this.status = status;
    }

    public v a() {
        return buffer;
    }

    public Status b() {
        return status;
    }
}
