package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvevex.android.app.CommentViewActivity;

/**
 * The Class CommentTextWatcher. Enables the send button only while the comment field contains text.
 */
public final class CommentTextWatcher implements TextWatcher {
    
    /** The activity. */
    private CommentViewActivity activity;
    
    /**
     * Instantiates a new comment text watcher.
     *
     * @param currentCommentView the current comment view
     */
    public CommentTextWatcher(CommentViewActivity currentCommentView){
        activity = currentCommentView;
    }
    
    /* (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public final void afterTextChanged(Editable s){}

    /* (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after){}
    
    /* (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count){
        // Reads the field through the activity rather than the s argument. Any character,
        // including whitespace, enables sending. The check runs on every change, so clearing the
        // field disables the button.
        if (CommentViewActivity.getCommentInput(activity).getText().length() > 0) {
            CommentViewActivity.getSendButton().setEnabled(true);
        }
        else {
            CommentViewActivity.getSendButton().setEnabled(false);
        }
    }
}
