/*
 * Adapts a list of Chat objects for a ChatListActivity, reusing recycled rows and setting their
 * text, typeface, tag and picture again on each getView call. The list is held by reference, so
 * the caller must notify the adapter after changing it.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.android.R;
import com.zalvevex.android.app.ChatListActivity;

import java.util.List;

/**
 * One row per Chat: the partner's picture, and the partner's name, last comment and date in
 * infoText, bold while unread. infoText carries its Chat as the tag and opens it on a tap; a long
 * press reaches menuHost when one is set.
 */
public final class ChatAdapter extends BaseAdapter {

    public ChatListActivity activity;
    /**
     * Public and read on every getView, so rows bound before it is set get no long-click listener.
     */
    public View.OnLongClickListener menuHost;
    private List chats;

    public ChatAdapter(ChatListActivity activity, List chats, int screenWidth, int screenSize) {
        this.activity = activity;
        this.chats = chats;
    }

    @Override
    public final int getCount() {
        return chats.size();
    }

    @Override
    public final Object getItem(int position) {
        return chats.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, which is why every field below is set again for the
        // new chat.
        View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.chat_row, parent, false);
        Chat chat = (Chat) chats.get(position);

        TextView infoText = (TextView) row.findViewById(R.id.infoText);
        infoText.setText(chat.username + "\n" + chat.lastComment + "\n" + chat.dateCreated);
        infoText.setTypeface(null, chat.commentNew ? Typeface.BOLD : Typeface.NORMAL);
        infoText.setTag(chat);
        // The activity itself is the OnClickListener, and it can read the Chat from the view's
        // tag.
        infoText.setOnClickListener(activity);
        if (menuHost != null) {
            infoText.setOnLongClickListener(menuHost);
        }

        // A blank filename gives a null URL from getChatPictureUrl, which is what the loader
        // receives in that case.
        CacheProvider.with((ImageView) row.findViewById(R.id.chatPicture))
                .placeholder(R.drawable.background_green)
                .error(R.drawable.mimi_home_logo)
                .load(ApiWorker.getChatPictureUrl(chat.pictureFilename));
        return row;
    }
}
