// Stand-in for the Play services connection callbacks (obfuscated name as the app calls it).
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface p {
    void a(Bundle connectionHint);

    void a(int cause);
}
