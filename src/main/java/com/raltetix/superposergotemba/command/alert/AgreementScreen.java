/*
 * Shows a static page of two title and description pairs taken from string resources. `attach`
 * finds the four text views, fills them and sizes them, then assigns the shared `titleView`.
 * `onStart` writes the page heading into that `titleView`, so it expects `attach` to have run
 * first.
 */
package com.raltetix.superposergotemba.command.alert;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.base.AbstractInfoBaseCommand;

public final class AgreementScreen extends AbstractInfoBaseCommand {
	
	protected TextView useTitleText = null;
	protected TextView useDescriptionText = null;
	protected TextView cautionTitleText = null;
	protected TextView cautionDescriptionText = null;

	public AgreementScreen(RouteSettings routeSettings, MapViewState mapViewState, SharedPreferences prefs) {
		super(routeSettings, mapViewState, prefs);
	}

	/** {@inheritDoc} */
	@Override
	public final void onStart() {
		super.onStart();
		
        titleView.setText(resources().getString(R.string.slidingmenu_how_to_use));
	}
	
	/** {@inheritDoc} */
	@Override
	public final void attach(final Activity activity) {
		super.attach(activity);
		
		useTitleText = (TextView) activity.findViewById(R.id.agreement_use_id);
		useDescriptionText = (TextView) activity.findViewById(R.id.agreement_use_description_id);
		cautionTitleText = (TextView) activity.findViewById(R.id.agreement_caution_id);
		cautionDescriptionText = (TextView) activity.findViewById(R.id.agreement_caution_description_id);
		
		float titleTextSize;
		float descriptionTextSize;
		
        // The size source is picked by `store.getDistance()`: 9.0 or more (e.g. 9.0) uses the
        // tablet dimension resources, and anything lower (e.g. 8.9) uses `store.getOffsetY()` for
        // titles and `store.getScale()` for descriptions.
        if (store.getDistance() >= 9.0) {
        	titleTextSize = resources().getDimension(R.dimen.text_size_body_title_tablet);
        	descriptionTextSize = resources().getDimension(R.dimen.text_size_body_description_tablet);
        } else {
          	titleTextSize = store.getOffsetY();
        	descriptionTextSize = store.getScale();
        }
        useTitleText.setText(resources().getString(R.string.agreement_use_name));
        // Sizes are applied as raw pixels because `getDimension` already returns pixels, and the
        // store values are used the same way. Both titles share one size and both descriptions
        // share the other.
        useTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        useDescriptionText.setText(resources().getString(R.string.agreement_use_description));
        useDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        
        cautionTitleText.setText(resources().getString(R.string.agreement_caution_name));
        cautionTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        cautionDescriptionText.setText(resources().getString(R.string.agreement_caution_description));
        cautionDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        
        // This is assigned after `super.attach`, and `onStart` relies on it when setting the
        // heading.
        titleView = (TextView)activity.findViewById(R.id.title_id);
	}

	/** {@inheritDoc} */
	@Override
	public final void onViewAttached(final View view) {
		super.onViewAttached(view);
	}

	/** {@inheritDoc} */
	@Override
	public final void onStop() {
		super.onStop();
	}
}
