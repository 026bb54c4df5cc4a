/*
 * Fills a list with one row per comment and recycles rows the list hands back. The tint and the
 * picture's visibility are set on every call, both ways. This matters because a recycled row still
 * carries the last comment's background and visibility.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.android.R;
import com.zalvevex.android.app.CommentViewActivity;

import java.util.List;

/**
 * One row per Comment: the author's avatar (userName holds its file name), the text and date, and
 * the attached picture, which carries its Comment as the tag and opens full size on a tap. The
 * current user's own comments get a tinted row.
 */
public final class CommentAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to listen for picture taps, so it must implement
     * View.OnClickListener.
     */
    public CommentViewActivity activity;
    /**
     * Raw list. Every element must be a Comment, because getView casts it without checking.
     */
    private List comments;

    public CommentAdapter(CommentViewActivity activity, List comments, float density, int fontSize, float screenWidth, float screenHeight) {
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public final int getCount() {
        return comments.size();
    }

    @Override
    public final Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the list offers and inflates comment_row only when there is none.
        View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.comment_row, parent, false);
        Comment comment = (Comment) comments.get(position);
        // Needs a current user with at least one profile, since the id is read from
        // profiles.get(0). Both ids are ints, so == compares values.
        boolean own = comment.userId == SessionManager.getCurrentUser().profiles.get(0).userId;

        row.setBackgroundColor(own ? Color.rgb(220, 240, 220) : Color.TRANSPARENT);
        ((TextView) row.findViewById(R.id.commentText)).setText(comment.chatComment + "\n" + comment.dateCreated);
        // The avatar goes through the same URL builder as the picture, keyed by comment.userName.
        CacheProvider.with((ImageView) row.findViewById(R.id.commentUserPicture))
                .placeholder(R.drawable.background_green)
                .error(R.drawable.mimi_home_logo)
                .load(ApiWorker.getChatPictureUrl(comment.userName));

        ImageView picture = (ImageView) row.findViewById(R.id.commentPicImage);
        // The tag is how the activity's onClick finds out which comment's picture was tapped.
        picture.setTag(comment);
        picture.setOnClickListener(activity);
        // A blank file name hides the picture. The load below still runs and only fills the hidden
        // view.
        picture.setVisibility(StringUtils.isBlank(comment.pictureFilename) ? View.GONE : View.VISIBLE);
        CacheProvider.with(picture)
                .placeholder(R.drawable.background_green)
                .error(R.drawable.background_green)
                .load(ApiWorker.getChatPictureUrl(comment.pictureFilename));
        return row;
    }
}
