/*
 * A parcelable record of one review: the author's name, the review text, the author's URL and the
 * author's rating as a float. The private Parcel constructor reads the three strings and then the
 * float in the order that writeToParcel writes them, and CREATOR is how the framework rebuilds a
 * Review or an array of them.
 */
package com.evreren.parkfinder.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user review of a place: its author, text (which may hold HTML) and the author's rating.
 */
public class Review implements Parcelable
{
  private String authorName;
  private String authorReview;
  private String authorUrl;
  /**
   * Written last, as a float, after the three strings; the Parcel constructor must read it in that
   * same position.
   */
  private float authorRating;

  public Review()
  {
  }

  private Review(Parcel in)
  {
    authorName = in.readString();
    authorReview = in.readString();
    authorUrl = in.readString();
    authorRating = in.readFloat();
  }

  public String getAuthorName()
  {
    return authorName;
  }

  public void setAuthorName(String authorName)
  {
    this.authorName = authorName;
  }

  public String getAuthorReview()
  {
    return authorReview;
  }

  public void setAuthorReview(String authorReview)
  {
    this.authorReview = authorReview;
  }

  public void setAuthorUrl(String authorUrl)
  {
    this.authorUrl = authorUrl;
  }

  public float getAuthorRating()
  {
    return authorRating;
  }

  public void setAuthorRating(float authorRating)
  {
    this.authorRating = authorRating;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(authorName);
    dest.writeString(authorReview);
    dest.writeString(authorUrl);
    dest.writeFloat(authorRating);
  }

  public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>()
  {
    public Review createFromParcel(Parcel in)
    {
      return new Review(in);
    }

    public Review[] newArray(int size)
    {
      return new Review[size];
    }
  };
}
