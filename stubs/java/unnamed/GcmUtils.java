package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Google Cloud Messaging helpers that read a received push.
 */
public final class GcmUtils
{
    /** The stand-in has nothing to set up before a message is read. */
    public static void prepare(Context context)
    {
    }

    /** The push's message_type, "gcm" for a plain message. */
    public static String getMessageType(Intent intent)
    {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
