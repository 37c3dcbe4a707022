/*
 * Wraps a single type string in a Parcelable so that a place's types can travel inside its parcel
 * as a typed list. Items writes them with writeTypedList and rebuilds them through this class's
 * CREATOR.
 */
package com.evreren.parkfinder.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of a place's types, such as "park".
 */
public class PlaceType implements Parcelable
{
  private String type;

  public PlaceType()
  {
  }

  private PlaceType(Parcel in)
  {
    type = in.readString();
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(type);
  }

  public static final Parcelable.Creator<PlaceType> CREATOR = new Parcelable.Creator<PlaceType>()
  {
    public PlaceType createFromParcel(Parcel in)
    {
      return new PlaceType(in);
    }

    public PlaceType[] newArray(int size)
    {
      return new PlaceType[size];
    }
  };
}
