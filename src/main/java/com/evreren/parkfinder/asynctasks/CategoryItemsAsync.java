/*
 * Fetches a web response on a background thread, turns its XML into a CategoryItem and then either
 * hands the parsed items to a fragment or shows an alert. The call order is the AsyncTask one:
 * onPreExecute shows a progress dialog the user can cancel, doInBackground builds a WebCall from
 * the first parameter and passes its response text to parseXml, and onPostExecute dismisses the
 * dialog and branches on the parsed status. parseXml fills status, error text and item list, and
 * onPostExecute reads only those.
 */
package com.evreren.parkfinder.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evreren.parkfinder.R;
import com.evreren.parkfinder.entities.CategoryItem;
import com.evreren.parkfinder.entities.Items;
import com.evreren.parkfinder.entities.Location;
import com.evreren.parkfinder.fragments.CategoriesItemsFragment;
import com.evreren.parkfinder.util.Utillities;
import com.evreren.parkfinder.util.XMLParser;
import com.evreren.parkfinder.webservices.WebCall;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoryItemsAsync extends AsyncTask<String, String, CategoryItem>
{
  private Activity activity;
  private WebCall webCall;
  /**
   * A new fragment instance is made with each task, and it receives the item list only when the
   * status is OK.
   */
  private CategoriesItemsFragment catFrag = new CategoriesItemsFragment();
  private ProgressDialog dialog;

  public CategoryItemsAsync(Activity activity)
  {
    this.activity = activity;
    dialog = new ProgressDialog(this.activity);
  }

  @Override
  protected void onPreExecute()
  {
    dialog.setTitle( Utillities.getStr(activity, R.string.app_name) );
    dialog.setMessage( Utillities.getStr(activity, R.string.loading_msg) );
    dialog.setCancelable(true);
    dialog.show();
  }

  @Override
  protected CategoryItem doInBackground(String... params)
  {
    // The caller must pass at least one string; an empty parameter array throws
    // ArrayIndexOutOfBoundsException here.
    webCall = new WebCall(params[0]);
    return parseXml( webCall.callWebMethod() );
  }

  @Override
  protected void onPostExecute(CategoryItem result)
  {
    super.onPostExecute(result);
    if( dialog.isShowing() ) dialog.dismiss();
    if( result.getStatus().equalsIgnoreCase("ok") )
    {
      catFrag.setCatItems( result.getCatItems() );
    } else
    {
      // On any non-OK status the error text set by parseXml is shown, either the fixed "No result
      // found." or the response's error_message, or the status when the response has none.
      Utillities.alertBuilder(activity, result.getErrorMsg());
    }
  }

  /**
   * The first status element decides between the item list, the zero-results message and the
   * server error message; a document without one counts as NOT_OK.
   */
  private CategoryItem parseXml(String xml)
  {
    CategoryItem catObj = new CategoryItem();
    ArrayList<Items> catItems = new ArrayList<Items>();
    XMLParser parser = new XMLParser();
    Document doc = parser.getDomElement( xml );
    NodeList ndList = doc.getElementsByTagName("status");
    // A response with no status element gets "NOT_OK", which falls through to the error_message
    // branch below.
    catObj.setStatus( ndList.getLength() > 0 ? ndList.item(0).getTextContent() : "NOT_OK" );
    if( catObj.getStatus().equalsIgnoreCase("OK") )
    {
      ndList = doc.getElementsByTagName("result");

      int listSize = ndList.getLength();

      for (int i = 0; i < listSize; i++)
      {
        Items item = new Items();
        Element e = (Element) ndList.item(i);
        item.setName( parser.getValue(e, "name") );
        item.setVicinity( parser.getValue(e, "vicinity") );
        item.setType( parser.getValue(e, "type") );
        item.setIconUrl( parser.getValue(e, "icon") );
        String rateVal = parser.getValue(e, "rating");
        // A blank rating becomes "0.0" so parseFloat does not throw, and "4.5" gives 4.5f; any
        // other text Float.parseFloat can't read still throws NumberFormatException.
        if( rateVal.equalsIgnoreCase("") )
        {
          rateVal = "0.0";
        }
        item.setRating( Float.parseFloat(rateVal) );
        item.setId( parser.getValue(e, "id") );

        // Getting Location object
        Location location = new Location();
        // Unlike rating, lat and lng get no default, so a value Double.parseDouble can't read
        // aborts the whole parse with NumberFormatException.
        location.setLatitude( Double.parseDouble( parser.getValue(e, "lat") ) );
        location.setLongitude( Double.parseDouble( parser.getValue(e, "lng") ) );
        item.setLocation( location );

        catItems.add( item );
      }
      catObj.setCatItems( catItems );
      return catObj;
    }
    else if( catObj.getStatus().equalsIgnoreCase("ZERO_RESULTS") )
    {
      catObj.setErrorMsg("No result found.");
      // The non-OK branches still attach an empty list, so getCatItems returns a list here rather
      // than one left unset.
      catObj.setCatItems(catItems);
    } else
    {
      ndList = doc.getElementsByTagName("error_message");
      catObj.setErrorMsg( ndList.getLength() > 0 ? ndList.item(0).getTextContent() : catObj.getStatus() );
      catObj.setCatItems(catItems);
    }
    return catObj;
  }
}
