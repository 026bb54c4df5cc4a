/*
 * Gallery adapter that shows one fixed-size, cropped ImageView per Picture. Views handed back by
 * the Gallery are reused. Images load through the cache provider, with placeholder and error
 * drawables.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalvevex.android.R;

import java.util.List;

/**
 * One ImageView per Picture, width by height, loaded through the image loader from the picture's
 * URL.
 */
public final class PictureGalleryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list whose elements must be Picture, since getView casts them. It may be null only while
     * nothing asks for items.
     */
    private List pictures;
    private int width, height;

    public PictureGalleryAdapter(Context context, List pictures, int width, int height, int spacing, float scale) {
        this.context = context;
        this.pictures = pictures;
        this.width = width;
        this.height = height;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the Gallery asks for no views.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public final Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is an ImageView, and makes a new one otherwise.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Set on every call, because a recycled view may carry another size. Gallery.LayoutParams
        // is the type a Gallery parent expects.
        imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
        // Fills the whole box and crops the overflow. For example, a 400×300 image in a 200×200
        // box is scaled to about 267×200, and about 33 px are cut from each side.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CacheProvider.with(imageView)
                .placeholder(R.drawable.background_green)
                .error(R.drawable.mimi_home_logo)
                .load(ApiWorker.getPictureUrl((Picture) pictures.get(position)));
        return imageView;
    }
}
