// Stand-in for Google Mobile Ads: the state of the SDK once started.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
