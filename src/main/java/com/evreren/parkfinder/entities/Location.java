package com.evreren.parkfinder.entities;

/**
 * A place's position in degrees, as the Places service gives it under geometry/location.
 */
public class Location
{
  /**
   * Both start at 0.0, so an unset Location reads as 0,0.
   */
  private double latitude;
  private double longitude;

  public double getLatitude()
  {
    return latitude;
  }

  public void setLatitude(double latitude)
  {
    this.latitude = latitude;
  }

  public double getLongitude()
  {
    return longitude;
  }

  public void setLongitude(double longitude)
  {
    this.longitude = longitude;
  }
}
