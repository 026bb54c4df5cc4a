package unnamed;

/**
 * Holds only the fields getPictures keeps; filename feeds ApiWorker.getPictureUrl.
 */
public final class Picture {

    public int pictureId;

    public String dateCreated;

    public String filename;

    public int userId;

    public String distance;

    public String caption;

}
