package com.raltetix.superposergotemba.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.app.http.ImageLoadTask;

/**
 * RouteListAdapterで使用するリストの各要素を表すViewHolderです。
 */
final class RouteViewHolder {

  /** The image. */
  ImageView image;
  
  /** The title. */
  TextView title;
  
  /** The subtitle. */
  TextView subtitle;
  
  /** The load task. */
  ImageLoadTask loadTask;

}
