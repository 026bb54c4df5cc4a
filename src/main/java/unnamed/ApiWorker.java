/*
 * Wraps the back-end JSON endpoints. Each call builds a URL or a parameter map, sends it through
 * HttpClient, parses the body with NetworkUtils.parse and maps rows to Comment, Chat, Picture and
 * UserProfile objects through the private parse helpers. Instance calls send the cookie field, so
 * the sessionCookie that login returns has to reach the constructor or the cookie field before
 * they run. A blank or unparsable body is the usual failure: list calls return null, and boolean
 * calls return null or false. Missing or mistyped arrays inside a parsed response become empty.
 * IOException from the transport goes to the caller.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains functions for making API calls to the back-end server; returns results mapped as simple POJOs.
 */
public final class ApiWorker {

    /**
     * Sent as the Cookie header by every instance call. The static calls login and confirmEmail
     * never use it.
     */
    public String cookie;

    /**
     * Leaves cookie null until it is assigned, and every instance call hands the field to
     * HttpClient as it stands.
     */
    public ApiWorker() {
    }

    /**
     * Takes a name=value pair such as LoginResult.sessionCookie, e.g. "VMSessId=abc".
     */
    public ApiWorker(String cookies) {
        cookie = cookies;
    }

    /**
     * chatId and position are path segments, so chatId 42 and position 20 give
     * ".../viewcomments.php/42/20". Returns null when the body is blank or not parsed. A missing
     * "comments" array gives an empty list instead.
     */
    public final List getComments(int chatId, int position) throws IOException {

        String commentURL = "https://www.service.example/json/viewcomments.php/" + String.valueOf(chatId) + "/" + String.valueOf(position);

        // Each call builds a fresh HttpClient from the current cookie, so a change to cookie
        // affects only later calls.
        String json = new HttpClient(cookie).fetchString(commentURL, null);

        // The whole body is logged at info level before parsing, even when it is blank.
        Log.i("ApiWorker", commentURL + " = " + json);

        // A blank body skips parsing and is handled the same as an unparsable one.
        JsonObject response = StringUtils.isNotBlank(json) ? (JsonObject) NetworkUtils.parse(json) : null;
        if (response == null) {
            Log.e("ApiWorker", "No response or cannot parse JSON Wall Response");
            return null;
        }

        JsonArray commentArray = null;
        try {
            // A "comments" value that is not an array throws here. It is logged and then treated
            // as absent.
            commentArray = (JsonArray) response.get("comments");
        } catch (Exception e) {
            Log.e("ApiWorker", "Failed to parse JSON object 'friends'", e);
        }

        // Missing and malformed arrays both become empty, so null is returned only when there is
        // no response.
        if (commentArray == null) {
            commentArray = new JsonArray();
        }

        List comments = new ArrayList();

        // Runs zero times for an empty array, so a response without comments gives an empty list.
        // Rows keep server order.
        for (int i = 0; i < commentArray.size(); i++) {
            // The cast to JsonObject is outside the try above, so a row that is not an object
            // throws ClassCastException to the caller.
            comments.add(parseComment((JsonObject) commentArray.get(i)));
        }
        return comments;
    }

    /**
     * Returns a string URL that represents a picture, or null if the picture is null.
     */
    public static synchronized String getPictureUrl(Picture picture) {

        // The filename is appended without URL encoding.
        return picture == null ? null : "http://pictures.service.example/" + picture.filename;
    }

