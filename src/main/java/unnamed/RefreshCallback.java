/*
 * Lets a type serve as a SwipeRefreshLayout listener by implementing only refresh.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull to refresh listener: SwipeRefreshLayout's onRefresh runs refresh.
 */
public interface RefreshCallback extends SwipeRefreshLayout.OnRefreshListener {

    void refresh();

    @Override
    default void onRefresh() {
        refresh();
    }
}
