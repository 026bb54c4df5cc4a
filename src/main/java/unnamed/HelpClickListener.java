/*
 * On click, opens the getting-started help page titled "Help" in the activity reached through the
 * PictureSelectedListener's package-private field.
 */
package unnamed;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {

	private PictureSelectedListener owner;

	HelpClickListener(PictureSelectedListener owner) {
        this.owner = owner;
	}

	@Override
	public final void onClick(View v) {

		owner.activity.openWebView("http://www.photoapp.example/info/getstarted.php",
				"Help");
	}

}
