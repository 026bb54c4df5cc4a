/*
 * obtain makes a new, unattached fragment on every call, whereas Play services finds or adds one
 * fragment per activity.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseArray;

/**
 * Stand-in for Google Play services' fragment that keeps loader-managed clients, one
 * ClientLoader per id. The app never asks for one (ClientBuilder.loaderId stays -1).
 */
public final class ClientLoaderFragment extends Fragment implements LoaderManager.LoaderCallbacks<ApiClient>
{
    public final SparseArray<ClientInfo> clientInfos = new SparseArray<>();

    public static ClientLoaderFragment obtain(FragmentActivity activity)
    {
        return new ClientLoaderFragment();
    }

    public ClientLoader getLoader(int id)
    {
        return (ClientLoader) getLoaderManager().<ApiClient>getLoader(id);
    }

    @Override
    public Loader<ApiClient> onCreateLoader(int id, Bundle args)
    {
        return new ClientLoader(getActivity(), clientInfos.get(id).client);
    }

    @Override
    public void onLoadFinished(Loader<ApiClient> loader, ApiClient client)
    {
    }

    @Override
    public void onLoaderReset(Loader<ApiClient> loader)
    {
    }
}
