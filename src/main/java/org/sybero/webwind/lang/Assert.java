/*
 * Throws a RuntimeException when the value passed to notNull is null.
 */
package org.sybero.webwind.lang;

public final class Assert
{
	public static void notNull(Object v)
	{
		if (v == null)
			throw new RuntimeException("Assert the Object cannot be null.But it is null."); 
	}
}
