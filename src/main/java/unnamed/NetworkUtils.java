/*
 * Static helpers with no instances. JSON parsing turns objects and arrays into JsonObject and
 * JsonArray. A connectivity test is included, along with argument, state and null checks that
 * throw with a message. Closeable shutdown swallows IOException.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * JSON text in (json-simple, with JsonObject and JsonArray as its containers), the
 * network check and the argument checks the other classes share.
 */
public final class NetworkUtils {

    /**
     * Makes the parser build JsonObject and JsonArray where it would otherwise use its default map
     * and list types.
     */
    private static final ContainerFactory CONTAINERS = new ContainerFactory() {
        @Override
        public Map createObjectContainer() {
            return new JsonObject();
        }

        @Override
        public List creatArrayContainer() {
            return new JsonArray();
        }
    };

    private NetworkUtils() {
    }

    /**
     * Returns a JsonObject, JsonArray, String, Long, Double, Boolean or null; null too for text
     * that is not JSON, such as a blank body.
     */
    public static Object parse(String json) {
        try {
            // A new parser per call, so calls never share parser state.
            return new JSONParser().parse(json, CONTAINERS);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Online means an active network exists and reports itself connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no active network, which the check below treats as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Compares length chars of cs from thisStart with those of substring from start; false when
     * either runs out first.
     */
    public static boolean regionMatches(CharSequence cs, boolean ignoreCase, int thisStart,
            CharSequence substring, int start, int length) {
        // Both sequences are turned into Strings, so String.regionMatches does the compare. With
        // ignoreCase false the case must match too.
        return cs.toString().regionMatches(ignoreCase, thisStart, substring.toString(), start, length);
    }



    /**
     * Throws IllegalArgumentException when expression is false. String.valueOf turns a null
     * message into "null" rather than failing.
     */
    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /**
     * Returns the reference, so it can be checked and assigned in one step.
     */
    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /**
     * Same as checkArgument but throws IllegalStateException, for a wrong object state rather than
     * a bad argument.
     */
    public static void checkState(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * A null closeable is skipped. Only IOException is swallowed; unchecked exceptions from close
     * still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignored.
            }
        }
    }
}
