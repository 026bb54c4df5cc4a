/*
 * Gives its view an oval outline that fills the view's bounds.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.zalvevex.android.app.PictureViewActivity;

/**
 * Round outline for the share button.
 */
public final class OvalOutlineProvider extends ViewOutlineProvider {

    public OvalOutlineProvider(PictureViewActivity owner) {
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // Recomputed from the current size on each call. A square view gets a circle, a 120×80
        // view an ellipse.
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
