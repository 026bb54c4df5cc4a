/*
 * Builds a form body by appending strings exactly as given.
 */
package unnamed;

/**
 * Collects the encoded name=value pairs of a form body.
 */
public final class ParamBuilder {

    private final StringBuilder sb = new StringBuilder();

    /**
     * Adds nothing of its own: the caller supplies the separators and the encoding. Returns this
     * for chaining.
     */
    public final ParamBuilder add(String s) {
        sb.append(s);
        return this;
    }

    @Override
    public final String toString() {
        return sb.toString();
    }
}
