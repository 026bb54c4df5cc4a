package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list that prints itself as JSON, so toString and toJsonString return the same text.
 */
public final class JsonArray extends ArrayList implements List, JsonConvertible {
	
	     public JsonArray() {
	    	 super();
	     }

	     @Override
	     public final String toJsonString() {
	    	    return JsonArray.toJsonString(JsonArray.this);
	        }

	     @Override
	     public final String toString() {
	            return toJsonString(JsonArray.this);
	        }

	        //-- STATIC HELPERS
	        /**
	         * Converts a List into JSON text in array notation.
	         *
	         * @param c List to be converted, may be null.
	         * @return A JSON String in array notation representing this List, or "null" for a null list.
	         */
	        public static String toJsonString(final List c) {
	            // A null list gives the text "null" rather than throwing.
	            if (c == null) {
	                return "null";
	            }

	            // The first flag puts commas only between items: an empty list gives "[]" and two
	            // items give "[a,b]".
	            boolean first = true;
	            final StringBuffer sb = new StringBuffer();
	            final Iterator iter = c.iterator();

	            sb.append('[');
	            
	            while (iter.hasNext()) {
	                if (first) {
	                    first = false;
	                } else {
	                    sb.append(',');
	                }

	                final Object item = iter.next();

	                // Null items are written as null without reaching the converter.
	                if (item == null) {
	                    sb.append("null");
	                } else {
	                    sb.append(NetworkUtils.toJSONString(item));
	                }
	            }
	            
	            sb.append(']');
	            
	            return sb.toString();
	        }
	    
}
