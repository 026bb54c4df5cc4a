package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the Google Cloud Messaging client: the registration token of a sender is made
 * once per install and kept in this app's preferences.
 */
public final class GcmClient
{
    private final SharedPreferences tokens;

    private GcmClient(Context context)
    {
        tokens = context.getSharedPreferences("gcm_tokens", Context.MODE_PRIVATE);
    }

    public static GcmClient getInstance(Context context)
    {
        return new GcmClient(context.getApplicationContext());
    }

    public synchronized String getToken(String senderId) throws IOException
    {
        String token = tokens.getString(senderId, null);
        if (token == null)
        {
            // A local random UUID; the real client gets its token from the messaging server.
            token = UUID.randomUUID().toString();
            tokens.edit().putString(senderId, token).commit();
        }
        return token;
    }
}
