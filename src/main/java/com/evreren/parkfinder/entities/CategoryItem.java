package com.evreren.parkfinder.entities;

import java.util.ArrayList;

/**
 * One parsed page of a place search: the response status, the message to show when it is not OK,
 * and the places found.
 */
public class CategoryItem
{
  /**
   * The response's status as text; errorMsg only matters when it isn't OK.
   */
  private String status;
  private String errorMsg;
  /**
   * Null until set; the getter returns this same list, not a copy.
   */
  private ArrayList<Items> catItems;

  public String getStatus()
  {
    return status;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public String getErrorMsg()
  {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg)
  {
    this.errorMsg = errorMsg;
  }

  public ArrayList<Items> getCatItems()
  {
    return catItems;
  }

  public void setCatItems(ArrayList<Items> catItems)
  {
    this.catItems = catItems;
  }
}
