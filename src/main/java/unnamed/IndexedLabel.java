package unnamed;

/**
 * The Class IndexedLabel.
 */
public final class IndexedLabel
{
    
    /** The index. */
    public final int    index;
    
    /** The label. */
    public final String label;
    
    /**
     * Instantiates a new indexed label.
     *
     * @param index the index
     * @param label the label
     */
    IndexedLabel(int index, String label)
    {
        // Both fields are final, so an instance never changes. Only this package can create
        // instances.
        this.index = index;
        this.label = label;
    }
}