    /**
     * Static and cookieless: the session cookie comes back in the result instead of being sent.
     * loginStatus goes out as "true" or "false". A blank or unparsable body yields success false,
     * with hash, cookie and newUser all null.
     */
    public static LoginResult login(String email, String password, boolean loginStatus) throws IOException {

        Map loginParams = new HashMap();

        loginParams.put("email", email);
        loginParams.put("loginstatus", String.valueOf(loginStatus));
        loginParams.put("password", password);

        // The raw response is needed to read the session cookie from the headers.
        HttpClient httpClient = new HttpClient();
        // The client has no cookie, so no earlier session is sent. The new session is read from
        // result.headers below.
        HttpClientResponse result = httpClient.postForm("https://www.service.example/json/login.php", loginParams);

        if (StringUtils.isBlank(result.body)) {
            return new LoginResult(false, null, null, null);
        }

        JsonObject loginResponse = StringUtils.isNotBlank(result.body) ? (JsonObject) NetworkUtils.parse(result.body) : null;

        if (loginResponse == null) {
            Log.e("ApiWorker", "No response or cannot parse JSON Login");
            return new LoginResult(false, null, null, null);
        }
        Log.d("ApiWorker", "loginResponse  = " + loginResponse);

        // "success" must be present as a JSON boolean; the cast and the unboxing have no fallback.
        boolean success = (Boolean) loginResponse.get("success");
        // hash is null when absent and is passed on unchanged, whether the login succeeded or
        // failed.
        String hash = (String) loginResponse.get("hash");
        boolean newUser = false;
        // Starts empty rather than null, so a parsed response without a VMSessId cookie gives
        // sessionCookie "".
        String cookie = "";
        // "newuser" is read only after a failed login sent with loginStatus true. In every other
        // case newUser stays false.
        if (!success && loginStatus) {
            newUser = (Boolean) loginResponse.get("newuser");
        }

        // Find the session cookie among the response headers.
        Map<String, List<String>> headers = result.headers;
        // Stays null when there is no Set-Cookie header, which skips the value loop below.
        List<String> cookieValues = null;
        // Header names are matched ignoring case, because the case of "Set-Cookie" can vary
        // between responses.
        for (String key : headers.keySet()) {
            if (StringUtils.equalsIgnoreCase(key, "set-cookie")) {
                cookieValues = headers.get(key);
                // Only the first matching key is used. Its list holds every Set-Cookie value.
                break;
            }
        }

        if (cookieValues != null) {
            // StringUtils.startsWith is case-sensitive and needs no "=", so "vmsessid=x" is
            // skipped while "VMSessIdOld=x" would match.
            for (String value : cookieValues) {
                // If several values start with VMSessId, the last one wins. Attributes are cut at
                // the first ";", so "VMSessId=abc; path=/" becomes "VMSessId=abc".
                if (StringUtils.startsWith(value, "VMSessId")) {
                    cookie = StringUtils.substringBefore(value, ";");
                }
            }
        }

        // The arguments go in the order success, hash, sessionCookie, newUser, the same order as
        // the failure results above.
        return new LoginResult(success, hash, cookie, newUser);
    }

    /**
     * Static and cookieless. Returns false when the body is blank or unparsable, otherwise the
     * server's "success" value.
     */
    public static boolean confirmEmail(String email) throws IOException {
        // Only these two fields are sent. No cookie or session goes with this check.
        Map params = new HashMap();
        params.put("MM_insert", "checkemail");
        params.put("emailcheck", email);
        // The params map goes through fetchString rather than postForm, as in deleteChat.
        String result = new HttpClient().fetchString("https://www.service.example/json/confirmuser.php", params);
        JsonObject response = StringUtils.isNotBlank(result) ? (JsonObject) NetworkUtils.parse(result) : null;
        Boolean success = false;
        if (response == null) {
            Log.e("ApiWorker", "No response or cannot parse JSON Email Confirm");
        } else {
            success = (Boolean) response.get("success");
        }
        return success;
    }

    /**
     * Returns a string URL that represents a chat picture; does check whether the string is
     * blank (and returns null if it is).
     */
    public static synchronized String getChatPictureUrl(String filename) {

        // isBlank covers null, "" and whitespace, so "  " gives null rather than a URL that ends
        // in spaces.
        return StringUtils.isBlank(filename) ? null : "http://pictureschats.service.example/" + filename;
    }

