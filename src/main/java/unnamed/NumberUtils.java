package unnamed;

public final class NumberUtils { 

	static {
		// The boxed values are discarded. This block only creates these constants when the class
		// loads.
		Long.valueOf(0L);
		Long.valueOf(1L);
		Long.valueOf(-1L);
		Integer.valueOf(0);
		Integer.valueOf(1);
		Integer.valueOf(-1);
		Short.valueOf((short) 0);
		Short.valueOf((short) 1);
		Short.valueOf((short) -1);
		Byte.valueOf((byte) 0);
		Byte.valueOf((byte) 1);
		Byte.valueOf((byte) -1);
		Double.valueOf(0.0);
		Double.valueOf(1.0);
		Double.valueOf(-1.0);
		Float.valueOf(0.0F);
		Float.valueOf(1.0F);
		Float.valueOf(-1.0F);
	}
	
	/**
     * <p>Convert a <code>String</code> to an <code>int</code>, returning
     * zero if the conversion fails.</p>
     *
     * <p>If the string is <code>null</code>, <code>0</code> is returned.</p>
     *
     * <pre>
     *   NumberUtils.parseIntSafe(null) = 0
     *   NumberUtils.parseIntSafe("") = 0
     *   NumberUtils.parseIntSafe("1") = 1
     * </pre>
     *
     * @param str  the string to convert, may be null
     * @return the int represented by the string, or <code>zero</code> if
     *  conversion fails
     */
    public static int parseIntSafe(String str) {
        return parseIntOrDefault(str, 0);
    }  
    
    /**
     * @param str  the string to check, may be null
     * @param defaultValue  the default value to return if the conversion fails
     * @return the int represented by the string, or the default if conversion fails
     */
    private static int parseIntOrDefault(final String str, final int defaultValue) {
        // Null and any text Integer.parseInt rejects give the default. Examples are "1.5", " 7"
        // and "2147483648", which is one past Integer.MAX_VALUE. "-12" gives -12.
        if(str == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }
      
}
