/*
 * Renders each `MapLabels` entry as a four-cell row: time, epicenter, intensity and notification
 * type. `getView` reuses or inflates a row view, then sizes its cells from the owning
 * `EarthquakeInfoScreen`'s fields. It formats the delay time and turns the intensity and type
 * codes into text through the owner's methods. Finally it attaches a `RowClickListener` so that a
 * click on the row reaches the `ListView` as an item click.
 */
package com.raltetix.superposergotemba.command.alert;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.icons.MapLabels;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 地震情報の一覧行を表示するアダプターです。
 */
public final class EarthquakeRowAdapter extends ArrayAdapter<MapLabels> {
	
	/**
	 * The owner's store, column widths, text size and lookup methods are read on every `getView`
	 * call, not copied when the adapter is built.
	 */
	final EarthquakeInfoScreen owner;
	private LayoutInflater inflater = null;
	private String regionCode;

	public EarthquakeRowAdapter(final EarthquakeInfoScreen screen, final Context context, 
			List<MapLabels> listData, String regionCode) {
		// The resource id is 0 because `getView` inflates its own row layout rather than using
		// `ArrayAdapter`'s default view.
		super(context, 0, listData);
		this.owner = screen;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.regionCode = regionCode;
	}

	/** {@inheritDoc} */
	@Override
	public final View getView(int position, final View convertView, final ViewGroup parent) {
		View view = convertView;
		// A recycled `convertView` is reused so that not every row inflates its layout. New rows
		// are inflated with no parent.
		if (view == null) {
			view = inflater.inflate(R.layout.kinkyuji_custom_tablerow_list, null);
		}
		
		MapLabels item = (MapLabels) getItem(position);
		if (item != null) {
			TextView textTimeView = (TextView) view.findViewById(R.id.custom2_textview1_id); 
			TextView textEpicenterView = (TextView) view.findViewById(R.id.custom2_textview2_id); 
			TextView textIntensityView = (TextView) view.findViewById(R.id.custom2_textview3_id 
					); 
			TextView textScaleView = (TextView) view.findViewById(R.id.custom2_textview4_id); 
			
		    // This uses the same 9.0 threshold as the screen, so widths are forced only when the
		    // header columns were also resized.
		    if (owner.store.getDistance() >= 9.0) {
		    	ViewGroup.LayoutParams x_params = null;
		    	//以降サイズ変更が必要な部分を処理
		    	x_params = textTimeView.getLayoutParams();
		    	x_params.width = owner.column1Width;
		    	textTimeView.setLayoutParams(x_params);
		    	
		    	x_params = textEpicenterView.getLayoutParams();
		    	x_params.width = owner.column2Width;
		    	textEpicenterView.setLayoutParams(x_params);
		    	
		    	x_params = textIntensityView.getLayoutParams();
		    	x_params.width = owner.column3Width;
		    	textIntensityView.setLayoutParams(x_params);
		    	
		    	x_params = textScaleView.getLayoutParams();
		    	x_params.width = owner.column4Width;
		    	textScaleView.setLayoutParams(x_params);
			}
		    
		    textTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.descriptionTextSize);
	        textEpicenterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.descriptionTextSize);
	        textIntensityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.descriptionTextSize);
	        textScaleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.descriptionTextSize);
			
			if (textTimeView != null) {
				Date parseDate = null;
				try {
					// The icon label holds the `delay_time` string and is parsed with the same
					// pattern used on the screen. It is then shown as "MM/dd HH:mm", which drops
					// the year and seconds.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					parseDate = sdf.parse(item.getIconLabel());
				} catch (ParseException e1) {
					//エラーは特に無視する
				}
				SimpleDateFormat dispSdf = new SimpleDateFormat("MM/dd HH:mm");
				textTimeView.setText(dispSdf.format(parseDate));
			}
			
			if (textEpicenterView!= null) {
				textEpicenterView.setText(item.getFooter());
			}
			
			if (textIntensityView != null) {
				// The subtitle holds `here_intensity_scale`, and `owner.getSeismicIntensity` turns
				// it into display text.
				String sismicIntensity = owner.getSeismicIntensity(item.getSubtitle());
				textIntensityView.setText(sismicIntensity);
			}
			
			if (textScaleView != null) {
				// The title holds `notification_type`, which must be an integer string. Otherwise
				// `NumberFormatException` leaves `getView`.
				int notiType = Integer.parseInt(item.getTitle());
				String notiTypeName = owner.getNotificationTypeName(notiType);
				textScaleView.setText(notiTypeName);
			}
			
			//リストを設定
			LinearLayout listArea = (LinearLayout) view.findViewById(R.id.custom_row_list_layout_id);
			// A new listener is created on each bind because a recycled view may now stand for a
			// different position.
			listArea.setOnClickListener(new RowClickListener(this, parent, position));
		}
		return view;
	}
}
