/*
 * Plain mutable holder for one chat: ids, username, last comment, creation date, picture filenames
 * and new-comment flag.
 */
package unnamed;

/** Model representing a chat. */
public final class Chat {

    public int chatId;

    public int userId;

    public String username;

    public String lastComment;

    public String dateCreated;

    public String pictureFilename;

    public String pictureFilename1;

    public boolean commentNew;
}
