// Stand-in for a Google Analytics tracker (the analytics service is not part of this app).
package com.google.android.gms.analytics;

public class Tracker {
}
