/*
 * Calls ApiWorker directly, with no activities involved, and reads the results against
 * StandInServer's state. It checks how login yields the cookie and hash, that a blank reply comes
 * back as null, and which calls go as GET, form POST or multipart. Request shapes are read from
 * server.lastRequest, which records the method and content type of the latest request.
 */
package com.zalvevex.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import standin.StandInServer;
import unnamed.ApiWorker;
import unnamed.ChatListResult;
import unnamed.LoginResult;
import unnamed.UserProfile;

/** The rules the jobs rest on in ApiWorker and HttpClient, against the stand-in server. */
public class ApiWorkerTest extends AppTest {

    @Test
    public void loginTakesSessionCookieAndHash() throws Exception {
        StandInServer.User ann = server.addUser("ann@example.com", "secret1", "ann");

        LoginResult login = ApiWorker.login("ann@example.com", "secret1", false);

        assertTrue(login.success);
        assertEquals(ann.hash, login.hash);
        // The cookie is cut before its attributes and names the server's session for ann.
        assertTrue(login.sessionCookie.startsWith("VMSessId="));
        // The text after the VMSessId= prefix must be the key under which the server filed ann's
        // session; assertSame shows it is her very record.
        assertSame(ann, server.sessions.get(login.sessionCookie.substring("VMSessId=".length())));
        // Sent back as the Cookie header, it opens ann's own data.
        ChatListResult chats = new ApiWorker(login.sessionCookie).getChatList(true);
        // The first profile in the chat list carries the caller's own id, which shows the cookie
        // selected ann.
        assertEquals(ann.id, ((UserProfile) chats.profiles.get(0)).userId);

        // A wrong password gives success false, an empty cookie rather than null, and newUser
        // false, even though the last argument is true here.
        LoginResult wrong = ApiWorker.login("ann@example.com", "nope", true);
        assertFalse(wrong.success);
        assertEquals("", wrong.sessionCookie);
        assertFalse(wrong.newUser);
    }

    @Test
    public void blankReplyCountsAsNoResponse() throws Exception {
        // This session id is unknown to the server. Each call must return null, not an empty
        // result or false.
        ApiWorker api = new ApiWorker("VMSessId=expired");

        assertNull(api.getChatList(true));
        assertNull(api.getChatThread(1, false));
        assertNull(api.deleteChat(1));
    }

    @Test
    public void getWithoutParametersAndFormPostWithThem() throws Exception {
        StandInServer.User ann = server.addUser("ann@example.com", "secret1", "ann");
        StandInServer.User bob = server.addUser("bob@example.com", "secret2", "bob");
        StandInServer.Chat chat = server.addChat(bob, server.addPicture(ann, 0, "hi"));
        ApiWorker api = new ApiWorker(server.newSession(ann));

        assertEquals(1, api.getChatList(true).chats.size());
        // GET null means the list request went out with no Content-Type, so its parameters travel
        // in the URL.
        assertEquals("GET null", server.lastRequest);

        assertTrue(api.deleteChat(chat.id));
        assertEquals("POST application/x-www-form-urlencoded", server.lastRequest);
        assertTrue(chat.deleted);
    }

    @Test
    public void commentWithPictureGoesAsMultipart() throws Exception {
        StandInServer.User ann = server.addUser("ann@example.com", "secret1", "ann");
        StandInServer.User bob = server.addUser("bob@example.com", "secret2", "bob");
        StandInServer.Chat chat = server.addChat(bob, server.addPicture(ann, 0, "hi"));
        File picture = File.createTempFile("reply", ".jpg");
        // The bytes include a zero and a CR LF pair. They must reach server.files unchanged, so
        // the file part has to be sent byte for byte.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 0, '\r', '\n', 1, 2, 3};
        Files.write(picture.toPath(), bytes);

        assertTrue(new ApiWorker(server.newSession(bob)).addComment(chat.id, "look & see", picture));

        assertTrue(server.lastRequest.startsWith("POST multipart/form-data; boundary="));
        StandInServer.Comment comment = server.comments.get(server.comments.size() - 1);
        assertEquals(bob.id, comment.userId);
        // The & would split the text if it went unescaped into a URL-encoded body; it must arrive
        // whole in the multipart field.
        assertEquals("look & see", comment.text);
        assertArrayEquals(bytes, server.files.get(comment.filename));
    }
}
