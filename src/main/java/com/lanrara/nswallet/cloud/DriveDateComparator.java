/*
 * Compares the getTime() values of each item's d() result: -1 when the first is later, 0 when
 * equal, 1 otherwise.
 */
package com.lanrara.nswallet.cloud;

import java.util.Comparator;

/**
 * comparator for drive files: newer first
 */
final class DriveDateComparator implements Comparator {

    DriveDateComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        com.google.android.gms.drive.u first = (com.google.android.gms.drive.u) obj;
        com.google.android.gms.drive.u second = (com.google.android.gms.drive.u) obj1;
        return first.d().getTime() <= second.d().getTime() ? first.d().getTime() != second.d()
                .getTime() ? 1 : 0 : -1;
    }
}
