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

/**
 * Each row shows the first key of its map as text and that key's Bitmap as the image. The names
 * and ids given to super are not used by getView.
 */
public final class ImageAndTextAdapter extends SimpleAdapter {
    
	/** The context. */
	private Context context;
	
	/** The inflater. */
	private LayoutInflater inflater;
	
	/** The items. */
	private List<HashMap<String, Bitmap>> items;
    
    /** The options. */
    private BitmapFactory.Options decodeOptions;
    
    /** The text color. */
    private int textColor;
    
    /** The text size. */
    private int textSize;
    
    /** The styled. */
    private boolean styled = false;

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
	 */
	public ImageAndTextAdapter(final Context cont, final List<HashMap<String, Bitmap>> itemList, final int listLayout,
	  final String[] fromDataNames, final int[] toViewIds) {
        // styled stays false here, so the layout's text color and size are kept. getView always
        // inflates image_and_text_custom_list whatever listLayout is.
        super(cont, itemList, listLayout, fromDataNames, toViewIds);
        context = cont;
        items = itemList;
        inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        decodeOptions = new BitmapFactory.Options();
    }
	
	/**
	 * Instantiates a new image and text adapter.
	 * 
	 * @param cont
	 *            the cont
	 * @param itemList
	 *            the item list
	 * @param fromDataNames
	 *            the from data names
	 * @param toViewIds
	 *            the to view ids
	 */
	public ImageAndTextAdapter(final Context cont, final List<HashMap<String, Bitmap>> itemList,
	  final String[] fromDataNames, final int[] toViewIds) {
	  // This form forces black text at size 15 in scaled pixels on every row.
	  super(cont, itemList, R.layout.image_and_text_custom_list, fromDataNames, toViewIds);
	  textColor = Color.BLACK;
	  textSize = 15;
      styled = true;
	  context = cont;
        items = itemList;
        inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        decodeOptions = new BitmapFactory.Options();
	}

	/* (非 Javadoc)
	 * @see android.widget.SimpleAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(final int position, final View view, final ViewGroup parent) {
		
	  View result = view;
	  
        // Recycled rows are reused and only refilled below.
        if (result == null) {
            result = inflater.inflate(R.layout.image_and_text_custom_list, null);
        }
        
        HashMap<String, Bitmap> item = items.get(position);
        final TextView textView = (TextView) result.findViewById(R.id.text_id);
        // Each map should hold exactly one entry. With more, the key shown depends on HashMap
        // order, and an empty map throws NoSuchElementException.
        Iterator<String> it = item.keySet().iterator();
        String str = it.next();
        textView.setText(str);
        if (styled) {
          textView.setTextColor(textColor);
          textView.setTextSize(textSize);
        }
        
        // A null Bitmap falls back to the no_image drawable, which is decoded again on every call.
        Bitmap img = item.get(str);
        if (img == null) {
            img = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_image, decodeOptions);
        }
        final ImageView imageView = (ImageView) result.findViewById(R.id.image_id);
        imageView.setImageBitmap(img);
        
        return result;
	}
    
}
