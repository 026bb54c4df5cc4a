package unnamed;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.zalvevex.android.R;
import com.zalvevex.android.app.CommentViewActivity;

/**
 * The Class AttachMenuClickListener. Used to show the PopupMenu for picture attachments in the conversation
 * page.
 */
public final class AttachMenuClickListener implements View.OnClickListener {
    
    /** The activity. */
    final CommentViewActivity activity;
    
    /**
     * Instantiates a new attach menu click listener.
     *
     * @param currentCommentView the current comment view
     */
    public AttachMenuClickListener(CommentViewActivity currentCommentView){
        // Package-private and final so AttachMenuItemListener can reach the activity through its
        // owner reference.
        activity = currentCommentView;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v){
        // A new popup is built on every click, anchored to the attach button.
        PopupMenu popupMenu = new PopupMenu(activity, CommentViewActivity.getCameraButton());
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_chat_picture, popupMenu.getMenu());
        // The item listener receives this listener rather than the activity and reads the activity
        // from it.
        popupMenu.setOnMenuItemClickListener(new AttachMenuItemListener(this));
        popupMenu.show();
    }
}
