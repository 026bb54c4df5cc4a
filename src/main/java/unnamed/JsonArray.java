package unnamed;

import org.json.simple.JSONAware;
import org.json.simple.JSONValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list that prints itself as JSON, so toString and toJSONString return the same text.
 */
public final class JsonArray extends ArrayList implements List, JSONAware {
	
	     public JsonArray() {
	    	 super();
	     }

	     @Override
	     public final String toJSONString() {
	    	    return JsonArray.toJSONString(JsonArray.this);
	        }

	     @Override
	     public final String toString() {
	            return toJSONString(JsonArray.this);
	        }

	        //-- STATIC HELPERS
	        /**
	         * Converts a List into JSON text in array notation.
	         *
	         * @param c List to be converted, may be null.
	         * @return A JSON String in array notation representing this List, or "null" for a null list.
	         */
	        public static String toJSONString(final List c) {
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
	                    sb.append(JSONValue.toJSONString(item));
	                }
	            }
	            
	            sb.append(']');
	            
	            return sb.toString();
	        }
	    
}
