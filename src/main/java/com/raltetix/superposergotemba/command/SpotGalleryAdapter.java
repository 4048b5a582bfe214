/*
 * Fills the rows of the spot gallery on MapViewSpotActivity from parallel arrays. items gives each
 * row's cache key, titles and catchCopies give its text, and imageUrls gives its picture. Rows are
 * reused through GalleryItemViewHolder. The layout and caption size are picked from the activity's
 * deviceInfo. Images come from BitmapCache or from an ImageLoadTask kept in the ImageView's tag,
 * so a reused row can cancel the load it no longer needs.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.http.ImageLoadTask;
import com.app.util.BitmapCache;
import com.raltetix.superposergotemba.R;

final class SpotGalleryAdapter extends ArrayAdapter<String>
{
  final MapViewSpotActivity activity;
  /**
   * Set up in the constructor as purgeable bitmaps in RGB_565, which uses two bytes per pixel.
   */
  private BitmapFactory.Options bitmapOptions = null;
  private String[] items = null;
  private String[] titles = null;
  private String[] catchCopies = null;
  private String[] imageUrls = null;
  private LayoutInflater inflater;
  private String key;
  /**
   * scaledDensity of the default display, used to scale the caption text sizes.
   */
  private float density;

  public SpotGalleryAdapter(MapViewSpotActivity activity, Context context, String[] items, String[] titles, String[] catchCopies, String[] imageUrls, String key)
  {
    // items is also the ArrayAdapter's data, so the row count and every position follow
    // items.length. titles, catchCopies, imageUrls and the activity's contentNos must be at least
    // that long.
    super(context, 0, items);
    this.activity = activity;
    // "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name.
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    this.items = items;
    this.titles = titles;
    this.catchCopies = catchCopies;
    this.imageUrls = imageUrls;
    this.key = key;
    this.bitmapOptions = new BitmapFactory.Options();
    this.bitmapOptions.inPurgeable = true;
    this.bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    this.density = displayMetrics.scaledDensity;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view;
    GalleryItemViewHolder holder;
    // Only a fresh row inflates a layout and looks up its views; a recycled row takes the holder
    // stored in its tag.
    if (convertView == null)
    {
      holder = new GalleryItemViewHolder(this, (byte) 0);
      // The tests run in order, and the 1200-wide, 1.5-density tablet case must come before the
      // plain 9-inch test, which would catch it too. The small layout needs 4 inches or less, 480
      // px width, height up to 900, density 1.5 and at most 240 dpi.
      if ((this.activity.deviceInfo.getScreenInches() >= 9.0D) && (this.activity.deviceInfo.getWidth() == 1200) && (this.activity.deviceInfo.getHeight() <= 1848) && (this.activity.deviceInfo.getScaledDensity() == 1.5D))
        view = this.inflater.inflate(R.layout.h_slider_gallery_list_tablet_big, parent, false);
      else if (this.activity.deviceInfo.getScreenInches() >= 9.0D)
        view = this.inflater.inflate(R.layout.h_slider_gallery_list_tablet, parent, false);
      else if ((this.activity.deviceInfo.getScreenInches() <= 4.0D) && (this.activity.deviceInfo.getWidth() == 480) && (this.activity.deviceInfo.getHeight() <= 900) && (this.activity.deviceInfo.getScaledDensity() == 1.5D) && (this.activity.deviceInfo.getDensityDpi() <= 240))
        view = this.inflater.inflate(R.layout.h_slider_gallery_list_small, parent, false);
      else
        view = this.inflater.inflate(R.layout.h_slider_gallery_list, parent, false);
      holder.title = ((TextView)view.findViewById(R.id.h_slider_title_text_id));
      holder.catchCopy = ((TextView)view.findViewById(R.id.h_slider_catchcopy_text_id));
      holder.image = ((ImageView)view.findViewById(R.id.h_slider_contents_image_id));
      view.setTag(holder);
    }
    else
    {
      holder = (GalleryItemViewHolder)convertView.getTag();
      view = convertView;
    }
    // With no items the row is returned without being filled.
    if ((this.items != null) && (this.items.length > 0))
    {
      if (holder.title != null)
        holder.title.setText(this.titles[position]);
      // A null or empty caption skips both the size and the text.
      if ((holder.catchCopy != null) && (this.catchCopies[position] != null) && (this.catchCopies[position].length() > 0))
      {
        // setTextSize takes sp and each base size is multiplied by scaledDensity, so at density
        // 1.5 the big tablet gets 12 × 1.5 = 18. At that density, a 720-wide screen up to 1280
        // high gets 9 and the default case gets 6.
        if ((this.activity.deviceInfo.getScreenInches() >= 9.0D) && (this.activity.deviceInfo.getWidth() == 1200) && (this.activity.deviceInfo.getHeight() <= 1848) && (this.activity.deviceInfo.getScaledDensity() == 1.5D))
          holder.catchCopy.setTextSize(this.density * 12.0F);
        else if (this.activity.deviceInfo.getScreenInches() >= 9.0D)
          holder.catchCopy.setTextSize(this.density * 18.0F);
        else if ((this.activity.deviceInfo.getScreenInches() <= 4.0D) && (this.activity.deviceInfo.getWidth() == 480) && (this.activity.deviceInfo.getHeight() <= 900) && (this.activity.deviceInfo.getScaledDensity() == 1.5D) && (this.activity.deviceInfo.getDensityDpi() <= 240))
          holder.catchCopy.setTextSize(this.density * 8.0F);
        else if ((this.activity.deviceInfo.getWidth() == 720) && (this.activity.deviceInfo.getHeight() <= 1280))
          holder.catchCopy.setTextSize(this.density * 6.0F);
        else
          holder.catchCopy.setTextSize(this.density * 4.0F);
        holder.catchCopy.setText(this.catchCopies[position]);
      }
      if (holder.image != null)
      {
        // The tag under the image view's own id holds the load task started when this row showed
        // an earlier position. That task is cancelled, and the tag is cleared, so a cache hit
        // leaves no task behind.
        Object previousTask = holder.image.getTag(R.id.h_slider_contents_image_id);
        if (previousTask instanceof ImageLoadTask)
          ((ImageLoadTask)previousTask).cancel(false);
        holder.image.setTag(R.id.h_slider_contents_image_id, null);
        // BitmapCache is keyed by the items entry, so a bitmap found there is shown at once
        // without starting a load.
        if (BitmapCache.get(this.items[position]) == null)
        {
          // The old picture is cleared first, so the reused row shows no stale image while the new
          // load runs.
          holder.image.setImageDrawable(null);
          if ((this.imageUrls[position] != null) && (this.imageUrls[position].length() > 0) && (this.items[position] != null) && (this.items[position].length() > 0))
          {
            String imageUrl = this.imageUrls[position];
            // Each load is given the URL, the content number at the same position and the route's
            // loaded flag as the string "true" or "false".
            holder.image.setTag(R.id.h_slider_contents_image_id, new ImageLoadTask(holder.image).execute(new String[] { imageUrl, this.activity.contentNos[position], String.valueOf(this.activity.routeData.isLoaded()) }));
          }
          else
          {
            // fall back to the placeholder image
            String noImageUrl = this.activity.routeData.getRemark() + "/img/no.png";
            // Rows with no image URL or no key load no.png under the route's remark path instead,
            // with the same other task arguments.
            holder.image.setTag(R.id.h_slider_contents_image_id, new ImageLoadTask(holder.image).execute(new String[] { noImageUrl, this.activity.contentNos[position], String.valueOf(this.activity.routeData.isLoaded()) }));
          }
        }
        else
        {
          holder.image.setImageBitmap(BitmapCache.get(this.items[position]));
        }
      }
    }
    return view;
  }
}