    /**
     * Gets a chat with its comments and the user's profile.
     */
    public final ChatThread getChatThread(int chatId, boolean newComments) throws IOException {

        String getCommentsUrl = "https://www.service.example/json/viewcomments.php/" + String.valueOf(chatId);
        // newComments appends "/1/1", so chatId 42 ends the path in "/42/1/1". Otherwise the path
        // ends in "/42" with no position segment.
        if (newComments) {
            getCommentsUrl = "https://www.service.example/json/viewcomments.php/" + String.valueOf(chatId) + "/1/1";
        }

        String json = new HttpClient(cookie).fetchString(getCommentsUrl, null);
        // Created before the response check, but returned only when a response was parsed.
        ChatThread t = new ChatThread();
        Log.i("ApiWorker", getCommentsUrl + " = " + json);

        JsonObject response = StringUtils.isNotBlank(json) ? (JsonObject) NetworkUtils.parse(json) : null;
        // Unlike a missing array below, a missing response makes the whole result null.
        if (response == null) {
            Log.e("ApiWorker", "No response or cannot parse JSON Wall Response");
            return null;
        }

        JsonArray profiles = null;

        JsonArray chatArray;
        try {
            // A "chatInfo" value that is not an array throws on the cast and is logged. The catch
            // nulls it, so it is replaced by an empty array below.
            chatArray = (JsonArray) response.get("chatInfo");
        } catch (Exception e) {
            Log.e("ApiWorker", "Failed to parse JSON objects 'chat'", e);
            chatArray = null;
        }

        JsonArray commentArray;
        try {
            commentArray = (JsonArray) response.get("comments");
        } catch (Exception e) {
            Log.e("ApiWorker", "Failed to parse JSON object 'comments'", e);
            commentArray = null;
        }

        // Both arrays are defaulted before any row is read, so the loops below never see null.
        if (commentArray == null) {
            commentArray = new JsonArray();
        }
        if (chatArray == null) {
            chatArray = new JsonArray();
        }

        List chats = new ArrayList();
        List comments = new ArrayList();
        // Only the first chatInfo row is parsed, so chats holds zero or one Chat even when the
        // server sends more.
        if (chatArray.size() > 0) {
            chats.add(parseChat((JsonObject) chatArray.get(0)));
        }
        for (int i = 0; i < commentArray.size(); i++) {
            comments.add(parseComment((JsonObject) commentArray.get(i)));
        }

        // Deserialize the user profile
        try {
            profiles = (JsonArray) response.get("userProfile");
        } catch (Exception e) {
            Log.e("ApiWorker", "Failed to parse JSON object 'profile'", e);
            profiles = null;
        }

        if (profiles == null) {
            profiles = new JsonArray();
        }

        List thisUserProfile = new ArrayList();
        // Only the first profile row is used, so thisUserProfile holds a single UserProfile.
        if (profiles.size() > 0) {
            thisUserProfile.add(parseUser((JsonObject) profiles.get(0)));
            // profiles stays null when the response has no "userProfile" entry.
            t.profiles = thisUserProfile;
        }
        // comments and chats are always non-null here, though possibly empty, unlike profiles.
        t.comments = comments;
        t.chats = chats;
        return t;
    }

    /**
     * loggedIn appends "/1" to the path. Returns null when there is no response. Otherwise every
     * "chatList" row is parsed, and profiles is null when no "userProfile" entry is present.
     */
    public final ChatListResult getChatList(boolean loggedIn) throws IOException {

        String getChatListUrl = "https://www.service.example/json/viewchatlist.php";
        if (loggedIn) {
             getChatListUrl = "https://www.service.example/json/viewchatlist.php/1";
        }

        String json = new HttpClient(cookie).fetchString(getChatListUrl, null);

        Log.i("ApiWorker", getChatListUrl + " = " + json);

        // Dropped when the response is missing, so callers get null rather than an empty result.
        ChatListResult c = new ChatListResult();
        JsonObject response = StringUtils.isNotBlank(json) ? (JsonObject) NetworkUtils.parse(json) : null;
        if (response == null) {
            Log.e("ApiWorker", "No response or cannot parse JSON Wall Response");
            return null;
        }

        JsonArray profiles;
        JsonArray chatArray = null;
        try {
            // A "chatList" value that is not an array is caught and logged. chatArray then stays
            // null, becomes empty, and gives an empty chats list.
            chatArray = (JsonArray) response.get("chatList");
        } catch (Exception e) {
            Log.e("ApiWorker", "Failed to parse JSON objects 'chat'", e);
        }


        if (chatArray == null) {
            chatArray = new JsonArray();
        }
        List chats = new ArrayList();

        // Unlike getChatThread, every row goes through parseChat, in server order.
        for (int i = 0; i < chatArray.size(); i++) {
            chats.add(parseChat((JsonObject) chatArray.get(i)));
        }
        // chats is set before the profile is read, so a returned result always carries a list.
        c.chats = chats;

        // Deserialize the user profile
        try {
            profiles = (JsonArray) response.get("userProfile");
        } catch (Exception e) {
            Log.e("ApiWorker", "Failed to parse JSON object 'profile'", e);
            profiles = null;
        }

        if (profiles == null) {
            profiles = new JsonArray();
        }

        List thisUserProfile = new ArrayList();
        if (profiles.size() > 0) {
            thisUserProfile.add(parseUser((JsonObject) profiles.get(0)));
            c.profiles = thisUserProfile;
        }
        return c;
    }

