/*
 * Binds parallel string arrays, one entry per row and indexed by list position, to deal rows that
 * show a title, a live countdown, a description, a category icon and a deal image. Text sizes are
 * picked once in the constructor from the activity's screenInfo. On each bind, getView cancels any
 * counter left on a recycled row and, when the end date parses, starts a RemainingTimeCounter. It
 * records that counter both in the counters list and in activity.currentTask, so cancelTimer can
 * stop them. Images come from BitmapCache first, then from resources or an ImageLoadTask.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.http.ImageLoadTask;
import com.app.util.BitmapCache;
import com.app.util.DisplayInfo;
import com.app.util.LogUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.countdown.RemainingTimeCounter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class DealsShopAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater = null;
    private String[] imageKeys = null;
    private String[] shopTitles = null;
    private String[] categoryCodes = null;
    private String[] shopDescriptions = null;
    private String[] dates = null;
    private String[] times = null;
    private String[] imageUrls = null;
    private final String fallbackId = "9999";
    private float density = 0;
    /**
     * Holds the counters started by getView that are still live. A recycled row removes its own
     * entry before starting a new one, and cancelTimer empties the list.
     */
    private final List<RemainingTimeCounter> counters = new ArrayList<RemainingTimeCounter>();

    private float titleTextSize = 0;
    private float bodyTextSize = 0;

    final DealsSelectActivity activity;



    public DealsShopAdapter(final DealsSelectActivity activity0, final Context context,
                            String[] imageKeys0,
                            String[] shopTitles0,
                            String[] categoryCodes0,
                            String[] shopDescriptions0,
                            String[] dates0,
                            String[] times0,
                            String[] imageUrls0) {
        // imageKeys0 backs the adapter, so its length sets the row count. Every other array must
        // be at least that long, or getView throws ArrayIndexOutOfBoundsException.
        super(context, 0, imageKeys0);

        this.activity = activity0;
        
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageKeys = imageKeys0;
        shopTitles = shopTitles0;
        categoryCodes = categoryCodes0;
        shopDescriptions = shopDescriptions0;
        dates = dates0;
        times = times0;
        imageUrls = imageUrls0;

        // Every size below is multiplied by this scaled density; for example, 3.0 turns 7 and 5
        // into 21 and 15.
        density = activity0.screenInfo.getScaledDensity();

        //adjust font size for different screen sizes.
        if (activity0.screenInfo.getScreenInches() >= 9.0) {
            //for 10 inches screen
            titleTextSize = (24 * density);
            // Branches are tested top down, so any screen of 9 inches or more takes this one
            // whatever its pixel size.
            bodyTextSize = (20 * density);
        } else if (activity0.screenInfo.getScreenInches() >= 7.0) {
            //for 7 inches screen
            titleTextSize = (10 * density);
            bodyTextSize = (8 * density);
        } else if (activity0.screenInfo.getScreenInches() >= 5.0 &&
                   activity0.screenInfo.getWidth() == 1080 &&
                   activity0.screenInfo.getHeight() == 1920 &&
                   density == 3.0 &&
                   activity0.screenInfo.getDensityDpi() == 480) {
            //for 5 inches screens(1080 * 1920)
            titleTextSize = (7 * density);
            // Matches only 1080 by 1920 at density 3.0 and 480 dpi from 5 inches up, giving title
            // 21 and body 12.
            bodyTextSize = (4 * density);
        } else if (activity0.screenInfo.getScreenInches() >= 4.9 &&
                   activity0.screenInfo.getWidth() == 768 &&
                   activity0.screenInfo.getHeight() == 1024) {
            titleTextSize = (7 * density);
            bodyTextSize = (5 * density);
        } else if (activity0.screenInfo.getWidth() == 720 &&
                   activity0.screenInfo.getHeight() == 1184) {
            titleTextSize = (7 * density);
            bodyTextSize = (6 * density);
        } else if (activity0.screenInfo.getScreenInches() >= 4.6 &&
                   activity0.screenInfo.getWidth() == 1080) {
            DisplayInfo displayInfo = activity0.screenInfo;
            titleTextSize = (7 * density);
            bodyTextSize = (5 * density);
        } else {
            // This is the fallback for screens no branch above matches, with the same 7 and 5
            // multipliers as the two branches before it.
            titleTextSize = (7 * density);
            bodyTextSize = (5 * density);
        }
        LogUtils.debug("DealsSelectActivity" ,"shopTitleTextSize : " + titleTextSize);
    }

    /**
     * Cancels every row counter started by getView and the task in activity.currentTask, then
     * calls BitmapCache.recycleAll.
     */
    public final void cancelTimer(){
        for (RemainingTimeCounter counter : counters) {
            counter.cancel();
        }
        counters.clear();
        activity.currentTask.cancel();
        // This runs after the counters are stopped, so rows bound later find the cache empty and
        // decode or load their bitmaps again.
        BitmapCache.recycleAll();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View rootView;
        DealsShopViewHolder holder;

        if (convertView == null) {
            // The byte argument only selects the package-visible holder constructor, and its value
            // is ignored.
            holder = new DealsShopViewHolder(activity, (byte) 0);

            // The tablet layout uses the same 9-inch threshold as the first font-size branch.
            if (activity.screenInfo.getScreenInches() >=9.0){
                rootView = inflater.inflate(R.layout.deals_shopview_tablet, parent, false);
            } else {
                DisplayInfo displayInfo = activity.screenInfo;
                rootView = inflater.inflate(R.layout.deals_shopview, parent, false);
            }

            holder.titleView = (TextView) rootView.findViewById(R.id.shop_title_id);
            holder.descriptionView = (TextView) rootView.findViewById(R.id.shop_deals_text_id);
            holder.categoryIconView = (ImageView) rootView.findViewById(R.id.shop_category_icon_id);
            holder.dealImageView = (ImageView) rootView.findViewById(R.id.shop_deals_image_id);
            // The image view gets the row's key on both inflate and reuse, so its tag names the
            // row currently bound.
            holder.dealImageView.setTag(imageKeys[position]);
            holder.timeView = (TextView) rootView.findViewById(R.id.shop_time_id);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (DealsShopViewHolder) rootView.getTag();
            holder.placeholder = null; // Not used in the adapter..
            holder.dealImageView.setTag(imageKeys[position]);
        }

        holder.titleView.setTextSize(titleTextSize);
        holder.titleView.setText(shopTitles[position]);

        // The tag under R.id.shop_time_id holds the row's running counter. It is cancelled and
        // removed from counters before a new one starts; otherwise two counters would hold the
        // same timeView.
        Object previousCounter = holder.timeView.getTag(R.id.shop_time_id);
        if (previousCounter != null) {
            ((RemainingTimeCounter) previousCounter).cancel();
            counters.remove(previousCounter);
            holder.timeView.setTag(R.id.shop_time_id, null);
        }

        // On a ParseException no counter is started, and since the old one was already cancelled
        // the row is left with none.
        try {
            Time now = new Time();
            now.setToNow();
            // Time.month is zero-based, hence the +1. No field is zero-padded, so parsing falls
            // into the catch unless activity.dateFormat accepts single digits.
            String nowDateTime = now.year + "/" + (now.month + 1) + "/" + now.monthDay + " " +
                         now.hour + ":" + now.minute + ":" + now.second;
            // Both strings are parsed in GMT, which has no daylight shifts, so their difference
            // equals the wall-clock gap between now and the deal's end.
            activity.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // An empty date means the deal ends today at times[position].
            if (dates[position].length() == 0) {
                String endDate = now.year + "/" + (now.month + 1) + "/" + now.monthDay;
                activity.startDate = activity.dateFormat.parse(nowDateTime);
                activity.endDate =
                        activity.dateFormat.parse(endDate + " " + times[position]);
            } else {
                activity.startDate = activity.dateFormat.parse(nowDateTime);
                activity.endDate =
                        activity.dateFormat.parse(dates[position] + " " + times[position]);
            }
            activity.lastClickTime = activity.startDate.getTime();
            activity.lastLoadTime = activity.endDate.getTime();
            // This is the number of milliseconds left; an end 90 minutes after now gives
            // 5,400,000, and a past end gives a negative value. These activity fields are
            // overwritten on each bind, so they describe the row bound last.
            activity.lastUpdateTime = activity.lastLoadTime - activity.lastClickTime;

            RemainingTimeCounter counter = new RemainingTimeCounter(activity.lastUpdateTime, holder.timeView);
            activity.currentTask = counter;
            holder.timeView.setTag(R.id.shop_time_id, counter);
            counters.add(counter);
            // currentTask is replaced on every successful bind, so after scrolling it points at
            // the last bound row's counter, which is also in counters.
            activity.currentTask.start();

        } catch (ParseException ee) {
            //nop
        }

        holder.descriptionView.setTextSize(bodyTextSize);

        // Four spellings of the line-break tag become newlines. replaceAll treats them as regex,
        // but these patterns contain no special characters.
        String tmpString = shopDescriptions[position];
        String shopDiscription = tmpString.
                replaceAll("<BR>", "\n").
                replaceAll("<BR/>", "\n").
                replaceAll("<br>", "\n").
                replaceAll("<br/>", "\n");
        holder.descriptionView.setText(shopDiscription);

        // Codes 01 to 10 each decode icon_category_red once and cache it under the code. Any other
        // uncached code sets no bitmap, so a recycled row keeps the icon it showed before.
        if (BitmapCache.get(categoryCodes[position]) == null) {
            //load category icon
            if (categoryCodes[position].equals("01")){
                BitmapCache.put(categoryCodes[position], BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_category_red));
                holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
            } else if (categoryCodes[position].equals("02")){
                BitmapCache.put(categoryCodes[position], BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_category_red));
                holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
            } else if (categoryCodes[position].equals("03")){
                BitmapCache.put(categoryCodes[position], BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_category_red));
                holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
            } else if (categoryCodes[position].equals("04")){
                BitmapCache.put(categoryCodes[position], BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_category_red));
                holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
            } else if (categoryCodes[position].equals("05")){
                BitmapCache.put(categoryCodes[position], BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_category_red));
                holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
            } else if (categoryCodes[position].equals("06")){
                BitmapCache.put(categoryCodes[position], BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_category_red));
                holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
            } else if (categoryCodes[position].equals("07")){
                BitmapCache.put(categoryCodes[position], BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_category_red));
                holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
            } else if (categoryCodes[position].equals("08")){
                BitmapCache.put(categoryCodes[position], BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_category_red));
                holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
            } else if (categoryCodes[position].equals("09")){
                BitmapCache.put(categoryCodes[position], BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_category_red));
                holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
            } else if (categoryCodes[position].equals("10")){
                BitmapCache.put(categoryCodes[position], BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_category_red));
                holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
            }

        } else {
            holder.categoryIconView.setImageBitmap(BitmapCache.get(categoryCodes[position]));
        }

        if (holder.dealImageView != null) {
            // The cache lookup uses the same key as the image view's tag.
            if (BitmapCache.get(imageKeys[position]) == null) {
                //load image
                boolean hasImageToShow = imageUrls[position]!=null
                        && imageUrls[position].length() > 0
                        && imageKeys[position]!=null
                        && imageKeys[position].length() > 0;

                // With both URL and key present, the URL comes from activity.couponImageUrls at
                // this position; otherwise no.png under searchData.getRemark() is requested. Both
                // calls pass the URL, the row's content number and isLoaded as text.
                if (hasImageToShow) {
                    String imageUrl = activity.couponImageUrls[position];
                    new ImageLoadTask(holder.dealImageView).execute(imageUrl, activity.contentNos[position], String.valueOf(activity.searchData.isLoaded()));
                } else {
                    String imageUrl = activity.searchData.getRemark()+"/img/no.png";
                    new ImageLoadTask(holder.dealImageView).execute(imageUrl, activity.contentNos[position], String.valueOf(activity.searchData.isLoaded()));
                }
            } else {
                holder.dealImageView.setImageBitmap(BitmapCache.get(imageKeys[position]));
            }
        }

        return rootView;
    }
}
