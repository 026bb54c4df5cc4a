/*
 * Converts any object to its string form, giving an empty string for null.
 */
package unnamed;

public final class StringUtil {
	
	static {
		new NonInstantiable();
	}
	
	public static String toStringSafe(Object str) {
		return str == null ? "" : str.toString();
	}
}
