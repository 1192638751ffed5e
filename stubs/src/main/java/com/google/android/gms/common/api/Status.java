// Stand-in for the Play services status of a result.
package com.google.android.gms.common.api;

public final class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean e() {
        return success;
    }
}
