/*
 * Caches the three row views of one gallery item so SpotGalleryAdapter can refill a recycled row
 * without searching its view tree again.
 */
package com.raltetix.superposergotemba.command;

import android.widget.ImageView;
import android.widget.TextView;

final class GalleryItemViewHolder
{
  TextView catchCopy;
  ImageView image;
  TextView title;
  final SpotGalleryAdapter adapter;

  private GalleryItemViewHolder(SpotGalleryAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * The byte argument is ignored; this constructor only gives the package a way to reach the
   * private one.
   */
  GalleryItemViewHolder(SpotGalleryAdapter adapter, byte unused)
  {
    this(adapter);
  }
}
