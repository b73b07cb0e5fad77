// Stand-in for Google Mobile Ads: an error of a load or a show.
package com.google.android.gms.ads;

public class AdError {
}
