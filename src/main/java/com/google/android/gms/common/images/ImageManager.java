/*
 * A final class with only fields and no methods, holding a Context, Handler, executor and three
 * untyped maps per instance.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.internal.fb;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
    /**
     * Both static fields are shared across every instance of the class.
     */
    static final Object a = new Object();
    static HashSet b = new HashSet<>();

    Context c;
    Handler d;
    ExecutorService e;
    fb g;

    Map h;
    Map i;
    Map j;

    b f;
}
