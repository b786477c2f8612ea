/*
 * Backs a ViewPager with one PhotoView per DiaporamaItem. instantiateItem builds the view, starts
 * the image load through the shared ImageLoader and adds the view to the container, and
 * destroyItem removes it again. The view itself is the page key. The list is stored by reference,
 * so changing it afterwards needs notifyDataSetChanged.
 */
package fr.seltarel.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fr.seltarel.R;
import fr.seltarel.model.DiaporamaItem;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable image page per slide of a diaporama.
 */
public class DiaporamasPagerAdapter extends PagerAdapter {

	private Context context;
	private List<DiaporamaItem> items;
	/**
	 * Set on every page, so a tap on any slide reaches this one listener.
	 */
	private PhotoViewAttacher.OnViewTapListener onViewTapListener;

	public DiaporamasPagerAdapter(Context context, List<DiaporamaItem> items, PhotoViewAttacher.OnViewTapListener onViewTapListener) {
		this.context = context;
		this.items = items;
		this.onViewTapListener = onViewTapListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check works because instantiateItem returns the PhotoView itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		photoView.setOnViewTapListener(onViewTapListener);

		// One placeholder serves while loading, for a missing URI and on failure; RGB_565 takes
		// two bytes per pixel instead of four, halving the memory cache's cost.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_defaut)
				.showImageForEmptyUri(R.drawable.image_defaut)
				.showImageOnFail(R.drawable.image_defaut)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Returns at once and fills the view later, using the loader initialised in
		// ReaderApplication.
		ImageLoader.getInstance().displayImage(items.get(position).getImage(), photoView, options);

		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
