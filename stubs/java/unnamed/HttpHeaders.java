package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the image loader library's response headers: names match case-insensitively.
 */
public final class HttpHeaders
{
    private final Map<String, List<String>> fields;

    HttpHeaders(Map<String, List<String>> fields)
    {
        this.fields = fields;
    }

    /** The first value of the header, or null when absent. */
    public String get(String name)
    {
        for (Map.Entry<String, List<String>> field : fields.entrySet())
        {
            if (name.equalsIgnoreCase(field.getKey()) && !field.getValue().isEmpty())
                return field.getValue().get(0);
        }
        return null;
    }
}
