/*
 * List adapter that binds each Items entry to a row showing its name, vicinity, rating and photo.
 * Text is drawn in a font loaded from assets. Photos come from a URL built from the photo
 * reference and loaded through the shared ImageLoader with disc caching; an empty reference shows
 * a bundled placeholder instead.
 */
package com.evreren.parkfinder.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evreren.parkfinder.R;
import com.evreren.parkfinder.entities.Items;
import com.evreren.parkfinder.entities.LVHolder;
import com.evreren.parkfinder.util.VarUtil;

import java.util.ArrayList;

public class ItemsListAdapter extends BaseAdapter {
	
	/**
	 * Loaded once in the constructor and applied to both text views on every bind.
	 */
	private Typeface kozukafont;
	private String fontPath = "fonts/kozuka.otf";
	
	private ImageLoader imageLoader; 
	private DisplayImageOptions options;
	private ArrayList<Items> catItems;
	private LayoutInflater inflater;
	/**
	 * These are scratch fields overwritten on each getView call; they only hold the last row's
	 * values.
	 */
	private String imageUrl,imageReference;
	
	@Override
	public int getCount() {
		return catItems.size();
	}

	public ItemsListAdapter(Context c,ArrayList<Items> catItems) {
		this.catItems = catItems;
		inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Init ImageLoader
		imageLoader = ImageLoader.getInstance();
		// This initialises the process-wide ImageLoader singleton with the default configuration
		// for this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(c));
        // Images are cached on disc so rows scrolled back into view don't download again.
        options = new DisplayImageOptions.Builder().cacheOnDisc().build();
        
        // getting font
        kozukafont = Typeface.createFromAsset(c.getAssets(),fontPath);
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
		
		// A holder is created only for freshly inflated rows; recycled rows already carry theirs
		// in the tag.
		if(rowView==null){
         	 rowView = inflater.inflate(R.layout.categories_row, null);
         	 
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
         viewHolder.itemName.setTypeface(kozukafont);
         viewHolder.itemAddress.setTypeface(kozukafont);
         viewHolder.itemName.setText(catItems.get(position).getName());
         viewHolder.itemAddress.setText(catItems.get(position).getVicinity());
         viewHolder.itemRating.setRating(catItems.get(position).getRating());
         
         // displaying image
         imageReference = catItems.get(position).getPhotoReference();
         // An empty photo reference means there is no picture, so the bundled no_image drawable is
         // shown.
         if(imageReference.equalsIgnoreCase("")){
        	 viewHolder.itemImage.setImageResource(R.drawable.no_image);	 
         }else{
        	 // For reference "abc" the URL is VarUtil.googleImageUrl followed by
        	 // "maxwidth=100&photoreference=abc&sensor=true&key=" and then VarUtil.googleApiKey.
        	 imageUrl = VarUtil.googleImageUrl + "maxwidth=100&photoreference=" + imageReference + "&sensor=true&key=" + VarUtil.googleApiKey;
        	 imageLoader.displayImage(imageUrl,viewHolder.itemImage,options);
         }

		return rowView;
	}


}
