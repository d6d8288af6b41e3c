/*
 * Final class a stores the aj delegate given to its constructor after first passing it to
 * com.google.android.gms.common.internal.b.a; its nested classes c, b and a_2 are empty.
 */
package com.google.firebase.a;

import com.google.android.gms.measurement.internal.aj;

public final class a
{
	private final aj a;

	//--------------------------------------------
	//  Constructor.
	//--------------------------------------------

	public a(aj delegate)
	{
		com.google.android.gms.common.internal.b.a(delegate);
		this.a = delegate;
	}

	//--------------------------------------------
	//  Nested classes.
	//--------------------------------------------

	public static class c
	{
	}

	public static class b
	{
	}

	public static class a_2
	{
	}
}