    /**
     * Gets the latest pictures together with the user's profile.
     */
    public final PictureListResult getPictures(int position, boolean filter, double latitude, double longitude) throws IOException {

        // Returns null when there is no response. Unlike getChatList, profiles is always set,
        // holding the first "userProfile" entry, so the response is expected to contain one.
        HttpClient client = new HttpClient(cookie);

        // For example, filter true at latitude 12.5, longitude 7.25 and position 3 sends
        // user_login=true, latitude=12.5, longitude=7.25 and version=3.
        Map params = new HashMap();

        // The filter is sent only when true, and then always as "user_login=true".
        if (filter) {
            params.put("user_login", String.valueOf(filter));
        }

        // Both coordinates must be nonzero. A position exactly on the equator or the prime
        // meridian sends neither.
        if (Math.abs(latitude) > 0.0 && Math.abs(longitude) > 0.0) {
            params.put("latitude", String.valueOf(latitude));
            params.put("longitude", String.valueOf(longitude));
        }

        // position goes out under the name "version".
        params.put("version", String.valueOf(position));
        PictureListResult r = new PictureListResult();
        Log.d("ApiWorker", "Latitude= " + String.valueOf(latitude) );
        String json;
        if (params.size() > 0 ) {
            json = client.fetchString("https://www.service.example/json/picture.php", params);
        } else {
            json = client.fetchString("https://www.service.example/json/picture.php", null);
        }

        JsonObject response = StringUtils.isNotBlank(json) ? (JsonObject) NetworkUtils.parse(json) : null;
        if (response == null) {
            Log.e("ApiWorker", "No response or cannot parse JSON Wall Response");
            return null;
        }

        JsonArray profiles = null;

        JsonArray pictureList;
        try {
            // A "pictureList" value that is not an array is logged and nulled here. It becomes an
            // empty array after the profile is read.
            pictureList = (JsonArray) response.get("pictureList");
        } catch (Exception e) {
            Log.e("ApiWorker", "Failed to parse JSON objects 'pictureList'", e);
            pictureList = null;
        }
        Log.d("ApiWorker", "https://www.service.example/json/picture.php = " + json);

        // Deserialize the user profile
        try {
            profiles = (JsonArray) response.get("userProfile");
        } catch (Exception e) {
            Log.e("ApiWorker", "Failed to parse JSON object 'profile'", e);
            profiles = null;
        }

        if (profiles == null) {
            profiles = new JsonArray();
        }

        List thisUserProfile = new ArrayList();
        thisUserProfile.add(parseUser((JsonObject) profiles.get(0)));
        // Logged at error level as a trace of the parsed notify_missing value.
        Log.e("ApiWorker", "getNotifyMissing " + ((UserProfile) thisUserProfile.get(0)).notifyMissing);

        r.profiles = thisUserProfile;

        if (pictureList == null) {
            pictureList = new JsonArray();
        }

        List pictures = new ArrayList();
        for (int i = 0; i < pictureList.size(); i++) {

            // As in getComments, a row that is not a JSON object throws ClassCastException from
            // this cast.
            JsonObject pictureJson = (JsonObject) pictureList.get(i);

            // Some values are read but not kept.
            Picture picture = new Picture();
            // These values are cast straight to String, so they must come as JSON strings. The
            // nested user's user_id goes through toStringSafe instead.
            picture.pictureId = NumberUtils.parseIntSafe((String) pictureJson.get("picture_id"));
            NumberUtils.parseIntSafe((String) pictureJson.get("following"));
            picture.dateCreated = StringUtil.toStringSafe(pictureJson.get("date_created"));
            NumberUtils.parseIntSafe((String) pictureJson.get("picture_subscribe"));
            // The same user_id is read twice: once into picture.userId here, and once into the
            // per-row user below.
            picture.userId = NumberUtils.parseIntSafe((String) pictureJson.get("user_id"));
            picture.distance = StringUtil.toStringSafe(pictureJson.get("distance"));
            picture.caption = StringUtil.toStringSafe(pictureJson.get("caption"));
            NumberUtils.parseIntSafe((String) pictureJson.get("picture_views"));
            NumberUtils.parseIntSafe((String) pictureJson.get("picture_view_user"));
            NumberUtils.parseIntSafe((String) pictureJson.get("expire_time"));
            NumberUtils.parseIntSafe((String) pictureJson.get("position_start"));
            NumberUtils.parseIntSafe((String) pictureJson.get("comment_count"));
            NumberUtils.parseIntSafe((String) pictureJson.get("comment_new"));
            NumberUtils.parseIntSafe((String) pictureJson.get("badge_count"));

            UserProfile user = new UserProfile();
            user.userId = NumberUtils.parseIntSafe(StringUtil.toStringSafe(pictureJson.get("user_id")));
            user.username = StringUtil.toStringSafe(pictureJson.get("username"));
            NumberUtils.parseIntSafe(StringUtil.toStringSafe(pictureJson.get("block_check")));
            StringUtil.toStringSafe(pictureJson.get("picture_comment"));

            // picture_filename is the value that getPictureUrl appends to the picture host.
            picture.filename = StringUtil.toStringSafe(pictureJson.get("picture_filename"));

            pictures.add(picture);
        }
        // The logged size matches the list, since each row yields exactly one Picture.
        Log.e("ApiWorker", "pictureListSize: " + pictureList.size());

        // pictures matches pictureList one to one, in server order.
        r.pictures = pictures;
        return r;
    }

