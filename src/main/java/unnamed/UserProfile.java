/*
 * Plain holder with public fields, filled one by one from a parsed user row.
 */
package unnamed;

/**
 * The user's profile and counts, as ApiWorker.parseUser reads them from a user row.
 */
public final class UserProfile {

    public int userId;
    public String username;
    public int userType;
    public int notifyMissing;
    public int newChats;
    public int newMimis;
    /**
     * Kept as a String, unlike the other counts.
     */
    public String mimiPoints;
    public int postNew;
    public int gender;
    public int showMales;
    public int showFemales;
    public int showCamera;
}
