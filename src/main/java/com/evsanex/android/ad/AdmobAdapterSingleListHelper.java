/*
 * Wraps one element in an unmodifiable list; a null element throws NullPointerException.
 */
package com.evsanex.android.ad;

import java.util.List;

public abstract class AdmobAdapterSingleListHelper {

	public static List listOf(Object element) {
		return AdmobAdapterVarargsListHelper.listOf(new Object[]{element});
	}
}
