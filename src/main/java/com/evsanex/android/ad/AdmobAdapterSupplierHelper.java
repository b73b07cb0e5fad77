/*
 * Returns the value when it is non-null, otherwise the supplier's result; a null supplier or a
 * null result throws NullPointerException.
 */
package com.evsanex.android.ad;

import java.util.Objects;
import java.util.function.Supplier;

public abstract class AdmobAdapterSupplierHelper {

	public static <T> T requireNonNullElseGet(T value, Supplier supplier) {
		if (value != null) {
			return value;
		} else {
			Objects.requireNonNull(supplier, "supplier");
			return (T) Objects.requireNonNull(supplier.get(), "supplier.get()");
		}
	}
}
