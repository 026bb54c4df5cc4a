/*
 * Builds JSON object text from any Map. The public static toJSONString walks the entries and hands
 * each key-value pair to a private helper, which writes the quoted, escaped key and the value as
 * rendered by JSONValue.
 */
package unnamed;

import org.json.simple.JSONAware;
import org.json.simple.JSONValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map that prints itself as JSON, so toString and toJSONString return the same text.
 */
public final class JsonObject extends HashMap implements Map, JSONAware {
	 		public JsonObject() {
	            super();
	        }
	 		
	        @Override
	        public final String toJSONString() {
	        		return JsonObject.toJSONString(JsonObject.this);
	        }
	                
	        @Override
	        public final String toString() {
	        		return toJSONString(JsonObject.this);
	        }
	        
	        /**
	         * Returns the text "null" for a null map and "{}" for an empty one. Entry order
	         * follows the map's iterator, which for a HashMap is unspecified. For example, a
	         * single entry a→1 gives {"a":1}.
	         */
	        public static String toJSONString(final Map object) {
	            if (object == null) {
	                return "null";
	            }
	            boolean first = true;
	            StringBuffer sb = new StringBuffer();
	            final Iterator iter = object.entrySet().iterator();
	            
	            sb.append('{');
	            while (iter.hasNext()) {
	                if (first) {
	                    first = false;
	                } else {
	                    sb.append(',');
	                }
	                
	                final Entry entry = (Map.Entry) iter.next();
	                // Keys that are not strings are written as their String.valueOf text, so key 7
	                // becomes "7".
	                toJSONString(String.valueOf(entry.getKey()), entry.getValue(), sb);
	            }
	            
	            sb.append('}');
	            
	            return sb.toString();
	        }
	        
	        private static void toJSONString(final String key, final Object value, final StringBuffer sb) {
	            sb.append('"');
	            
	            if (key == null) {
	                sb.append("null");
	            } else {
	            		sb.append(JSONValue.escape(key));
	            }
	            
	            sb.append('"').append(':');
	            sb.append(JSONValue.toJSONString(value));
	        }
}
