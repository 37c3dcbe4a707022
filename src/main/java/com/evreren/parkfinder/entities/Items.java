/*
 * A mutable record of one place, plus the Parcelable plumbing that lets it travel in an Intent or
 * Bundle. writeToParcel and the private Parcel constructor must handle fields in the same order:
 * six strings, the rating, latitude, longitude, then the list of types. CREATOR is what the
 * framework uses to rebuild an instance on the receiving side.
 */
package com.evreren.parkfinder.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One place of a search result or of the favourites table. It is handed between screens as a
 * Parcelable, the location travelling as its two coordinates.
 */
public class Items implements Parcelable
{
  private String id;
  private String name;
  private String vicinity;
  private String reference;
  private String photoReference;
  private String iconUrl;
  private String type;
  private float rating;
  /**
   * Must be set before the object is parcelled, since writeToParcel reads its coordinates.
   */
  private Location location;
  /**
   * Starts as an empty list, so readTypedList in the Parcel constructor has a list to fill and a
   * fresh instance reports no types rather than null.
   */
  private ArrayList<PlaceType> typeList = new ArrayList<PlaceType>();

  public Items()
  {
  }

  private Items(Parcel in)
  {
    id = in.readString();
    name = in.readString();
    vicinity = in.readString();
    reference = in.readString();
    photoReference = in.readString();
    iconUrl = in.readString();
    rating = in.readFloat();
    // A new Location is made here because only the two doubles cross the parcel, not the object.
    location = new Location();
    location.setLatitude(in.readDouble());
    location.setLongitude(in.readDouble());
    // Rebuilds one PlaceType per entry written by writeTypedList, using the CREATOR of PlaceType.
    in.readTypedList(typeList, PlaceType.CREATOR);
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getVicinity()
  {
    return vicinity;
  }

  public void setVicinity(String vicinity)
  {
    this.vicinity = vicinity;
  }

  public String getReference()
  {
    return reference;
  }

  public void setReference(String reference)
  {
    this.reference = reference;
  }

  public String getPhotoReference()
  {
    return photoReference;
  }

  public void setPhotoReference(String photoReference)
  {
    this.photoReference = photoReference;
  }

  public String getIconUrl()
  {
    return iconUrl;
  }

  public void setIconUrl(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public float getRating()
  {
    return rating;
  }

  public void setRating(float rating)
  {
    this.rating = rating;
  }

  public Location getLocation()
  {
    return location;
  }

  public void setLocation(Location location)
  {
    this.location = location;
  }

  public ArrayList<PlaceType> getTypeList()
  {
    return typeList;
  }

  public void setTypeList(ArrayList<PlaceType> typeList)
  {
    this.typeList = typeList;
  }

  @Override
  public int describeContents()
  {
    // 0 means none of the written contents are file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(vicinity);
    dest.writeString(reference);
    dest.writeString(photoReference);
    dest.writeString(iconUrl);
    dest.writeFloat(rating);
    dest.writeDouble(location.getLatitude());
    dest.writeDouble(location.getLongitude());
    dest.writeTypedList(typeList);
  }

  public static final Parcelable.Creator<Items> CREATOR = new Parcelable.Creator<Items>()
  {
    public Items createFromParcel(Parcel in)
    {
      return new Items(in);
    }

    public Items[] newArray(int size)
    {
      return new Items[size];
    }
  };
}
