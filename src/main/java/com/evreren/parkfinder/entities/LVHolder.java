/*
 * Groups public references to image, text, rating, progress, button and layout widgets in one
 * plain object with no behaviour. Code outside this class looks up the widgets and assigns these
 * fields, and any field it does not assign stays null.
 */
package com.evreren.parkfinder.entities;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class LVHolder
{
  public ImageView itemImage;
  public TextView itemAddress;
  public TextView itemName;
  public RatingBar itemRating;
  public TextView address;
  public TextView formattedAddress;
  public TextView website;
  public ProgressBar loadingPB;
  public TextView loadingTxt;
  public Button photosBtn;
  public Button infoBtn;
  public Button reviewsBtn;
  public TextView websiteLink;
  public Button mapBtn;
  public TextView categories;
  public TextView catTypes;
  public LinearLayout ratingLayout;
  public LinearLayout addressLayout;
  public LinearLayout websiteLayout;
  public Button addToFavBtn;
  public TextView totalRate;
  public TextView totalRating;
}
