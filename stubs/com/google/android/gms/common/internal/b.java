// Stand-in for Play services' internal precondition helper: a(x) is a null check of x.
package com.google.android.gms.common.internal;

public final class b {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
