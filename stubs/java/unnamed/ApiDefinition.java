package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Google Play services' API token (LocationApis.api) and the scopes it needs.
 */
public final class ApiDefinition
{
    public final Collection<String> scopes = new ArrayList<>();
}
