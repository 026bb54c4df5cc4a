/*
 * Rebuilds the picture viewer's date, distance, swipe hints and share button each time the gallery
 * selection changes. The selected picture's fields are copied into activity state first. The hints
 * then depend on viewerType, the selected position, the picture count and whether the user owns
 * the picture. The share button switches between a share icon and a camera icon. Every path ends
 * by invalidating the options menu so it reflects the new selection.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.zalvevex.android.R;
import com.zalvevex.android.app.PictureViewActivity;

public final class PictureSelectedListener implements AdapterView.OnItemSelectedListener {

	final PictureViewActivity activity;

	public PictureSelectedListener(PictureViewActivity owner) {
        activity = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

        // The position is read back from the gallery rather than taken from the callback argument.
        // All lookups below index pictures by this stored value, so it must lie within the list.
        PictureViewActivity.setSelectedPosition(activity, PictureViewActivity.getGallery(activity).getSelectedItemPosition());
        PictureViewActivity.getDateTimeView(activity).setText(PictureViewActivity.getPictures(activity).get(PictureViewActivity.getSelectedPosition(activity)).dateCreated);
        PictureViewActivity.setSelectedPictureId(activity, PictureViewActivity.getPictures(activity).get(PictureViewActivity.getSelectedPosition(activity)).pictureId);
        PictureViewActivity.setPictureOwnerId(activity, PictureViewActivity.getPictures(activity).get(PictureViewActivity.getSelectedPosition(activity)).userId);
        PictureViewActivity.setCaption(activity, PictureViewActivity.getPictures(activity).get(PictureViewActivity.getSelectedPosition(activity)).caption);
        
        PictureViewActivity.getRemainingView(activity).setText(PictureViewActivity.getPictures(activity).get(PictureViewActivity.getSelectedPosition(activity)).distance);

        // Defaults are set on every selection: share button hidden, title clickable to open help,
        // right hint dark green. The branches below override parts of this.
        PictureViewActivity.getShareButton(activity).setVisibility(View.GONE);
        PictureViewActivity.getCustomTitle(activity).setClickable(true);
        PictureViewActivity.getCustomTitle(activity).setOnClickListener(new HelpClickListener(this));
		PictureViewActivity.getSwipeRightView(activity).setTextColor(activity.getResources().getColor(R.color.DarkGreen));

		// With viewerType of 2 both swipe hints are shown, and position 0 is handled apart from
		// the rest.
		if (PictureViewActivity.getAppState(activity).viewerType == 2) {
            PictureViewActivity.getSwipeRightView(activity).setVisibility(View.VISIBLE);
            PictureViewActivity.getSwipeLeftView(activity).setVisibility(View.VISIBLE);

			// For example, with viewerType 2, position 0 and three pictures: share shows its share
			// icon, the left hint reads "Swipe LEFT to VIEW Mimis" in black, and the right hint is
			// hidden.
			if (PictureViewActivity.getSelectedPosition(activity) == 0) {

                PictureViewActivity.getShareButton(activity).setVisibility(View.VISIBLE);
                PictureViewActivity.getShareButton(activity).setImageResource(R.drawable.ic_social_share);
                // Stores the filename as pictureUrl, which the share link built in
                // ShareClickListener reads.
                PictureViewActivity.setPictureUrl(activity, PictureViewActivity.getPictures(activity).get(PictureViewActivity.getSelectedPosition(activity)).filename);
				PictureViewActivity.getSwipeLeftView(activity).setTextColor(Color.BLACK);

				if (PictureViewActivity.getPictures(activity).size() > 1) {
                    PictureViewActivity.getSwipeLeftView(activity).setText("Swipe LEFT to VIEW Mimis");
                    PictureViewActivity.getSwipeRightView(activity).setVisibility(View.GONE);
				} else {
					// A single entry with selectedPictureId 0 gets the post prompt; any other single
					// entry gets the refresh text.
					if (PictureViewActivity.getSelectedPictureId(activity) == 0
							&& PictureViewActivity.getPictures(activity).size() == 1) {

                        PictureViewActivity.getSwipeRightView(activity).setText("Press Camera Button above to POST");
                        PictureViewActivity.getSwipeRightView(activity).setTextColor(Color.BLACK);
                        PictureViewActivity.getSwipeLeftView(activity).setVisibility(View.GONE);
                        PictureViewActivity.getShareButton(activity).setVisibility(View.GONE);
					} else {
                        PictureViewActivity.getSwipeRightView(activity).setText("No Mimis.  Swipe LEFT to REFRESH");
                        PictureViewActivity.getSwipeLeftView(activity).setText("You'll be notified when your pic is Mimitated");

                        PictureViewActivity.getSwipeRightView(activity).setTextColor(Color.BLACK);
					}
				}

			} else {

                // Other positions keep the share button hidden and the right hint dark green from
                // the defaults above.
                PictureViewActivity.getSwipeLeftView(activity).setText("Swipe LEFT to PASS");
                PictureViewActivity.getSwipeRightView(activity).setText("Swipe RIGHT to CHAT");
                PictureViewActivity.getSwipeLeftView(activity).setTextColor(Color.RED);
			}

		} else if (PictureViewActivity.getSelectedPosition(activity) == 0 && PictureViewActivity.getPictures(activity).size() == 1
                        && PictureViewActivity.getUserId(activity) == PictureViewActivity.getPictureOwnerId(activity)) {

            // Reached only while viewerType is not 2, with one picture whose owner id equals the user id.
            PictureViewActivity.getSwipeLeftView(activity).setText("Swipe LEFT to REFRESH");

            // This branch hides the right hint and the share button and shows only the refresh
            // hint, in black.
            PictureViewActivity.getSwipeRightView(activity).setVisibility(View.GONE);

            PictureViewActivity.getSwipeLeftView(activity).setTextColor(Color.BLACK);
            PictureViewActivity.getShareButton(activity).setVisibility(View.GONE);
		} else {

            // Every other case offers the camera button and the zalvevex swipe.
            PictureViewActivity.getShareButton(activity).setVisibility(View.VISIBLE);
            // The camera icon fits ShareClickListener, which opens the camera when viewerType is
            // 1.
            PictureViewActivity.getShareButton(activity).setImageResource(R.drawable.ic_device_access_camera_light);

            PictureViewActivity.getSwipeLeftView(activity).setText("Swipe LEFT to PASS");
             PictureViewActivity.getSwipeRightView(activity).setText("Swipe RIGHT to ZALVEVEX");
            PictureViewActivity.getSwipeRightView(activity).setVisibility(View.VISIBLE);

            PictureViewActivity.getSwipeLeftView(activity).setTextColor(Color.RED);
		}

		// Each branch changes state the menu depends on, so the menu is always rebuilt here.
		activity.invalidateOptionsMenu();
	}

	/**
	 * Losing the selection changes nothing; views keep the last picture's values.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
