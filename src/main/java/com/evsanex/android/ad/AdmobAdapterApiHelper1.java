/*
 * Has no members; the private constructor blocks instances and outside subclasses.
 */
package com.evsanex.android.ad;

public abstract class AdmobAdapterApiHelper1 {
	private AdmobAdapterApiHelper1() {
	}
}
