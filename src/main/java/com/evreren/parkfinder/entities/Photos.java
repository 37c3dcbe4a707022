/*
 * Holds a place photo's reference and its size strings, and makes them parcelable so a list of
 * photos can pass between screens. The three strings are written and read back in one order:
 * reference, width, then height.
 */
package com.evreren.parkfinder.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a place: the reference that the photo service takes, and its size as given.
 */
public class Photos implements Parcelable
{
  private String photoReference;
  /**
   * Width and height stay as the strings that were parsed; only the reference has a getter, which
   * PlacePhotosAdapter uses to build each page's URL.
   */
  private String photoWidth;
  private String photoHeight;

  public Photos()
  {
  }

  /**
   * Reads in the order that writeToParcel writes; changing one without the other shifts every
   * field.
   */
  private Photos(Parcel in)
  {
    photoReference = in.readString();
    photoWidth = in.readString();
    photoHeight = in.readString();
  }

  public String getPhotoReference()
  {
    return photoReference;
  }

  public void setPhotoReference(String photoReference)
  {
    this.photoReference = photoReference;
  }

  public void setPhotoWidth(String photoWidth)
  {
    this.photoWidth = photoWidth;
  }

  public void setPhotoHeight(String photoHeight)
  {
    this.photoHeight = photoHeight;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(photoReference);
    dest.writeString(photoWidth);
    dest.writeString(photoHeight);
  }

  public static final Parcelable.Creator<Photos> CREATOR = new Parcelable.Creator<Photos>()
  {
    public Photos createFromParcel(Parcel in)
    {
      return new Photos(in);
    }

    public Photos[] newArray(int size)
    {
      return new Photos[size];
    }
  };
}
