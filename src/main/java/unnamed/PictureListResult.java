/*
 * Pairs a typed list of user profiles with a raw, untyped pictures list.
 */
package unnamed;

import java.util.List;

public final class PictureListResult {

    public List<UserProfile> profiles;

    public List pictures;
}
