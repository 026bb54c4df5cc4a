package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalvevex.android.R;
import com.zalvevex.android.app.CommentViewActivity;

/**
 * The Class AttachMenuItemListener. Used to define the onClick operations for the picture menu items
 * in the conversation popup menu.
 */
final class AttachMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    
    /** The owner. */
    private AttachMenuClickListener owner;
    
    /**
     * Instantiates a new attach menu item listener.
     *
     * @param listener the listener
     */
    AttachMenuItemListener(AttachMenuClickListener listener){
        owner = listener;
    }
    
    /* (non-Javadoc)
     * @see android.widget.PopupMenu.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemClick(MenuItem item){
        // Returns true for every item, including ids not handled here, so the click always counts
        // as consumed.
        switch (item.getItemId()) {
        case R.id.chat_picture_select:
            CommentViewActivity.startPickImage(owner.activity);
            break;
        case R.id.chat_picture_take:
            CommentViewActivity.startCameraCapture(owner.activity);
            break;
        }
        return true;
    }
}
