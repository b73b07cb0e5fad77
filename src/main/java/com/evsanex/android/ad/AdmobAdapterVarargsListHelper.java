/*
 * Copies an array, in order, into a new unmodifiable list and throws NullPointerException on any
 * null element; an empty array gives an empty list, and later changes to the array do not reach
 * the list.
 */
package com.evsanex.android.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class AdmobAdapterVarargsListHelper {

	public static List listOf(Object[] elements) {
		ArrayList list = new ArrayList(elements.length);
		Object[] source = elements;
		int count = elements.length;

		for (int index = 0; index < count; ++index) {
			Object element = source[index];
			list.add(Objects.requireNonNull(element));
		}

		return Collections.unmodifiableList(list);
	}
}
