// Stand-in for a Play services images type that ImageManager names; nothing uses it.
package com.google.android.gms.common.images;

public final class b {
}
