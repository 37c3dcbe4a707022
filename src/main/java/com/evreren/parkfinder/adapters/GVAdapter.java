/*
 * Grid adapter that shows a fixed list of 21 category labels, each on a Button inflated from the
 * dashboard item layout. Row positions serve as both the item and its id.
 */
package com.evreren.parkfinder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.evreren.parkfinder.R;

public class GVAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	/**
	 * Array order decides the grid position; for example, position 4 shows "Shopping\nmalls" split
	 * over two lines.
	 */
	String categoriesName[] = { "Restaurants", "Cafe's", "Banks","ATM's", "Shopping\nmalls", "Beauty salons", "Hospitals", "Pharmacy", "Gym", 
				  "Schools", "Universities", "Libraries", "Movies", "Airports", "Park", "Gas Stations", "Cars", "Bus Station", "Mosques", "Church", "Police"};
					
	public GVAdapter(Context c){
		inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return categoriesName.length;
	}

	@Override
	public Object getItem(int position) {
		
		// This returns the position as an Integer, not the label, so callers map positions back to
		// categoriesName themselves.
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
		View vi = convertView;
		
		// Recycled views are reused as they are, and only the button text is rewritten below.
		if(convertView==null){
         	 vi = inflater.inflate(R.layout.dashboard_item, null);
         }
         Button catName = (Button)vi.findViewById(R.id.categoryName);
         catName.setText(categoriesName[position]);
         
		return vi;
	}

}
