/*
 * Holds one mutable static int, limit, initialised to 15.
 */
package hello;

public final class Constants
{
	public static int limit = 15;
}
