/*
 * Backs a view pager with one ImageView per Photos entry, built when the pager asks for a page and
 * removed when the pager drops it. Each page's picture is fetched asynchronously by the shared
 * Universal Image Loader instance that the constructor configures, so a page shows blank until its
 * download finishes.
 */
package com.evreren.parkfinder.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evreren.parkfinder.entities.Photos;
import com.evreren.parkfinder.util.VarUtil;

import java.util.ArrayList;

/**
 * One page per photo of a place, each an image loaded from the photo service by its reference.
 */
public class PlacePhotosAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<Photos> photosList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PlacePhotosAdapter(Context c, ArrayList<Photos> photosList) {
		this.context = c;
		this.photosList = photosList;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(c));
		// cacheOnDisc keeps downloaded photos on storage, so paging back to one does not fetch it
		// again.
		options = new DisplayImageOptions.Builder().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return photosList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		// Builds the photo service URL from the configured base, a fixed width of 600 and this
		// photo's reference, with the key taken from VarUtil.
		String imageUrl = VarUtil.googleImageUrl + "maxwidth=600&photoreference="
				+ photosList.get(position).getPhotoReference() + "&sensor=true&key=" + VarUtil.googleApiKey;
		imageLoader.displayImage(imageUrl, image, options);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key that instantiateItem returns is the ImageView itself, so an identity
		// comparison matches a page to its view.
		return view == object;
	}
}
