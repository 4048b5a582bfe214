/*
 * Shows the detail page of one contents entry using two WebViews: a main one that attach creates
 * and adds to a layout, and a coupon one that attach finds in the layout and keeps invisible.
 * requestContentsDetail sends an HTTP GET. onEvent parses the reply into a SpotInfo and renders
 * detail HTML, plus coupon HTML when a coupon description is present. It then stores the detail
 * HTML and the contents name in the shared store and calls showPage(6). onStart reads those store
 * values back into the title views and the main WebView, and loads any coupon HTML saved in
 * preferences. attach must run before onStart or onEvent, because both use the activity and views
 * it sets. onStop blanks both views and deletes the saved coupon HTML.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.http.HttpGetTask;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;
import com.raltetix.superposergotemba.html.ContentsHtmlBuilder;
import com.raltetix.superposergotemba.html.CouponHtmlBuilder;
import com.raltetix.superposergotemba.icons.SpotInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContentsDetailCommand extends AbstractOmoteBaseCommand {
    private final String commandName = "ContentsDetailCommand";
    /**
     * Set only in attach; until then onStart and onEvent would fail on their findViewById calls.
     */
    private Activity activity3 = null;
    private Button backButton = null;
    private Button menuButton = null;
    /**
     * Built in code in attach rather than taken from the layout; it shows the detail HTML kept in
     * the store.
     */
    private WebView webView = null;
    /**
     * Taken from the layout and made invisible in attach; captureCouponBitmap copies its drawing
     * cache.
     */
    private WebView couponWebView = null;
    private LinearLayout webViewLayout = null;

    public ContentsDetailCommand(final RouteSettings settings, final MapViewState state, final SharedPreferences prefs) {
        super(settings, state, prefs);
    }

    /**
     * Builds the path from the stored base title, the city code and the contents number, then adds
     * the default locale after "&" separators (e.g. "ja_JP"). The admin suffix is added only when
     * the store is in admin mode. onEvent handles the reply under control 200, gravity 0.
     */
    final void requestContentsDetail(final String contentsNo) {
        // Example: with title "T", city code "C", contents number "12" and locale en_US, the path
        // is "T/shop/contents/deals/search/detail/C/12&en_US&". In admin mode it becomes
        // "...&en_US&&omote_admin_mtn".
        final String address = this.store.getTitle() + "/shop/contents/deals/search/detail/" + this.store.getCityCode() + "/" + contentsNo + "&"
                + Locale.getDefault() + "&";
        final String url = this.store.isAdmin() ? address + "&omote_admin_mtn" : address;
        // The 0 passed here must match the gravity case in onEvent, which handles only gravity 0
        // under control 200. The second argument is the store's loaded flag as "true" or "false".
        new HttpGetTask(this.getActivity(), 0).execute(url, String.valueOf(this.store.isLoaded()));
    }

    /**
     * The timestamp runs from the year down to the second in fourteen digits, so two calls within
     * the same second give the same file name.
     */
    static String createCouponFileName() {
        final Date now = new Date();
        return "coupongallery" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + ".png";
    }

    /**
     * Turns the coupon view's drawing cache on, copies the cache into a new Bitmap, then turns the
     * cache off again. It returns null when createBitmap throws.
     */
    final Bitmap captureCouponBitmap() {
        this.couponWebView.setDrawingCacheEnabled(true);
        this.couponWebView.buildDrawingCache();
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(this.couponWebView.getDrawingCache());
        } catch (Exception ex) {

        }
        this.couponWebView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.backButton = (Button) this.activity3.findViewById(R.id.back_button_id);
        this.backButton.setText(this.resources().getString(R.string.back));
        this.menuButton = (Button) this.activity3.findViewById(R.id.menulist_button_id);
        this.menuButton.setVisibility(View.INVISIBLE);

        // endCode holds the contents name that onEvent stored. It goes into smallTitleView when
        // its default-charset byte length exceeds the limit, otherwise into subTitleView; the
        // other view is cleared so only one shows it. The limit is 70 bytes when the store's
        // distance is at least 9.0, otherwise 33. For example, 12 Japanese characters take 36
        // bytes in UTF-8, so with a distance below 9.0 they go to smallTitleView.
        final String endCode = this.store.getEndCode();
        if (this.store.getDistance() >= 9.0) {
            if (endCode.getBytes().length > 70) {
                this.subTitleView.setText("");
                this.smallTitleView.setText("");
                this.smallTitleView.setText(endCode);
            } else {
                this.smallTitleView.setText("");
                this.subTitleView.setText("");
                this.subTitleView.setText(endCode);
            }
        } else {
            if (endCode.getBytes().length > 33) {
                this.subTitleView.setText("");
                this.smallTitleView.setText("");
                this.smallTitleView.setText(endCode);
            } else {
                this.smallTitleView.setText("");
                this.subTitleView.setText("");
                this.subTitleView.setText(endCode);
            }
        }

        // Coupon
        final Activity activity = this.getActivity();
        // A missing key yields the "" default, so the coupon view and the yellow background are
        // applied only when non-empty coupon HTML is saved.
        final SharedPreferences pref = activity.getSharedPreferences("preferences_my_info_key", Activity.MODE_PRIVATE);
        final String couponHtml = pref.getString("coupon_html", "");
        if (couponHtml != null && couponHtml.length() > 0) {
            this.activity3.findViewById(R.id.base_contents_detail_bg_id).setBackgroundResource(R.drawable.bg_yellow); //さらに背景変更
            this.couponWebView.loadDataWithBaseURL("about:blank", couponHtml, "text/html", "UTF-8", null);
        }

        // The store's end name holds the rendered detail HTML from onEvent. onEvent blanks it
        // before parsing, so after a failed reply this loads an empty page.
        final String detailHtml = this.store.getEndName();
        this.webView.loadDataWithBaseURL("about:blank", detailHtml, "text/html", "UTF-8", null);
    }

    @Override
    public final void onEvent(final int control, final int gravity, final Object object) {
        String detailHtml = null;
        String couponHtml = null;
        super.onEvent(control, gravity, object);
        switch (control) {
            case 200: {
                if (object instanceof String) {
                    final String result = (String) object;
                    if (result != null && result.length() > 0) {
                        switch (gravity) {
                            case 0: {
                                try {
                                    final String placeholder = "";
                                    // Both store fields are blanked before parsing. A JSON error
                                    // or an empty result array therefore leaves them empty instead
                                    // of holding the previous entry.
                                    this.store.setEndName(placeholder);
                                    this.store.setEndCode(placeholder);

                                    // Any missing key or wrong type throws JSONException, which
                                    // shows the error_no_contents toast. The finally block
                                    // dismisses the progress dialog in every case.
                                    final JSONObject json1 = new JSONObject(result);
                                    final SpotInfo info = new SpotInfo();
                                    // JSON keys go into SpotInfo setters whose names differ from
                                    // the keys; for example, contents_nm goes to setSubcategory
                                    // and coupon_description to setCounty. This method reads them
                                    // back through the matching getters, so those pairs must be
                                    // kept together.
                                    info.setHours(json1.getString("sound_url"));
                                    info.setExtra(json1.getString("move_url"));
                                    final String serverUrl = json1.getString("server_url");
                                    info.setWebsite(this.resources().getString(R.string.contents_detail_main_info_title));

                                    // Only the first element is used. An empty array leaves
                                    // detailHtml null, so the page is not switched and the store
                                    // fields stay blank.
                                    JSONArray json2 = json1.getJSONArray("contents_deals_search_detail");
                                    if (json2.length() > 0) {
                                        JSONObject json4 = json2.getJSONObject(0);
                                        info.setCategory(json4.getString("contents_no"));
                                        info.setSubcategory(json4.getString("contents_nm"));
                                        info.setArea(json4.getString("contents_type"));
                                        info.setPrefecture(json4.getString("contents_subtype"));
                                        info.setCity(json4.getString("blurb"));
                                        info.setDistrict(json4.getString("outline"));
                                        info.setStreet(json4.getString("main_info"));
                                        info.setPostalCode(json4.getString("address1"));
                                        info.setImageUrl(json4.getString("address2"));
                                        info.setIconUrl(json4.getString("address3"));
                                        info.setRating(json4.getString("tel_no"));
                                        info.setReviewText(json4.getString("url"));
                                        info.setGenre(json4.getString("open_time"));
                                        info.setParking(json4.getString("shop_holiday"));
                                        info.setPrice(json4.getString("admission_fee"));
                                        info.setTagline(json4.getString("budget_avg_day"));
                                        info.setAccess(json4.getString("budget_avg_night"));
                                        info.setNearby(json4.getString("credit_card_info"));
                                        info.setRemark(json4.getString("toilet_info"));
                                        info.setZone(json4.getString("access_info"));
                                        info.setAddress(json4.getString("floor_height"));
                                        info.setWard(json4.getString("coupon"));
                                        info.setCounty(json4.getString("coupon_description"));
                                        info.setTown(json4.getString("coupon_start_date"));
                                        info.setVillage(json4.getString("coupon_start_time"));
                                        info.setLandmark(json4.getString("coupon_end_date"));
                                        info.setRoute(json4.getString("coupon_end_time"));
                                        info.setName(json4.getString("coupon_image_url"));
                                        info.setPhone(json4.getString("uper_contents_no"));

                                        // A coupon is treated as present when coupon_description,
                                        // stored through setCounty, is non-empty. That selects the
                                        // yellow background here, the render mode below and
                                        // whether coupon HTML is built.
                                        if (info.getCounty() != null && info.getCounty().length() > 0) {
                                            this.activity3.findViewById(R.id.base_contents_detail_bg_id).setBackgroundResource(R.drawable.bg_yellow);
                                        } else {
                                            this.activity3.findViewById(R.id.base_contents_detail_bg_id).setBackgroundResource(R.drawable.bg);
                                        }

                                        // The render mode comes from distance, SDK level and
                                        // coupon. With distance at least 9.0, SDK 14 or 15 gives 5
                                        // with a coupon and 3 without, and other SDKs give 1.
                                        // Below 9.0 the same cases give 4, 2 and 0. For example,
                                        // distance 10.0 on SDK 15 with a coupon description gives
                                        // mode 5 and coupon mode 0.
                                        if (this.store.getDistance() >= 9.0) {
                                            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) {
                                                if (info.getCounty() != null && info.getCounty().length() > 0) {
                                                    detailHtml = ContentsHtmlBuilder.render(info, serverUrl, 5);
                                                } else {
                                                    detailHtml = ContentsHtmlBuilder.render(info, serverUrl, 3);
                                                }
                                            } else {
                                                detailHtml = ContentsHtmlBuilder.render(info, serverUrl, 1);
                                            }

                                            if (info.getCounty() != null && info.getCounty().length() > 0) {
                                                couponHtml = CouponHtmlBuilder.build(info, serverUrl, 0);
                                            }
                                        } else {
                                            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) {
                                                if (info.getCounty() != null && info.getCounty().length() > 0) {
                                                    detailHtml = ContentsHtmlBuilder.render(info, serverUrl, 4);
                                                } else {
                                                    detailHtml = ContentsHtmlBuilder.render(info, serverUrl, 2);
                                                }
                                            } else {
                                                detailHtml = ContentsHtmlBuilder.render(info, serverUrl, 0);
                                            }

                                            if (info.getCounty() != null && info.getCounty().length() > 0) {
                                                couponHtml = CouponHtmlBuilder.build(info, serverUrl, 1);
                                            }
                                        }
                                    }

                                    // Only non-empty detail HTML is stored and shown. The contents
                                    // name becomes the title that onStart displays, and the memo
                                    // text records which page was last filled.
                                    if (detailHtml != null && detailHtml.length() > 0) {
                                        this.store.setEndName(detailHtml);
                                        this.store.setEndCode(info.getSubcategory());
                                        this.store.setMemoText("contents_detail");
                                        this.showPage(6);
                                        // Loaded after showPage(6), whose onStop of this same page
                                        // blanks the coupon view and removes "coupon_html".
                                        if (couponHtml != null) {
                                            this.couponWebView.loadDataWithBaseURL("about:blank", couponHtml, "text/html", "UTF-8", null);
                                        }
                                    }
                                } catch (JSONException jsonEx) {
                                    // The toast uses the activity and not the app context.
                                    CommonUtils.showToast(this.getActivity(), this.resources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
                                } finally {
                                    CommonUtils.dismissProgressDialog();
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
            // An Integer under control 424 with gravity 1 shows the sound error toast. Other
            // gravities and object types are ignored.
            case 424: {
                if (object instanceof Integer) {
                    switch (gravity) {
                        case 1: {
                            CommonUtils.showToast(this.getAppContext(), this.resources().getString(R.string.error_no_sound), Toast.LENGTH_LONG);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void attach(final Activity activity) {
        super.attach(activity);
        this.activity3 = activity;

        // The main view does not cache pages, enables JavaScript, DOM storage and plugins, and
        // routes link handling to a DealsWebViewClient bound to this command.
        this.webView = new WebView(activity);
        this.webView.setWebViewClient(new DealsWebViewClient(this));
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Fully transparent, so the yellow or plain background set on the page shows through the
        // detail HTML.
        this.webView.setBackgroundColor(0x00000000);
        this.webView.getSettings().setPluginsEnabled(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webViewLayout = (LinearLayout) activity.findViewById(R.id.webview_layout_id);
        this.webViewLayout.addView(this.webView);

        this.couponWebView = (WebView) activity.findViewById(R.id.coupon_contents_detail_back_id);
        // The view stays invisible, but onStart and onEvent still load coupon HTML into it for
        // captureCouponBitmap to draw.
        this.couponWebView.setVisibility(View.INVISIBLE);
        this.couponWebView.setWebViewClient(new DealsWebViewClient(this));
        this.couponWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public final void onItemClick(final AdapterView<?> listView, final View clickedView, final int position, final long id) {

    }

    @Override
    public final void onStop() {
        super.onStop();
        // The null checks cover onStop running before attach. Loading "" together with clearCache
        // leaves each view blank for the next entry.
        if (this.webView != null) {
            this.webView.clearCache(true);
            this.webView.loadUrl("");
        }

        if (this.couponWebView != null) {
            this.couponWebView.clearCache(true);
            this.couponWebView.loadUrl("");
        }

        // Removing coupon_html keeps a later onStart from showing this coupon again. commit writes
        // the change synchronously before onStop returns.
        final SharedPreferences pref = this.getActivity().getSharedPreferences("preferences_my_info_key", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.remove("coupon_html");
        editor.commit();
    }

    @Override
    public final void onClick(final View view) {
        super.onClick(view);
    }
}
