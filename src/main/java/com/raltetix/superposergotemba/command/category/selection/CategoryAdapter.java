/*
 * Shows one row per marker category, each with an icon, a caption and a checkbox, and turns
 * checkbox taps into saved preference flags. getView picks the larger row layout when the owning
 * screen's store reports getDistance() of 9 or more, falls back to a placeholder icon, and tags
 * each checkbox with its row position. onClick maps that position to a two-digit key, writes the
 * checked state into the screen's shared selections map, hands the map back to the store, saves it
 * and enables the screen's host view. Row order therefore has to match the key order the screen
 * uses when it builds the list.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.icons.MarkerItem;

import java.util.List;

public final class CategoryAdapter extends ArrayAdapter<MarkerItem> implements
		View.OnClickListener {

	/**
	 * Owning screen; its store, selections, prefs and host fields are read and changed on every
	 * checkbox tap.
	 */
	final CategoryScreen parent;
	private LayoutInflater inflater;
	/**
	 * Default decode options, reused for every placeholder decode.
	 */
	private BitmapFactory.Options decodeOptions;
	private Context context;
	/**
	 * Same list handed to the superclass; row positions index straight into it.
	 */
	private List<MarkerItem> categories;

	public CategoryAdapter(CategoryScreen parent, Context context,
			List<MarkerItem> list) {
		super(context, 0, list);
		this.parent = parent;
		this.context = context;
		this.categories = list;
		// The string passed here is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
		this.decodeOptions = new BitmapFactory.Options();
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		View aview = view;
		MarkerItem markerItem = (MarkerItem) categories.get(position);
		// Only a missing row is inflated; a recycled view keeps the layout it was first inflated
		// with and is refilled below.
		if (aview == null) {
			if (parent.store.getDistance() >= 9)
				aview = inflater.inflate(
						R.layout.image_and_text_and_checkbox_tablet, null);
			else
				aview = inflater.inflate(R.layout.image_and_text_and_checkbox,
						null);
		}
		Bitmap bitmap = markerItem.getIcon();
		// Items with no icon show the no_image drawable, decoded again on each such call.
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.no_image, decodeOptions);
		((ImageView) aview.findViewById(R.id.image_id)).setImageBitmap(bitmap);
		((TextView) aview.findViewById(R.id.text_id)).setText(markerItem
				.getCaption());
		CheckBox checkBox = (CheckBox) aview.findViewById(R.id.checkbox_id);
		checkBox.setChecked(markerItem.isSelected());
		// onClick reads this tag to know which category changed; it is set on every call so a
		// recycled checkbox reports its new row rather than its old one.
		checkBox.setTag(Integer.valueOf(position));
		checkBox.setOnClickListener(this);
		return aview;
	}

	public void onClick(View view) {
		CheckBox checkBox = (CheckBox) view;
		// Tags 0 through 9 map to keys "01" through "10", so the third row (tag 2) writes key
		// "03"; any other tag falls through and changes nothing. Each branch stores the new state,
		// hands the whole map to the store and saves it at once, so every tap is persisted.
		if (checkBox.getTag().equals(Integer.valueOf(0))) {
			parent.selections.put("01", Boolean.valueOf(checkBox.isChecked()));
			parent.store.setIconChangeFlags(parent.selections);
			PreferenceStore.save(parent.prefs, parent.store);
			parent.host.setEnabled(true);
		} else if (checkBox.getTag().equals(Integer.valueOf(1))) {
			parent.selections.put("02", Boolean.valueOf(checkBox.isChecked()));
			parent.store.setIconChangeFlags(parent.selections);
			PreferenceStore.save(parent.prefs, parent.store);
			parent.host.setEnabled(true);
		} else if (checkBox.getTag().equals(Integer.valueOf(2))) {
			parent.selections.put("03", Boolean.valueOf(checkBox.isChecked()));
			parent.store.setIconChangeFlags(parent.selections);
			PreferenceStore.save(parent.prefs, parent.store);
			parent.host.setEnabled(true);
		} else if (checkBox.getTag().equals(Integer.valueOf(3))) {
			parent.selections.put("04", Boolean.valueOf(checkBox.isChecked()));
			parent.store.setIconChangeFlags(parent.selections);
			PreferenceStore.save(parent.prefs, parent.store);
			parent.host.setEnabled(true);
		} else if (checkBox.getTag().equals(Integer.valueOf(4))) {
			parent.selections.put("05", Boolean.valueOf(checkBox.isChecked()));
			parent.store.setIconChangeFlags(parent.selections);
			PreferenceStore.save(parent.prefs, parent.store);
			parent.host.setEnabled(true);
		} else if (checkBox.getTag().equals(Integer.valueOf(5))) {
			parent.selections.put("06", Boolean.valueOf(checkBox.isChecked()));
			parent.store.setIconChangeFlags(parent.selections);
			PreferenceStore.save(parent.prefs, parent.store);
			parent.host.setEnabled(true);
		} else if (checkBox.getTag().equals(Integer.valueOf(6))) {
			parent.selections.put("07", Boolean.valueOf(checkBox.isChecked()));
			parent.store.setIconChangeFlags(parent.selections);
			PreferenceStore.save(parent.prefs, parent.store);
			parent.host.setEnabled(true);
		} else if (checkBox.getTag().equals(Integer.valueOf(7))) {
			parent.selections.put("08", Boolean.valueOf(checkBox.isChecked()));
			parent.store.setIconChangeFlags(parent.selections);
			PreferenceStore.save(parent.prefs, parent.store);
			parent.host.setEnabled(true);
		} else if (checkBox.getTag().equals(Integer.valueOf(8))) {
			parent.selections.put("09", Boolean.valueOf(checkBox.isChecked()));
			parent.store.setIconChangeFlags(parent.selections);
			PreferenceStore.save(parent.prefs, parent.store);
			parent.host.setEnabled(true);
		} else if (checkBox.getTag().equals(Integer.valueOf(9))) {
			parent.selections.put("10", Boolean.valueOf(checkBox.isChecked()));
			parent.store.setIconChangeFlags(parent.selections);
			PreferenceStore.save(parent.prefs, parent.store);
			parent.host.setEnabled(true);
		}
	}
}