    /**
     * Three outcomes: null when the body is blank or unparsable, otherwise the server's "success"
     * value. blockFriend and addComment follow the same rule.
     */
    public final Boolean deleteChat(int chatId) throws IOException {

        Map params = new HashMap();

        // MM_insert is sent as "deletechat", the same field that the other write calls set to
        // their own values.
        params.put("MM_insert", "deletechat");
        params.put("delete_chat_id", String.valueOf(chatId));
        String json = new HttpClient(cookie).fetchString("https://www.service.example/json/deletechat.php", params);

        JsonObject response = StringUtils.isNotBlank(json) ? (JsonObject) NetworkUtils.parse(json) : null;
        Boolean deleted;
        if (response == null) {
            Log.e("ApiWorker", "No response or cannot parse JSON Delete Thread");
            deleted = null;
        } else {
            // Unboxed and then reboxed, so a parsed response gives Boolean.TRUE or Boolean.FALSE.
            deleted = ((Boolean) response.get("success")).booleanValue();
        }

        return deleted;
    }

    /**
     * Sent as a form POST. null means no usable response, as in deleteChat.
     */
    public final Boolean blockFriend(int userId) throws IOException {

        Map params = new HashMap();
        params.put("MM_insert", "blockfriend");
        // userId is sent as text, so 17 goes as "17".
        params.put("blockfriend_id", String.valueOf(userId));

        HttpClient http = new HttpClient(cookie);

        // Only the body of the form response is kept. Unlike in login, the headers are ignored.
        String json = http.postForm("https://www.service.example/json/managefriends.php", params).body;

        JsonObject response = StringUtils.isNotBlank(json) ? (JsonObject) NetworkUtils.parse(json) : null;
        Boolean success = response == null ? null : ((Boolean) response.get("success")).booleanValue();
        return success;
    }

