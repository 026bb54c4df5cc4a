package unnamed;

import com.zalvevex.android.app.CommentViewActivity;

/**
 * The Class CommentViewRefreshCallback. Reloads the comment view when invoked.
 */
public final class CommentViewRefreshCallback implements RefreshCallback {
    
    /** The activity. */
    private CommentViewActivity activity;
    
    /**
     * Instantiates a new comment view refresh callback.
     *
     * @param act the act
     */
    public CommentViewRefreshCallback(CommentViewActivity act){
        activity = act;
    }
    
    /* (non-Javadoc)
     * @see unnamed.RefreshCallback#refresh()
     */
    @Override
    public final void refresh() {
        // Delegates to the activity's loadComments. This callback holds no state other than the
        // activity reference.
        CommentViewActivity.loadComments(activity);
    }
}
