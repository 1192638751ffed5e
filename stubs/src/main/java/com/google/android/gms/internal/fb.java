// Stand-in for a Play services internal type that ImageManager names; nothing uses it.
package com.google.android.gms.internal;

public final class fb {
}
