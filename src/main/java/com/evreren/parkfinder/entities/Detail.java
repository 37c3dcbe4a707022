/*
 * A plain holder of getter and setter pairs for the extra fields of one place, filled after a
 * details lookup.
 */
package com.evreren.parkfinder.entities;

import java.util.ArrayList;

/**
 * What the Places details service adds to a place: full address, website, number of ratings,
 * reviews and photos.
 */
public class Detail
{
  private String formattedAddress;
  private String website;
  /**
   * Kept as the text that was parsed, so a caller that needs a number must parse it.
   */
  private String userRatingsTotal;
  /**
   * Both lists stay null until a setter runs, and the getters hand back the list itself, so
   * changes made through a getter show in this object.
   */
  private ArrayList<Review> reviewList;
  /**
   * Each entry carries a photo reference, which is what PlacePhotosAdapter needs to build a page's
   * URL.
   */
  private ArrayList<Photos> photosList;

  public String getFormattedAddress()
  {
    return formattedAddress;
  }

  public void setFormattedAddress(String formattedAddress)
  {
    this.formattedAddress = formattedAddress;
  }

  public String getWebsite()
  {
    return website;
  }

  public void setWebsite(String website)
  {
    this.website = website;
  }

  public String getUserRatingsTotal()
  {
    return userRatingsTotal;
  }

  public void setUserRatingsTotal(String userRatingsTotal)
  {
    this.userRatingsTotal = userRatingsTotal;
  }

  public ArrayList<Review> getReviewList()
  {
    return reviewList;
  }

  public void setReviewList(ArrayList<Review> reviewList)
  {
    this.reviewList = reviewList;
  }

  public ArrayList<Photos> getPhotosList()
  {
    return photosList;
  }

  public void setPhotosList(ArrayList<Photos> photosList)
  {
    this.photosList = photosList;
  }
}