    /**
     * Adds a comment to a chat, optionally with a picture file.
     */
    public final Boolean addComment(int chatId, String chatComment, File file) throws IOException {

        // Follows the same MM_insert pattern as the other writes, together with chat_id and the
        // escaped comment.
        Map params = new HashMap();

        params.put("MM_insert", "addcomment");
        params.put("chat_id", String.valueOf(chatId));
        // Each "&" is sent as "&amp;", so "a&b" goes as "a&amp;b".
        params.put("comment", chatComment.replace("&","&amp;"));

        Map files = new HashMap();
        // The entry is added even for a null file, but the files map is used only when file is
        // non-null.
        files.put("uploadedfile", file);

        JsonObject response;

        // Stays null only if the chosen post call returns null, and the check below treats that as
        // no response.
        HttpClientResponse result = null;

        HttpClient httpClient = new HttpClient(cookie);

        // Without a file the comment goes as a URL-encoded form. With one, it goes as
        // multipart/form-data with the file under "uploadedfile".
        if (file == null) {
            result = httpClient.postForm("https://www.service.example/json/addcomment.php", params);
        } else {
            result = httpClient.postMultipart("https://www.service.example/json/addcomment.php", params, files);
        }

        // A null result counts as no response, the same as a blank body.
        response = result != null && StringUtils.isNotBlank(result.body) ? (JsonObject) NetworkUtils.parse(result.body) : null;

        // Logs the parsed object rather than the raw body, so a failed parse logs null.
        Log.d("ApiWorker", "https://www.service.example/json/addcomment.php = " + response);
        Boolean submitted;
        if (response == null) {
            Log.e("ApiWorker", "No response or cannot parse JSON Add Comment");
            submitted = null;
        } else {
            submitted = ((Boolean) response.get("success")).booleanValue();
        }

        return submitted;
    }

    /**
     * Values pass through toStringSafe before parseIntSafe, so a field may arrive as a JSON string
     * or a JSON number. mimiPoints is kept as text.
     */
    private static UserProfile parseUser(JsonObject row) {

        // Some values are read but not kept.
        UserProfile user = new UserProfile();
        user.userId = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("user_id")));
        user.username = StringUtil.toStringSafe(row.get("username"));
        StringUtil.toStringSafe(row.get("email"));
        NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("block_check")));
        NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("msg_indicator")));
        StringUtil.toStringSafe(row.get("msg_title"));
        StringUtil.toStringSafe(row.get("msg_text"));
        // Fields such as user_type, gender and the show_ flags are all stored as ints. Callers
        // interpret their values.
        user.userType = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("user_type")));
        user.notifyMissing = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("notify_missing")));
        NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("new_user")));
        user.newChats = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("new_chats")));
        user.newMimis = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("new_mimis")));
        // mimi_points stays text, so a value such as "1.5" is kept exactly as sent.
        user.mimiPoints = StringUtil.toStringSafe(row.get("mimi_points"));
        user.postNew = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("post_new")));
        user.gender = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("gender")));
        user.showMales = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("show_males")));
        user.showFemales = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("show_females")));
        user.showCamera = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("show_camera")));

        return user;
    }

    /**
     * Used for both chatInfo and chatList rows, so the two arrays must share these field names.
     */
    private static Chat parseChat(JsonObject row) {

        Chat chat = new Chat();
        chat.chatId = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("chat_id")));
        chat.userId = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("user_id")));
        chat.username = StringUtil.toStringSafe(row.get("username"));
        chat.lastComment = StringUtil.toStringSafe(row.get("last_comment"));
        chat.dateCreated = StringUtil.toStringSafe(row.get("date_created"));
        // pictureFilename is the one that ChatAdapter turns into a picture URL. pictureFilename1
        // is kept alongside it.
        chat.pictureFilename = StringUtil.toStringSafe(row.get("picture_filename"));
        chat.pictureFilename1 = StringUtil.toStringSafe(row.get("picture_filename_1"));
        // "comment_new" is cast directly to String. commentNew is true only when it parses to
        // exactly 1.
        chat.commentNew = NumberUtils.parseIntSafe((String) row.get("comment_new")) == 1;

        return chat;
    }

    /**
     * Reads ids, comment text, date and picture filename from one "comments" row.
     */
    private static Comment parseComment(JsonObject row) {
        // Used by both getComments and getChatThread, so the comment rows of both responses must
        // share these field names.
        Comment comment = new Comment();
        comment.userId = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("user_id")));
        comment.commentId = NumberUtils.parseIntSafe(StringUtil.toStringSafe(row.get("comment_id")));
        comment.chatComment = StringUtil.toStringSafe(row.get("chat_comment"));
        comment.dateCreated = StringUtil.toStringSafe(row.get("date_created"));
        comment.pictureFilename = StringUtil.toStringSafe(row.get("picture_filename"));

        return comment;
    }
}
