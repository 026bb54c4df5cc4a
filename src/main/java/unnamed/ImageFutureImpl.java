/*
 * A LoadFuture that can be created only through the byte constructor, whose argument is ignored.
 */
package unnamed;

/**
 * The Class ImageFutureImpl.
 */
final class ImageFutureImpl extends LoadFuture {
    private ImageFutureImpl() {}

    ImageFutureImpl(byte b) {
        this();
    }
}
