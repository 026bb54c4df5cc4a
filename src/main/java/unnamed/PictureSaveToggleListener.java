/*
 * Mirrors a checkbox into SaveNewPicture's save-to-gallery flag and swaps the description text to
 * match. Checked sets the flag to true with the picture_save text; unchecked sets false with
 * picture_no_save.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalvevex.android.R;
import com.zalvevex.android.app.SaveNewPicture;

public final class PictureSaveToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private SaveNewPicture activity;

    public PictureSaveToggleListener(SaveNewPicture owner) {
        activity = owner;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
        	SaveNewPicture.setSaveToGallery(activity, true);
        	SaveNewPicture.getSaveDescription().setText(activity.getString(R.string.picture_save));
        } else {
        	SaveNewPicture.setSaveToGallery(activity, false);
        	SaveNewPicture.getSaveDescription().setText(activity.getString(R.string.picture_no_save));
        }
    }

}
