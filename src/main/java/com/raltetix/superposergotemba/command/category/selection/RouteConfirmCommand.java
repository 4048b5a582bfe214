/*
 * Lists the stops of the current route in two parallel columns. textContainer gets one name
 * TextView per stop and imageContainer one icon ImageView, with a down-arrow row and an empty
 * image between stops so the rows line up. Only entries whose code ends in "A" are shown. Entries
 * before the store's current content sequence are grey and the rest blue. onStart rebuilds the
 * rows from the store's arrays each time it runs, and onStop removes them all, so rows do not pile
 * up across visits. attach must run first to find the two containers.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;

public final class RouteConfirmCommand extends AbstractOmoteBaseCommand {
    /**
     * These static params are shared by every view in both columns. Stop rows are 60 pixels high
     * and arrow rows 50, so matching heights keep text and icons aligned.
     */
    private static final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60);
    private static final LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50);
    private LinearLayout imageContainer = null;
    private LinearLayout textContainer = null;
    private Button backButton = null;
    private Activity activity5 = null;

    public RouteConfirmCommand(final RouteSettings settings, final MapViewState state, final SharedPreferences prefs) {
        super(settings, state, prefs);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.backButton = (Button) this.activity5.findViewById(R.id.back_button_id);
        this.backButton.setText(this.resources().getString(R.string.back));
        String name = this.store.getRouteName();
        // Each ideographic space (U+3000) becomes a line break, so the route name wraps at those
        // points before the byte-length rule picks the title view.
        name = name.replace("\u3000", "\n");
        if (this.store.getDistance() >= 9.0) {
            if (name.getBytes().length > 70) {
                this.subTitleView.setText("");
                this.smallTitleView.setText("");
                this.smallTitleView.setText(name);
            } else {
                this.smallTitleView.setText("");
                this.subTitleView.setText("");
                this.subTitleView.setText(name);
            }
        } else {
            if (name.getBytes().length > 33) {
                this.subTitleView.setText("");
                this.smallTitleView.setText("");
                this.smallTitleView.setText(name);
            } else {
                this.smallTitleView.setText("");
                this.subTitleView.setText("");
                this.subTitleView.setText(name);
            }
        }

        // The three arrays are read by the same index, so contentsCd and contentsNm need at least
        // as many entries as contentsType, or indexing throws.
        final String[] contentsType = this.store.getContentTypes();
        final String[] contentsCd = this.store.getContentCds();
        final String[] contentsNm = this.store.getContentNames();
        // The grey/blue test compares the index in the full arrays, skipped entries included, with
        // this sequence number.
        final int currentContents = this.store.getContentSeq();
        int i = 0;
        // j counts the stops already shown, so an arrow goes only before the second and later
        // shown stops.
        int j = 0;
        while (i < contentsType.length) {
            // Example: with codes {"1A", "1B", "2A"} and current sequence 2, index 0 is shown in
            // grey, index 1 is skipped, then an arrow and index 2 are shown in blue, because 2 is
            // not below 2.
            if (contentsCd[i].endsWith("A")) {
                if (j > 0) {
                    final TextView arrow = new TextView(this.getAppContext());
                    arrow.setLayoutParams(arrowParams);
                    arrow.setGravity(Gravity.CENTER_VERTICAL);
                    // The arrow takes the colour of the stop that follows it.
                    arrow.setText("\u2193");
                    if (i < currentContents) {
                        arrow.setTextColor(0xff888888);
                    } else {
                        arrow.setTextColor(0xff0000ff);
                    }
                    if (this.store.getDistance() >= 9.0) {
                        // Text is 20 units at distance 9.0 or more, otherwise 13, the same as the
                        // stop names.
                        arrow.setTextSize(20.0f);
                    } else {
                        arrow.setTextSize(13.0f);
                    }
                    this.textContainer.addView(arrow);
                    // This empty image with the arrow's height keeps the icon column level with
                    // the arrow row.
                    final ImageView icon = new ImageView(this.getAppContext());
                    icon.setLayoutParams(arrowParams);
                    this.imageContainer.addView(icon);
                }
                final TextView text = new TextView(this.getAppContext());
                text.setLayoutParams(itemParams);
                text.setText(contentsNm[i]);
                if (i < currentContents) {
                    text.setTextColor(0xff888888);
                } else {
                    text.setTextColor(0xff0000ff);
                }
                if (this.store.getDistance() >= 9.0) {
                    text.setTextSize(20.0f);
                } else {
                    text.setTextSize(13.0f);
                }
                text.setGravity(Gravity.CENTER_VERTICAL);
                this.textContainer.addView(text);
                final ImageView image = new ImageView(this.getAppContext());
                image.setLayoutParams(itemParams);
                final String[] cnt = contentsType;
                final String categoryType = cnt[i];
                // Types "01" to "10" each pick one icon. Any other type leaves the image empty,
                // but it is still added, which keeps the columns aligned.
                if (categoryType.equals("01")) {
                    image.setImageResource(R.drawable.icon_mount_fuji);
                } else if (categoryType.equals("02")) {
                    image.setImageResource(R.drawable.icon_sight);
                } else if (categoryType.equals("03")) {
                    image.setImageResource(R.drawable.icon_shopping);
                } else if (categoryType.equals("04")) {
                    image.setImageResource(R.drawable.icon_eat);
                } else if (categoryType.equals("05")) {
                    image.setImageResource(R.drawable.icon_rest);
                } else if (categoryType.equals("06")) {
                    image.setImageResource(R.drawable.icon_spa);
                } else if (categoryType.equals("07")) {
                    image.setImageResource(R.drawable.icon_publicfacilities);
                } else if (categoryType.equals("08")) {
                    image.setImageResource(R.drawable.icon_traffic);
                } else if (categoryType.equals("09")) {
                    image.setImageResource(R.drawable.icon_mountain);
                } else if (categoryType.equals("10")) {
                    image.setImageResource(R.drawable.icon_wifi_spot);
                }
                this.imageContainer.addView(image);
                ++j;
            }
            ++i;
        }
    }

    @Override
    public final void attach(final Activity activity) {
        super.attach(activity);
        this.activity5 = activity;
        this.imageContainer = (LinearLayout) activity.findViewById(R.id.route_confirm_image_id);
        this.textContainer = (LinearLayout) activity.findViewById(R.id.route_confirm_text_id);
    }

    @Override
    public final void onItemClick(final AdapterView<?> listView, final View clickedView, final int position, final long id) {
        super.onItemClick(listView, clickedView, position, id);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The null checks cover onStop running before attach.
        if (this.imageContainer != null) {
            this.imageContainer.removeAllViews();
        }
        if (this.textContainer != null) {
            this.textContainer.removeAllViews();
        }
    }

    @Override
    public final void onClick(final View view) {
        super.onClick(view);
    }
}
