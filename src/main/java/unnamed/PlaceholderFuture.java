package unnamed;

/**
 * The Class PlaceholderFuture.
 */
final class PlaceholderFuture extends LoadFuture {}
