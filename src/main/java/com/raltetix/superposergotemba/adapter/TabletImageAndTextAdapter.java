/*
 * Binds each list row from a map whose first key is the row text and whose value is the row image,
 * using black text at the size given to the constructor. getView reuses a recycled row when one is
 * given. Otherwise it inflates one of two tablet row layouts, chosen by the layout id. It shows
 * the no_image drawable when the bitmap is null.
 */
package com.raltetix.superposergotemba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.raltetix.superposergotemba.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class TabletImageAndTextAdapter extends SimpleAdapter {
  
  /** The context. */
  private Context context;
  
  /** The inflater. */
  private LayoutInflater inflater;
  
  /** The items. */
  private List<HashMap<String, Bitmap>> items;
      
  /** The text color. */
  private int textColor;
      
  /** The text size. */
  private int textSize;

  /** The layout id. */
  private int layoutId = 0;
  
  /** The options. */
  private BitmapFactory.Options decodeOptions;

  /**
   * コンストラクター.
   * 
   * @param cont
   *            the cont
   * @param itemList
   *            the item list
   * @param listLayout
   *            the list layout
   * @param fromDataNames
   *            the from data names
   * @param toViewIds
   *            the to view ids
   * @param textSize
   *            the text size
   */
  public TabletImageAndTextAdapter(final Context cont, final List<HashMap<String, Bitmap>> itemList, final int listLayout,
    final String[] fromDataNames, final int[] toViewIds, final int textSize) {
        super(cont, itemList, listLayout, fromDataNames, toViewIds);
        context = cont;
        items = itemList;
        textColor = Color.BLACK;
        this.textSize = textSize;
        inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept so getView can pick the row layout: only image_and_text_custom_list_tablet2 is
        // inflated as given, and any other id falls back to image_and_text_custom_list_tablet.
        this.layoutId = listLayout;
        decodeOptions = new BitmapFactory.Options();
    }
	

  /* (非 Javadoc)
   * @see android.widget.SimpleAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    
    View result = convertView;
    
        if (result == null) {
          if (layoutId == R.layout.image_and_text_custom_list_tablet2) {
            result = inflater.inflate(layoutId , null);
          } else {
            result = inflater.inflate(R.layout.image_and_text_custom_list_tablet , null);
          }
        }
        
        HashMap<String, Bitmap> item = items.get(position);
        final TextView textView = (TextView) result.findViewById(R.id.text_id);
        textView.setTextColor(textColor);
        // Color and size are set on every bind, recycled rows included, and setTextSize(float)
        // reads the value as scaled pixels.
        textView.setTextSize(textSize);
        Iterator<String> it = item.keySet().iterator();
        // Each item map needs at least one entry, since next() throws on an empty map; with
        // several entries, HashMap iteration order decides which key is shown.
        String str = it.next();
        textView.setText(str);
                
        Bitmap img = item.get(str);
        
        if (img == null) {
            // The placeholder is decoded from resources again on each bind of a row without a
            // bitmap.
            img = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_image, decodeOptions);
        }
        final ImageView imageView = (ImageView) result.findViewById(R.id.image_id);
        imageView.setImageBitmap(img);        
        
        return result;
    }
   

}
