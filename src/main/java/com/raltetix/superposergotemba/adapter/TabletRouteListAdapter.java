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
 * The Class TabletRouteListAdapter.
 * ルートを表示するListViewに使用するAdapterです。
 */
public final class TabletRouteListAdapter extends ArrayAdapter<LabelTriple> {
 
 /** The TAG. */
 private final String TAG = "RouteListAdapterTablet";
 
 /** The inflater. */
 private LayoutInflater inflater = null;

 /** The subtitles. */
 private String[] subtitles;

 /** The base url. */
 private String baseUrl;

 /**
  * Instantiates a new tablet route list adapter.
  * 
  * @param context
  *            コンテキスト
  * @param entries
  *            エントリーの一覧
  * @param subtitles
  *            サブタイトル
  * @param baseUrl
  *            ベースURL
  */
 public TabletRouteListAdapter(final Context context, final List<LabelTriple> entries, final String[] subtitles, final String baseUrl) {
   // The 0 resource is ignored because getView inflates image_and_text_list_tablet2 itself.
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
   TabletViewHolder holder;

   // New rows get a TabletViewHolder in their tag, and recycled rows read it back.
   if (result == null) {
     result = inflater.inflate(R.layout.image_and_text_list_tablet2, null);
     holder = new TabletViewHolder();
     holder.image = (ImageView) result.findViewById(R.id.image_id);
     holder.title = (TextView) result.findViewById(R.id.title_id1);
     holder.subtitle = (TextView) result.findViewById(R.id.title_id2);
     result.setTag(holder);
   } else {
     holder = (TabletViewHolder) result.getTag();
   }

   final LabelTriple tripple = getItem(position);
   if (tripple != null) {
     holder.title.setText(tripple.getSecondLabel());
     // The subtitle comes from the parallel array, so it must be as long as the entry list.
     holder.subtitle.setText(subtitles[position]);

     // キャッシュにある場合はそれを使う
     if (BitmapCache.get(tripple.getFirstLabel()) == null) {
       // A task still running for an earlier entry on this row is cancelled so it cannot set a stale image.
       if ((holder.loadTask != null) && (holder.loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
         holder.loadTask.cancel(true);
         holder.loadTask = null;
       }
       // キャッシュにない場合、サムネイルのURLがあり、読み込みタスクがまだない場合は画像を読み込む
       if ((tripple.getThirdLabel() != null) && (tripple.getThirdLabel().length() > 0) && (holder.loadTask == null)) {
         // The first label doubles as the cache key, and the third label is passed to the task as
         // its first argument.
         holder.loadTask = new ImageLoadTask(holder.image);
         // 画像を読み込む
         holder.loadTask.execute(tripple.getThirdLabel(), tripple.getFirstLabel(), baseUrl);
       } else {
         // This covers an empty thumbnail path or a holder whose earlier task has already finished.
         holder.image.setImageResource(R.drawable.no_image);
         // ImageLoadTaskが完了している場合は再読み込み
         if ((tripple.getThirdLabel() != null) && (tripple.getThirdLabel().length() > 0)
             && (holder.loadTask != null) && (holder.loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
           // A finished AsyncTask cannot be executed again, so a fresh one is made.
           holder.loadTask = new ImageLoadTask(holder.image);
           holder.loadTask.execute(tripple.getThirdLabel(), tripple.getFirstLabel(), baseUrl);
         }
       }
     } else {
       // Cached bitmaps are shown directly without starting a task.
       holder.image.setImageBitmap(BitmapCache.get(tripple.getFirstLabel()));
     }
   }

   return result;
 }
 

}
