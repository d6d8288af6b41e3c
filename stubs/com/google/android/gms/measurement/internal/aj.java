// Stand-in for the measurement service's internal class that com.google.firebase.a.a wraps.
package com.google.android.gms.measurement.internal;

public class aj {
}
