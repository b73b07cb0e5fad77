// Stand-in for Google Mobile Ads: what answered a banner's request; a loaded banner has one.
package com.google.android.gms.ads;

public class ResponseInfo {
}
