/*
 * List adapter that shows one review per row with the author's name, the review text and the
 * author's rating. It reuses LVHolder, putting the author in itemName and the review body in
 * itemAddress. It also initialises the shared ImageLoader when constructed.
 */
package com.evreren.parkfinder.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evreren.parkfinder.R;
import com.evreren.parkfinder.entities.LVHolder;
import com.evreren.parkfinder.entities.Review;

import java.util.ArrayList;

public class ReviewsListAdapter extends BaseAdapter {
	
	private ImageLoader imageLoader; 
	private ArrayList<Review> userReviews;
	private LayoutInflater inflater;
	
	@Override
	public int getCount() {
		return userReviews.size();
	}

	public ReviewsListAdapter(Context c,ArrayList<Review> userReviews) {
		this.userReviews = userReviews;
		inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Init ImageLoader
		imageLoader = ImageLoader.getInstance();
		// This initialises the process-wide ImageLoader singleton with the default configuration
		// for this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(c));
	}
	
	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@Override
	public boolean isEnabled(int position) { 
	  return true; 
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		LVHolder viewHolder;
		
		// A holder is built only for newly inflated rows; recycled rows get theirs back from the
		// tag below.
		if(rowView==null){
         	 rowView = inflater.inflate(R.layout.reviews_row, null);
         	 
         	// configure view holder
	         viewHolder = new LVHolder();
	         viewHolder.itemName = (TextView) rowView.findViewById(R.id.itemName);  
	         viewHolder.itemImage = (ImageView)rowView.findViewById(R.id.itemImage);
	         viewHolder.itemAddress = (TextView) rowView.findViewById(R.id.itemAddress);  
	         viewHolder.itemRating = (RatingBar)rowView.findViewById(R.id.itemRating);
	         rowView.setTag(viewHolder);
         }
		 
	
         // fill data
         viewHolder = (LVHolder) rowView.getTag();
         viewHolder.itemName.setText(userReviews.get(position).getAuthorName());
         // The review text is parsed as HTML, so markup and entities in it render as styled text
         // rather than raw tags.
         viewHolder.itemAddress.setText(Html.fromHtml(userReviews.get(position).getAuthorReview()));
         // The author's rating drives the row's RatingBar directly.
         viewHolder.itemRating.setRating(userReviews.get(position).getAuthorRating());

		return rowView;
	}


}
