package unnamed;

/**
 * Stand-in for the image loader library's cancellable load.
 */
public interface Loadable
{
    boolean cancel();

    boolean isCancelled();
}
