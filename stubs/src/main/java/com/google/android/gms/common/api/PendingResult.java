// Stand-in for the Play services pending result: the work is already done when it is returned.
package com.google.android.gms.common.api;

public final class PendingResult {
    private final Object result;

    public PendingResult(Object result) {
        this.result = result;
    }

    public Object a() {
        return result;
    }
}
