// Stand-in for Play services' Drive metadata result (obfuscated name as the app calls it).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;

public final class r {
    private final u metadata;
    private final Status status;

    r(u metadata, Status status) {
        this.metadata = metadata;
        this.status = status;
    }

    public u a() {
        return metadata;
    }

    public Status b() {
        return status;
    }
}
