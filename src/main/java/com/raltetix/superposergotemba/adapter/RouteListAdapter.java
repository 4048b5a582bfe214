package com.raltetix.superposergotemba.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.LabelTriple;
import com.app.http.ImageLoadTask;
import com.app.util.BitmapCache;
import com.raltetix.superposergotemba.R;

import java.util.List;

/**
 * The Class RouteListAdapter.
 * ルートを表示するListViewに使用するAdapterです。
 */
public final class RouteListAdapter extends ArrayAdapter<LabelTriple> {

  /** The Constant TAG. */
  private final String TAG = "RouteListAdapter";
  
  /** The inflater. */
  private LayoutInflater inflater = null;

  /** The subtitles. */
  private String[] subtitles;

  /** The base url. */
  private String baseUrl;

  /**
   * Instantiates a new route list adapter.
   * 
   * @param context
   *            the context
   * @param entries
   *            the entries
   * @param subtitles
   *            the subtitles
   * @param baseUrl
   *            the base url
   */
  public RouteListAdapter(final Context context, final List<LabelTriple> entries, final String[] subtitles, final String baseUrl) {
    // Resource id 0 is never used because getView inflates its own layout.
    super(context, 0, entries);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.subtitles = subtitles;
    this.baseUrl = baseUrl;
  }

  /* (非 Javadoc)
   * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {

    View result = convertView;
    RouteViewHolder holder;

    // The holder is stored as the row's tag, so recycled rows skip the findViewById lookups.
    if (result == null) {
      result = inflater.inflate(R.layout.image_and_text_list2, null);
      holder = new RouteViewHolder();
      holder.image = (ImageView) result.findViewById(R.id.image_id);
      holder.title = (TextView) result.findViewById(R.id.title_id1);
      holder.subtitle = (TextView) result.findViewById(R.id.title_id2);
      result.setTag(holder);
    } else {
      holder = (RouteViewHolder) result.getTag();
    }

    final LabelTriple tripple = getItem(position);
    if (tripple != null) {
      holder.title.setText(tripple.getSecondLabel());
      // subtitles must have at least as many entries as the adapter, or this throws
      // ArrayIndexOutOfBoundsException.
      holder.subtitle.setText(subtitles[position]);

      // キャッシュにある場合はそれを使う
      if (BitmapCache.get(tripple.getFirstLabel()) == null) {
        // A task still running for the row's previous item is cancelled so it cannot fill this row.
        if ((holder.loadTask != null) && (holder.loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
          holder.loadTask.cancel(true);
          holder.loadTask = null;
        }
        // キャッシュにない場合、サムネイルのURLがあり、読み込みタスクがまだない場合は画像を読み込む
        if ((tripple.getThirdLabel() != null) && (tripple.getThirdLabel().length() > 0) && (holder.loadTask == null)) {
          // The task is tied to this row's ImageView and receives the third label, first label and
          // baseUrl in that order.
          holder.loadTask = new ImageLoadTask(holder.image);
          // 画像を読み込む
          holder.loadTask.execute(tripple.getThirdLabel(), tripple.getFirstLabel(), baseUrl);
        } else {
          // This runs when there is no thumbnail path or the holder already has a task. A task
          // still running on a recycled row was cancelled above.
          holder.image.setImageResource(R.drawable.no_image);
          // ImageLoadTaskが完了している場合は再読み込み
          if ((tripple.getThirdLabel() != null) && (tripple.getThirdLabel().length() > 0)
              && (holder.loadTask != null) && (holder.loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            // An AsyncTask runs only once, so a finished task is replaced rather than executed
            // again.
            holder.loadTask = new ImageLoadTask(holder.image);
            holder.loadTask.execute(tripple.getThirdLabel(), tripple.getFirstLabel(), baseUrl);
          }
        }
      } else {
        // The first label is the cache key, and a hit skips any loading.
        holder.image.setImageBitmap(BitmapCache.get(tripple.getFirstLabel()));
      }
    }

    return result;
  }

}
