package com.raltetix.superposergotemba.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.app.http.ImageLoadTask;

/**
 * タブレット版のルートリストの各要素を表すViewHolderです。
 */
final class TabletViewHolder {

 /** The image. */
 ImageView image;
 
 /** The title. */
 TextView title;
 
 /** The subtitle. */
 TextView subtitle;
 
 /** The load task. */
 ImageLoadTask loadTask;

}
