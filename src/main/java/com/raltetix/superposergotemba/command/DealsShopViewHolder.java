/*
 * Caches a deal row's child views so DealsShopAdapter looks them up once per inflated row and
 * reuses them when the row view is recycled.
 */
package com.raltetix.superposergotemba.command;

import android.widget.ImageView;
import android.widget.TextView;

final class DealsShopViewHolder {

    ImageView placeholder;
    TextView  titleView;
    TextView  timeView;
    ImageView dealImageView;
    ImageView categoryIconView;
    TextView  descriptionView;

    final DealsSelectActivity activity;

    private DealsShopViewHolder(final DealsSelectActivity activity0) {
        this.activity = activity0;
    }

    /**
     * The byte argument is ignored and only forwards to the private constructor.
     */
    DealsShopViewHolder(final DealsSelectActivity activity0, byte unused) {
        this(activity0);
    }
}
