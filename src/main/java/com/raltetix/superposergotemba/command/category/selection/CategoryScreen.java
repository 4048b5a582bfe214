/*
 * Builds the marker-category selection screen: attach binds the activity and its list view, and
 * onStart fills the title, loads or creates the ten category flags and hands a list of icons to
 * CategoryAdapter. The flags live in the selections map keyed "01" to "10", which the adapter
 * updates and saves as checkboxes change. attach must run before onStart, because onStart reads
 * the activity and list view that attach stores.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;
import com.raltetix.superposergotemba.icons.MarkerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryScreen extends AbstractOmoteBaseCommand {

	private Activity activity = null;
	private ListView listView2 = null;
	private Button backButton = null;
	/**
	 * Package-visible so CategoryAdapter can write checkbox states into it; keys "01" to "10"
	 * follow the row order built in onStart.
	 */
	Map<String, Boolean> selections;

	public CategoryScreen(RouteSettings routeSettings,
			MapViewState mapViewState, SharedPreferences sharedPreferences) {
		super(routeSettings, mapViewState, sharedPreferences);
	}

	/**
	 * Shared decode settings: no dithering, no downsampling (sample size 1) and the caller's pixel
	 * format. The purgeable and input-shareable flags are ignored by the platform from Lollipop
	 * onward.
	 */
	private static BitmapFactory.Options createBitmapOptions(Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 1;
		options.inPreferredConfig = config;
		return options;
	}

	@Override
	public void onStart() {
		super.onStart();
		backButton = (Button) activity.findViewById(R.id.back_button_id);
		backButton.setText(resources().getString(R.string.back));

		String caption = resources().getString(R.string.icon_disp_name);
		// Caption length is measured in bytes of the default charset, UTF-8 on Android, not in
		// characters; the limit is 70 bytes when getDistance() is 9 or more, otherwise 33. A
		// 12-character Japanese caption is 36 bytes, so under the smaller limit it goes to
		// smallTitleView and subTitleView is blanked.
		if (store.getDistance() >= 9) {
			if (caption.getBytes().length > 70) {
				subTitleView.setText("");
				smallTitleView.setText("");
				smallTitleView.setText(caption);
			} else {
				smallTitleView.setText("");
				subTitleView.setText("");
				subTitleView.setText(caption);
			}
		} else {
			if (caption.getBytes().length > 33) {
				subTitleView.setText("");
				smallTitleView.setText("");
				smallTitleView.setText(caption);
			} else {
				smallTitleView.setText("");
				subTitleView.setText("");
				subTitleView.setText(caption);
			}
		}

		//アイコンリストの作成
		ListView listView1 = listView2;
		Context context = getAppContext();

		// With no stored flags every category starts enabled; the new map is put in the store but
		// not saved here, and the first checkbox tap in the adapter is what saves it.
		if (store.getIconChangeFlags() == null) {
			selections = new HashMap<String, Boolean>();
			selections.put("01", true);
			selections.put("02", true);
			selections.put("03", true);
			selections.put("04", true);
			selections.put("05", true);
			selections.put("06", true);
			selections.put("07", true);
			selections.put("08", true);
			selections.put("09", true);
			selections.put("10", true);
			store.setIconChangeFlags(selections);
		} else {
			// Stored flags are reused as they are; each lookup below expects all of the keys "01"
			// to "10" to be present.
			selections = store.getIconChangeFlags();
		}

		BitmapFactory.Options options;
		// Full ARGB_8888 is used when getDistance() is 9 or more or on KitKat and later; otherwise
		// ARGB_4444 cuts each pixel from 4 bytes to 2 at the cost of colour depth.
		if (store.getDistance() >= 9
				|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			options = createBitmapOptions(Bitmap.Config.ARGB_8888);
		} else {
			options = createBitmapOptions(Bitmap.Config.ARGB_4444);
		}
		List<MarkerItem> markerItems = new ArrayList<MarkerItem>();
		// Items are added in the same order as the adapter's keys: the first reads "01" and
		// becomes row 0, the tenth reads "10" and becomes row 9. Adding, removing or reordering
		// items means changing the adapter's tag-to-key mapping too.
		MarkerItem markerItem = new MarkerItem();
		markerItem.setIcon(BitmapFactory.decodeResource(this.resources(),
				R.drawable.icon_mount_fuji, options));
		markerItem.setCaption(resources().getString(R.string.mount_fuji));
		markerItem.setSelected(selections.get("01"));
		markerItems.add(markerItem);

		markerItem = new MarkerItem();
		markerItem.setIcon(BitmapFactory.decodeResource(this.resources(),
				R.drawable.icon_sight, options));
		markerItem.setCaption(resources().getString(R.string.sight));
		markerItem.setSelected(selections.get("02"));
		markerItems.add(markerItem);

		markerItem = new MarkerItem();
		markerItem.setIcon(BitmapFactory.decodeResource(this.resources(),
				R.drawable.icon_shopping, options));
		markerItem.setCaption(resources().getString(R.string.shopping));
		markerItem.setSelected(selections.get("03"));
		markerItems.add(markerItem);

		markerItem = new MarkerItem();
		markerItem.setIcon(BitmapFactory.decodeResource(this.resources(),
				R.drawable.icon_eat, options));
		markerItem.setCaption(resources().getString(R.string.eat));
		markerItem.setSelected(selections.get("04"));
		markerItems.add(markerItem);

		markerItem = new MarkerItem();
		markerItem.setIcon(BitmapFactory.decodeResource(this.resources(),
				R.drawable.icon_rest, options));
		markerItem.setCaption(resources().getString(R.string.rest));
		markerItem.setSelected(selections.get("05"));
		markerItems.add(markerItem);

		markerItem = new MarkerItem();
		markerItem.setIcon(BitmapFactory.decodeResource(this.resources(),
				R.drawable.icon_spa, options));
		markerItem.setCaption(resources().getString(R.string.spa));
		markerItem.setSelected(selections.get("06"));
		markerItems.add(markerItem);

		markerItem = new MarkerItem();
		markerItem.setIcon(BitmapFactory.decodeResource(this.resources(),
				R.drawable.icon_publicfacilities, options));
		markerItem.setCaption(resources()
				.getString(R.string.publicfacilities));
		markerItem.setSelected(selections.get("07"));
		markerItems.add(markerItem);

		markerItem = new MarkerItem();
		markerItem.setIcon(BitmapFactory.decodeResource(this.resources(),
				R.drawable.icon_traffic, options));
		markerItem.setCaption(resources().getString(R.string.traffic));
		markerItem.setSelected(selections.get("08"));
		markerItems.add(markerItem);

		markerItem = new MarkerItem();
		markerItem.setIcon(BitmapFactory.decodeResource(this.resources(),
				R.drawable.icon_mountain, options));
		markerItem.setCaption(resources().getString(R.string.mountain));
		markerItem.setSelected(selections.get("09"));
		markerItems.add(markerItem);

		markerItem = new MarkerItem();
		markerItem.setIcon(BitmapFactory.decodeResource(this.resources(),
				R.drawable.icon_wifi_spot, options));
		markerItem.setCaption(resources().getString(R.string.wifi_spot));
		markerItem.setSelected(selections.get("10"));
		markerItems.add(markerItem);

		// The adapter is given this screen so its taps reach selections and the store.
		listView1.setAdapter(new CategoryAdapter(this, context, markerItems));
	}

	@Override
	public void attach(Activity activity) {
		super.attach(activity);
		this.activity = activity;
		// Kept for onStart, which sets the adapter on this view.
		listView2 = (ListView) this.activity.findViewById(R.id.listview_id);
		// Turning off the scrolling cache stops the list from drawing its rows into a cached
		// bitmap while it scrolls.
		listView2.setScrollingCacheEnabled(false);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

}
