/*
 * A single-method callback that supplies a fallback for a failed location lookup.
 */
package unnamed;

/**
 * Told when no location could be had.
 */
public interface LocationUpdateListener {

    void onLocationFailedFallback();
}
