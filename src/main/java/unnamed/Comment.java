package unnamed;

/**
 * Results being returned from the ApiWorker for chat comments are parsed into this object.
 */
public final class Comment {

    /**
     * Filled field by field by ApiWorker.parseComment from one "comments" row.
     */
    public int commentId;

    public int userId;

    public String userName;

    public String dateCreated;

    public String pictureFilename;

    public String chatComment;
}
