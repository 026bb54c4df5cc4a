/*
 * Keeps an editable text free of line breaks by deleting every newline after each change. The
 * owner passed in is not kept, and the other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvevex.android.app.SaveNewPicture;

public final class NewlineStripWatcher implements TextWatcher {
    public NewlineStripWatcher(SaveNewPicture owner) {	
    }

    // Removes every newline from the edited text
    public final void afterTextChanged(Editable editable) {
        // Scanning from the end means a deletion never shifts a position still to be checked. For
        // "a\nb", i=3 sees 'b', i=2 removes the newline to give "ab", and i=1 sees 'a'.
        for (int i = editable.length(); i > 0; i--)
            // A replace runs this watcher again, which can shorten the text below i.
            if (i <= editable.length() && editable.subSequence(i - 1, i).toString().equals("\n"))
                editable.replace(i - 1, i, "");

    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
