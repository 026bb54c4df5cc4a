/*
 * Static null-tolerant string helpers: trailing trim, emptiness and blank tests, case-insensitive
 * equality, prefix match and cutting before a separator. The comparisons go through
 * NetworkUtils.regionMatches.
 */
package unnamed;

import java.util.regex.Pattern;

public final class StringUtils {
	
		private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
		
		/**
		 * Strips trailing characters found in stripChars, so ("a.b..", ".") gives "a.b". A null or
		 * empty str, or an empty stripChars, returns str unchanged.
		 */
		public static String trimTrailingChars(String str, String stripChars) {
	        // When str is not empty, stripChars must not be null, because its length is read
	        // below.
	        if (str == null) {
	            return str;
	        }
	        
	        int index = str.length();

	        if (index == 0 || stripChars.length() == 0) {
	            return str;
	        }

	        // Walks back from the end while the character is in stripChars. For ("a.b..", "."),
	        // index goes 5→4→3, stops at 'b', and substring(0, 3) gives "a.b". An all-strip string
	        // reaches 0 and gives "".
	        while (index != 0 && stripChars.indexOf(str.charAt(index - 1)) != -1) {
	            index--;
	        }

	        return str.substring(0, index);
	    }
		
		/**
		 * Only null and "" count as empty; " " is not empty.
		 */
		public static boolean isNotEmpty(CharSequence str) {
	        return !isEmpty(str);
	    }
		
		private static boolean isEmpty(CharSequence str) {
	        return str == null || str.length() == 0;
	    }
		
		//	 Compare two Strings, ignoring case considerations.
	    public static boolean equalsIgnoreCase(CharSequence cs1,
                CharSequence cs2) {
			// Null equals only null. Otherwise the comparison spans the longer of the two lengths.
			if (cs1 == null || cs2 == null) {
				return (cs1 == cs2);
			} else {
				// Unequal lengths return false, because the longer length runs past the shorter
				// sequence. ("abc", "ABC") gives true; ("ab", "abc") gives false.
				return NetworkUtils.regionMatches(cs1, true, 0, cs2, 0, Math.max(cs1.length(), cs2.length()));
			}
	    }

	 	//	 Return part of a String before a separator
        public static String substringBefore(String str, String separator) {
        	
        	// Null or empty str is returned as is, and an empty separator gives "". ("a=b=c", "=")
        	// gives "a", and a missing separator returns the whole string.
        	if( isEmpty(str)) {
        		return str;
        	} else {
        		// When str is not empty, separator must not be null.
        		if (separator.length() == 0) {
        			return "";
        		} else {
        			int pos = str.indexOf(separator);
        			if (pos == -1) {
        				return str;
        			} else {
        				return str.substring(0, pos);
        			}
        		}
        	}	
        }

        //	 Check if a String is whiteSpace, empty ("") or null.
        public static boolean isBlank(CharSequence cs) {
        	 int strLen;
        	 
        	 // Null and "" count as blank without a loop.
        	 if (cs == null || (strLen = cs.length()) == 0) {
		         return true;
		     }
        	 
		     for (int i = 0; i < strLen; i++) {
		         // Uses Character.isWhitespace, so tabs and newlines count as blank too. "  \t"
		         // gives true; " a " stops at 'a' and gives false.
		         if (Character.isWhitespace(cs.charAt(i)) == false) {
		             return false;
		         }
		     }
		     return true;
        }
        
        //	Check if a String starts with a specified prefix.
        public static boolean startsWith(CharSequence str, CharSequence prefix) {
        	// Null matches only null. A prefix longer than str fails before any compare, and case
        	// counts.
        	if (str == null || prefix == null) {
            	return (str == null && prefix == null);
	        }
	
	        // ("abc", "ab") compares 2 chars and gives true; ("abc", "AB") gives false; an empty
	        // prefix compares 0 chars and gives true.
	        return prefix.length() > str.length() ? false : NetworkUtils.regionMatches(str, false, 0, prefix, 0, prefix.length());
    }
        
    //	Check if a String is not blank
    public static boolean isNotBlank(CharSequence str) {
        // Any character that is not whitespace makes this true; null, "" and "  " give false.
        return !isBlank(str);
    }
}
