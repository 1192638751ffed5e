// Stand-in for Play services' Drive metadata buffer (obfuscated name as the app calls it): a list of metadata.
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public final class v implements Iterable<u> {
    private final List<u> items;

    v(List<u> items) {
        this.items = items;
    }

    // Release: the list holds nothing to free.
    public void a() {
    }

    public int b() {
        return items.size();
    }

    public u b(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<u> iterator() {
        return items.iterator();
    }
}
