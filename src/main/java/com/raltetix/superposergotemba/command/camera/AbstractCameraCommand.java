/*
 * Shows markers for nearby contents over a live camera preview and opens a detail page when one is
 * selected. attach binds the views and creates the icon cache, the overlay and the camera preview
 * that the host shares. onStart places the preview, sizes the screen grid, and either builds the
 * route arrays or requests them. onEvent tells three HTTP replies apart by task code: 0 fills the
 * route arrays, 1 swaps in the parallel contents arrays, and 2 renders detail HTML and shows it.
 * onDestroy lays out markers from the latest location and heading, and asks the subclass through
 * shouldUpdate when to post a refresh.
 */
package com.raltetix.superposergotemba.command.camera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.http.HttpGetTask;
import com.app.location.LocationHolder;
import com.app.model.MapViewState;
import com.app.model.OverlayItem;
import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.app.camera.CameraPreview;
import com.app.camera.OverlayView;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;
import com.raltetix.superposergotemba.icons.MapIconCache;
import com.raltetix.superposergotemba.icons.SpotInfo;
import com.raltetix.superposergotemba.html.ContentsHtmlBuilder;
import com.raltetix.superposergotemba.html.CouponHtmlBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply only shouldUpdate. Requests, parsing and marker layout live here, and several
 * methods are final so that this flow stays fixed.
 */
public abstract class AbstractCameraCommand extends AbstractOmoteBaseCommand implements View.OnClickListener, Codes {

    private final String tag = "AbstractCameraCommand";
    protected LinearLayout cameraLayout = null;
    /**
     * Handler bound to the constructing thread; onDestroy posts CameraRefreshTask through it.
     */
    protected Handler handler = new Handler();
    protected TextView debugText = null;
    /**
     * Scaled density from the display metrics, read in attach. It includes the user's font scale
     * and multiplies the label offsets and text sizes.
     */
    private float density;
    /**
     * Parallel route arrays. Entry i of each describes the same route point, and onStart or
     * onEvent replaces all of them together.
     */
    protected int[] routeSeqs;
    protected String[] routeLatitudes, routeLongitudes, routePointLatitudes, routePointLongitudes;
    /**
     * Parallel contents arrays from the surrounding-contents reply. All have the reply's length,
     * and entry i of each belongs to one content.
     */
    protected String[] contentsLatitudes, contentsLongitudes, contentsNames, contentsTypes, contentsSubtypes, contentsNos, contentsElevations, contentsFloorHeights, contentsUperNos;
    protected Locale contentsLocale;
    /**
     * Taken from the host in onStart, or lazily in onDestroy; unitHeight is a twentieth of the
     * height.
     */
    protected int screenWidth, screenHeight;
    protected View detailBackground = null;
    private ImageView facebookButton = null;
    private ImageView twitterButton = null;
    private ImageView shareAllButton = null;
    private ViewGroup contentView = null;
    /**
     * Index 0 always holds the arrow from initMarkers. Content markers follow it, ordered by
     * distance with the farthest first.
     */
    protected ArrayList<OverlayItem> markers = null;
    private int infoHeight = 0;
    private int unitHeight = 0;
    boolean ready = true;//詳細データ取得中はfalseにしてタッチを受け付けない。
    protected Locale currentLocale = null;
    /**
     * These start out of range, so the first accuracy reading replaces both extremes.
     */
    protected float maxAccuracy = -9999;
    protected float minAccuracy = 9999;
    /**
     * Location at the last posted refresh. Starting at 0,0 makes the first measured distance the
     * distance from that origin.
     */
    protected double lastLatitude = 0;
    protected double lastLongitude = 0;
    /**
     * Timeout for a pending detail request. It is set in requestContentsDetail and cancelled when
     * the reply is handled or in onStop.
     */
    private Handler timeoutHandler = null;
    private Runnable timeoutRunnable = null;
    protected OverlayView overlayView = null;
    /**
     * The preview is kept on the host and reused across attaches.
     */
    protected CameraPreview cameraView = null;
    protected MapIconCache imageResources = null;
    /**
     * Wall-clock millis of the last contents reply that parsed fully, 0 until one arrives; it is
     * handed to shouldUpdate.
     */
    private long lastContentsTime = 0;
    private String pendingUrl = null;
    private String pendingTitle = null;

    public AbstractCameraCommand(RouteSettings routeSettings, MapViewState viewState, SharedPreferences preferences) {
        super(routeSettings, viewState, preferences);
    }

    /**
     * Admin mode only; debugText is bound in attach.
     */
    protected final void updateDebugText(LocationHolder locationHolder) {

        if(store.isAdmin()) {

            float accuracy = locationHolder.getAccuracy();
            float[] matrix = host.getMatrixValues();
            // matrix[0] is the heading in radians. A negative value is lifted by 2π before
            // conversion, so -π/2 reads as 270 rather than -90.
            int azimuth = (int) Math.toDegrees((matrix[0] < 0.0) ? (matrix[0] + (Math.PI * 2)) : matrix[0]);

            // Running extremes kept for as long as this object lives; nothing resets them.
            if (accuracy > maxAccuracy) {
                maxAccuracy = accuracy;
            }
            if (accuracy < minAccuracy) {
                minAccuracy = accuracy;
            }

            // The name is looked up only when the current sequence index lies inside the names
            // array; otherwise null is printed.
            String contentsName = null;
            if(store.getContentNames() != null) {
                if(store.getContentNames().length != 0) {
                    if(store.getContentNames().length > store.getContentSeq()) {
                        contentsName = store.getContentNames()[store.getContentSeq()];
                    }
                }
            }

            StringBuffer sb = new StringBuffer();
            sb.append("現在の方位:").append(azimuth).append("\n");
            sb.append("コンテンツ名:").append(contentsName).append("\n");
            if(store.getContentSeqs() != null) {
                sb.append("コンテンツSEQ:").append(store.getContentSeq()).append("(" + store.getContentSeqs().length + ")").append("\n");
            }
            if (routeSeqs != null) {
                sb.append("ルートSEQ:").append(store.getDirectionSeq()).append("(" + routeSeqs.length + ")").append("\n");
            }
            sb.append("プロバイダ:").append(locationHolder.getProvider()).append("\n");
            sb.append("精度:").append((int) accuracy).append("\n");
            sb.append("精度(最大値):").append((int) maxAccuracy).append("\n");
            sb.append("精度(最小値):").append((int) minAccuracy).append("\n");
            sb.append("音声再生フラグ:").append(!host.getOverlay().canPlay()).append("\n");
            sb.append("音声ファイル作成中フラグ:").append(host.getOverlay().isDownloading()).append("\n");
            sb.append("音声再生数").append(store.getVoiceContents().size()).append("\n");

            sb.append("標高：").append((int)host.getLocationHolder().getAltitude() + "m").append("\n");

            sb.append("スタートフラグ:").append(store.isMapShown());

            // debugText is bound in attach, so this relies on attach having run.
            debugText.setText(sb.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // addView fails on a child that already has a parent, so the preview is removed first.
        // This lets onStart run again whether or not stopCamera detached it.
        if(cameraLayout.indexOfChild(cameraView) >= 0) {
            cameraLayout.removeView(cameraView);
        }
        cameraLayout.addView(cameraView);

        currentLocale = Locale.getDefault();

        // Width and height come from these host getters as they stand. With a height of 1920,
        // unitHeight is 96.
        screenWidth = host.getMaxPages();
        screenHeight = host.getPageCount();
        unitHeight = screenHeight/20;

        // The markers use screenWidth, screenHeight and unitHeight, so this call must follow the
        // sizing above.
        initMarkers();

        int cameraMode = store.getNaviType();
        // Navi type 3 builds the route from the store's own arrays without asking the server. Any
        // other type requests the route only when none is loaded yet.
        if(cameraMode == 3) {

            int length = store.getRouteDirections().length;
            routeSeqs = new int[length];
            routeLatitudes = new String[length];
            routeLongitudes = new String[length];
            routePointLatitudes = new String[length];
            routePointLongitudes = new String[length];

            for (int idx = 0; idx < length; idx++) {

                // routeLatitudes takes the content altitudes and routeLongitudes the content
                // distances; below they are used as latitude and longitude pairs.
                routeSeqs[idx] = store.getRouteDirections()[idx];
                routeLatitudes[idx] = String.valueOf(store.getContentAltitudes()[idx]);
                routeLongitudes[idx] = String.valueOf(store.getContentDistances()[idx]);

                float[] results = new float[3];
                // The first point has no predecessor, so its projected point is the point itself.
                if (idx == 0) {

                    routePointLatitudes[idx] = routeLatitudes[idx];
                    routePointLongitudes[idx] = routeLongitudes[idx];

                } else {

                    double lat0 = store.getContentAltitudes()[idx - 1];
                    double lng0 = store.getContentDistances()[idx - 1];
                    double latDiff = store.getContentAltitudes()[idx] - lat0;
                    double lngDiff = store.getContentDistances()[idx] - lng0;
                    // arm is ten times the straight step in degree units. From (35.000, 139.000)
                    // to (35.001, 139.000) it is 0.01.
                    double arm = 10.0 * Math.sqrt(Math.pow(latDiff, 2) + Math.pow(lngDiff, 2));

                    Location.distanceBetween(lat0, lng0, store.getContentAltitudes()[idx], store.getContentDistances()[idx], results);

                    // Projects from the current point along the bearing in results[1], scaled by
                    // 3.14/180. In the example above the bearing is near 0, so the result is about
                    // (35.011, 139.000).
                    double pLat = store.getContentAltitudes()[idx] + arm * Math.cos((results[1] * 3.14) / 180);
                    double pLng = store.getContentDistances()[idx] + arm * Math.sin((results[1] * 3.14) / 180);
                    routePointLatitudes[idx] = String.valueOf(pLat);
                    routePointLongitudes[idx] = String.valueOf(pLng);
                }
            }

        } else {
            // Only an empty route triggers a request, so returning to onStart with a loaded route
            // doesn't fetch it again.
            if(routeLatitudes == null || routeLatitudes.length == 0) {
                requestRoute();
            }
        }

        overlayView.setLocale(currentLocale);

        // store.getDistance() is compared with 9.0 here, in initMarkers and in the detail render
        // choice, so the label, the arrow and the page layout switch together.
        double osVersion = store.getDistance();
        // On screens of 9.0 inches or more the label sits 1.2 units above the bottom (1920 - 115 =
        // 1805 for u = 96). Otherwise it sits 55 scaled pixels above the bottom, using density
        // from attach.
        if(osVersion >= 9.0) {
            overlayView.setText(resources().getString(R.string.next_point), screenWidth / 2, screenHeight - (int) (unitHeight * 1.2));
        } else {
            overlayView.setText(resources().getString(R.string.next_point), screenWidth / 2, screenHeight - (55 * density));
        }
        // imageResources is created in attach, so attach must run before onStart.
        infoHeight = imageResources.getSmallMountain().getHeight();

        // Clears any busy state left over from before the last stop, so taps are accepted again.
        ready = true;
    }

    /**
     * Fetches the route road for the store's route code with task code 0. Nothing is sent when the
     * code is null or empty.
     */
    protected final void requestRoute() {

        final String routeId = store.getRouteCode();
        if(routeId == null || routeId.length() <= 0) {
            return;
        }

        // store.getTitle() is the base of this URL and of the other two request URLs.
        final String url = store.getTitle() + "/route/" + store.getRouteCode() + "/road";
        final int taskCode = 0;
        // The reply reaches onEvent, which picks the route branch by this task code.
        new HttpGetTask(getActivity(), taskCode).execute(new String[]{url, String.valueOf(store.isLoaded())});
    }

    // 現在地周辺のコンテンツを取得する
    void requestContentsScorp() {

        // Uses the host's current fix. The query joins latitude, longitude and the locale taken in
        // onStart with ampersands.
        final double latitude = host.getLocationHolder().getLatitude();
        final double longitude = host.getLocationHolder().getLongitude();
        String url = store.getTitle() + "/contents/scorp/00000/" + latitude + "&" + longitude + "&" + currentLocale;

        if(store.isAdmin()) {
            url += "&omote_admin_mtn";
        }

        // Task code 1 sends the reply to the contents branch of onEvent.
        final int taskCode = 1;
        new HttpGetTask(getActivity(), taskCode).execute(new String[]{url, String.valueOf(store.isLoaded())});
    }

    @Override
    public final long getInterval() {
        // Fixed at one second; because the method is final, subclasses can't change it.
        return 1000L;
    }

    @Override
    public final void onEvent(int statusCode, int taskCode, Object result) {

        // The base class sees every reply before the filters below.
        super.onEvent(statusCode, taskCode, result);

        // Only HTTP 200 with a non-empty String body goes on. Anything else is dropped without a
        // message and leaves every field as it was.
        if(statusCode != 200) {
            return;
        }
        if(!(result instanceof String)) {
            return;
        }
        final String response = (String)result;
        if(response == null || response.length() <= 0) {
            return;
        }

        // Task 0: the route road reply.
        if(taskCode == 0) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray routeRoad = json.getJSONArray("route_road");
                int length = routeRoad.length();

                // The route arrays are built locally and put into the fields only after every entry
                // has parsed.
                int[] routeSeqs = new int[length];
                String[] routeLatitudes = new String[length];
                String[] routeLongitudes = new String[length];
                String[] routePointLatitudes = new String[length];
                String[] routePointLongitudes = new String[length];

                // A missing key throws JSONException and skips the assignment below, so the
                // previous route stays in place.
                for (int idx = 0; idx < length; idx++) {
                    JSONObject jobj = routeRoad.getJSONObject(idx);
                    routeSeqs[idx] = jobj.getInt("direction_seq");
                    routeLatitudes[idx] = jobj.getString("latitude");
                    routeLongitudes[idx] = jobj.getString("longitude");

                    // Projected points are computed only for navi type 0. For any other type the
                    // point arrays keep null entries.
                    int cameraMode = store.getNaviType();
                    if(cameraMode != 0) {
                        continue;
                    }
                    float[] results = new float[3];
                    if (idx == 0) {

                        routePointLatitudes[idx] = routeLatitudes[idx];
                        routePointLongitudes[idx] = routeLongitudes[idx];

                    } else {

                        // This is the same projection as in onStart, but the coordinates are read
                        // from the parsed strings.
                        double lat0 = Double.valueOf(routeLatitudes[idx - 1]);
                        double lng0 = Double.valueOf(routeLongitudes[idx - 1]);
                        double latDiff = Double.valueOf(routeLatitudes[idx]) - lat0;
                        double lngDiff = Double.valueOf(routeLongitudes[idx]) - lng0;
                        double arm = 10.0 * Math.sqrt(Math.pow(latDiff, 2) + Math.pow(lngDiff, 2));
                        Location.distanceBetween(lat0, lng0, Double.valueOf(routeLatitudes[idx]), Double.valueOf(routeLongitudes[idx]), results);

                        double pLat = Double.valueOf(routeLatitudes[idx]) + arm * Math.cos((results[1] * 3.14) / 180);
                        double pLng = Double.valueOf(routeLongitudes[idx]) + arm * Math.sin((results[1] * 3.14) / 180);
                        routePointLatitudes[idx] = String.valueOf(pLat);
                        routePointLongitudes[idx] = String.valueOf(pLng);
                    }
                }

                // The five fields are swapped together, so readers always see arrays of equal
                // length.
                this.routeSeqs = routeSeqs;
                this.routeLatitudes = routeLatitudes;
                this.routeLongitudes = routeLongitudes;
                this.routePointLatitudes = routePointLatitudes;
                this.routePointLongitudes = routePointLongitudes;

            } catch (JSONException e) {
            }

        } else if (taskCode == 1) {
            try {


                // Task 1: surrounding contents. As in the route branch, locals are filled first
                // and the fields are swapped only if every entry parsed.
                JSONObject json = new JSONObject(response);
                JSONArray contentsScorp = json.getJSONArray("contents_scorp");

                JSONObject jobj = null;
                int length = contentsScorp.length();

                String[] contentsNames = new String[length];
                String[] contentsTypes = new String[length];
                String[] contentsSubtypes = new String[length];
                String[] contentsNos = new String[length];
                String[] contentsLatitudes = new String[length];
                String[] contentsLongitudes = new String[length];
                String[] contentsElevations = new String[length];
                String[] contentsFloorHeights = new String[length];

                String[] contentsUperNos = new String[length];

                // Records the locale at parse time, which may differ from the one used to build
                // the request.
                Locale currentLocale = Locale.getDefault();

                for (int idx = 0; idx < length; idx++) {

                    jobj = contentsScorp.getJSONObject(idx);
                    contentsNames[idx] = jobj.getString("contents_nm");
                    contentsTypes[idx] = jobj.getString("contents_type");
                    contentsSubtypes[idx] = jobj.getString("contents_subtype");
                    contentsNos[idx] = jobj.getString("contents_no");
                    contentsLatitudes[idx] = jobj.getString("latitude");
                    contentsLongitudes[idx] = jobj.getString("longitude");
                    contentsElevations[idx] = jobj.getString("elevation");
                    contentsFloorHeights[idx] = jobj.getString("floor_height");

                    // Trimmed because onDestroy hides any content whose parent number is
                    // non-empty.
                    contentsUperNos[idx] = jobj.getString("uper_contents_no").trim();
                }

                // In admin mode a short toast appears on each successful refresh.
                if(store.isAdmin()) {
                    Toast.makeText(getAppContext(), "コンテンツデータ更新", Toast.LENGTH_SHORT).show();
                }

                this.contentsNames = contentsNames;
                this.contentsTypes = contentsTypes;
                this.contentsSubtypes = contentsSubtypes;
                this.contentsNos = contentsNos;
                this.contentsLatitudes = contentsLatitudes;
                this.contentsLongitudes = contentsLongitudes;
                this.contentsElevations = contentsElevations;
                this.contentsLocale = currentLocale;
                this.contentsFloorHeights = contentsFloorHeights;
                this.contentsUperNos = contentsUperNos;

                // Set only after a full parse, so shouldUpdate sees the time of the last good
                // data.
                lastContentsTime = System.currentTimeMillis();

            } catch (JSONException e) {
            }
        }

        else if (taskCode == 2){

           // Render modes passed to ContentsHtmlBuilder. The mode is chosen further down from
           // screen size, SDK range and whether the content has a coupon.
           final int RENDER_MODE_0 = 0;
			final int RENDER_MODE_1 = 1;
			final int RENDER_MODE_2 = 2;
			final int RENDER_MODE_3 = 3;
			final int RENDER_MODE_4 = 4;
			final int RENDER_MODE_5 = 5;

            String html = null;
            String couponHtml = null;

            try {

                // Cleared first, so a failed parse or an empty detail array leaves no stale page
                // HTML behind.
                store.setEndName("");
                store.setEndCode("");
                JSONObject jsonObject = new JSONObject(response);
                // Top-level fields, and then the first detail entry, are copied key by key into a
                // SpotInfo; both builders receive that object.
                SpotInfo spot = new SpotInfo();
                spot.setHours(jsonObject.getString("sound_url"));
                spot.setExtra(jsonObject.getString("move_url"));

                String serverUrl     = jsonObject.getString("server_url");
                spot.setWebsite(resources().getString(R.string.contents_detail_main_info_title));

                // Only the first detail entry is used. An empty array leaves html null, so no page
                // is shown.
                JSONArray detailInfoArray = jsonObject.getJSONArray("contents_deals_search_detail");

                if(detailInfoArray.length() > 0) {

                    jsonObject = detailInfoArray.getJSONObject(0);
                    spot.setCategory(jsonObject.getString("contents_no"));
                    spot.setSubcategory(jsonObject.getString("contents_nm"));
                    spot.setArea(jsonObject.getString("contents_type"));
                    spot.setPrefecture(jsonObject.getString("contents_subtype"));
                    spot.setCity(jsonObject.getString("blurb"));
                    spot.setDistrict(jsonObject.getString("outline"));
                    spot.setStreet(jsonObject.getString("main_info"));
                    spot.setPostalCode(jsonObject.getString("address1"));
                    spot.setImageUrl(jsonObject.getString("address2"));
                    spot.setIconUrl(jsonObject.getString("address3"));
                    spot.setRating(jsonObject.getString("tel_no"));
                    spot.setReviewText(jsonObject.getString("url"));
                    spot.setGenre(jsonObject.getString("open_time"));
                    spot.setParking(jsonObject.getString("shop_holiday"));
                    spot.setPrice(jsonObject.getString("admission_fee"));
                    spot.setTagline(jsonObject.getString("budget_avg_day"));
                    spot.setAccess(jsonObject.getString("budget_avg_night"));
                    spot.setNearby(jsonObject.getString("credit_card_info"));
                    spot.setRemark(jsonObject.getString("toilet_info"));
                    spot.setZone(jsonObject.getString("access_info"));
                    spot.setAddress(jsonObject.getString("floor_height"));
                    spot.setWard(jsonObject.getString("coupon"));
                    spot.setCounty(jsonObject.getString("coupon_description"));
                    spot.setTown(jsonObject.getString("coupon_start_date"));
                    spot.setVillage(jsonObject.getString("coupon_start_time"));
                    spot.setLandmark(jsonObject.getString("coupon_end_date"));
                    spot.setRoute(jsonObject.getString("coupon_end_time"));
                    spot.setName(jsonObject.getString("coupon_image_url"));

                    spot.setPhone(jsonObject.getString("uper_contents_no"));

                    spot.setPhone(jsonObject.getString("uper_contents_no").trim());

                    // A non-empty coupon_description, held through setCounty, marks a coupon page:
                    // yellow background, coupon render modes and coupon HTML.
                    if(spot.getCounty() != null && spot.getCounty().length() > 0) {
                        detailBackground.setBackgroundResource(R.drawable.bg_yellow);
                    } else {
                        detailBackground.setBackgroundResource(R.drawable.bg);
                    }
                    // The render mode depends on the screen size (9.0 inches or more) and on whether the device
                    // SDK is in the range from ICE_CREAM_SANDWICH up to but not including
                    // JELLY_BEAN. Within that range, coupon and plain pages use separate modes.
                    if(store.getDistance() >= 9.0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            if(spot.getCounty() != null && spot.getCounty().length() > 0) {
                                html = ContentsHtmlBuilder.render(spot, serverUrl, RENDER_MODE_5);
                            } else {
                                html = ContentsHtmlBuilder.render(spot, serverUrl, RENDER_MODE_3);
                            }
                        } else {
                            // Outside that SDK range, coupon and plain pages share mode 1 on large
                            // screens and mode 0 on smaller ones. The coupon HTML is still built
                            // separately.
                            html = ContentsHtmlBuilder.render(spot, serverUrl, RENDER_MODE_1);
                        }
                        if(spot.getCounty() != null && spot.getCounty().length() > 0) {
                            // The last argument is 0 in the large-screen branch and 1 in the other
                            // branch.
                            couponHtml = CouponHtmlBuilder.build(spot, serverUrl, 0);
                        }
                    }
                    else
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            if(spot.getCounty() != null && spot.getCounty().length() > 0) {
                                html = ContentsHtmlBuilder.render(spot, serverUrl, RENDER_MODE_4);
                            } else {
                                html = ContentsHtmlBuilder.render(spot, serverUrl, RENDER_MODE_2);
                            }
                        } else {
                            html = ContentsHtmlBuilder.render(spot, serverUrl, RENDER_MODE_0);
                        }
                        if(spot.getCounty() != null && spot.getCounty().length() > 0) {
                            couponHtml = CouponHtmlBuilder.build(spot, serverUrl, 1);
                        }
                    }

                }

                // Stores the page HTML and the content name from setSubcategory, tags the memo
                // text as the detail page, and then switches to page 6.
                if(html != null && html.length() > 0) {
                    store.setEndName(html);
                    store.setEndCode(spot.getSubcategory());
                    store.setMemoText("contents_detail");
                    if (couponHtml != null && couponHtml.length() > 0) {
                        // Coupon HTML is saved under coupon_html in a private preferences file.
                        // commit writes it synchronously, before the page switch.
                        SharedPreferences sharedFlg = (SharedPreferences) getActivity().getSharedPreferences("preferences_my_info_key", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedFlg.edit();
                        editor.putString("coupon_html", couponHtml);
                        editor.commit();
                    }
                    showPage(6);
                }

            } catch(JSONException e) {
                // A malformed detail reply shows the no-contents toast and no page.
                CommonUtils.showToast(getActivity(), resources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
            } finally {
                // Runs after success and after a parse error: it closes the progress dialog,
                // cancels the pending timeout so it can't fire later, and accepts taps again. The
                // early returns at the top happen before this block, so a non-200 or empty detail
                // reply leaves ready false and the timeout scheduled.
                CommonUtils.dismissProgressDialog();
                if(timeoutHandler != null) {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    timeoutHandler = null;
                }
                ready = true;
            }
        }


    }


    @Override
    public void attach(Activity activity) {
        super.attach(activity);

        // The icon cache is rebuilt from the application resources on every attach.
        this.imageResources = new MapIconCache(activity.getApplicationContext().getResources());

        cameraLayout = (LinearLayout)activity.findViewById(R.id.camera_id);
        // When the host already holds a preview it is reused. Otherwise a new one is created and
        // stored on the host for later attaches.
        if(cameraView == null) {

            if(host.getCallback() == null) {
                new CommandDelegate(this);
                cameraView = CameraPreview.create(activity, host.getPageIndex(), host.getLoadCount());
                host.setCallback(cameraView);
            } else {
                cameraView = host.getCallback();

            }
        }
        // Clears leftovers from an earlier attach, so only one OverlayView sits in the layout.
        LinearLayout cameraOverlayLayout = (LinearLayout) activity.findViewById(R.id.camera_overlay_id);
        if(cameraOverlayLayout.getChildCount() > 0) {
            cameraOverlayLayout.removeAllViews();
        }

        overlayView = new OverlayView(activity);
        cameraOverlayLayout.addView(overlayView);

        detailBackground = (View)activity.findViewById(R.id.base_contents_detail_bg_id);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.scaledDensity;

        // The activity's root content view, which shareSnapshot hands to takePicture.
        contentView = (ViewGroup)activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // The Facebook and Twitter buttons listen for clicks but start hidden; only the share-all
        // button is visible.
        facebookButton = (ImageView)activity.findViewById(R.id.facebook_camera_id);
        facebookButton.setOnClickListener(this);
        facebookButton.setVisibility(View.GONE);

        twitterButton  = (ImageView)activity.findViewById(R.id.twitter_camera_id);
        twitterButton.setOnClickListener(this);
        twitterButton.setVisibility(View.GONE);

        shareAllButton = (ImageView)activity.findViewById(R.id.share_all_camera_id);
        shareAllButton.setOnClickListener(this);

        debugText  = (TextView)activity.findViewById(R.id.debug_camera_text_id);
    }

    /**
     * Resets the list to the single arrow, centred horizontally, 15 pixels above the label set in
     * onStart. Example: width 1080 and arrow width 100 give x 490; with height 1920, unitHeight 96
     * and an arrow 80 high, y is 1920 - 115 - 80 - 15 = 1710.
     */
    protected void initMarkers() {

        markers = new ArrayList<OverlayItem>();

        // Uses the same 9.0 threshold as the label in onStart, so the arrow and the label move
        // together.
        double osVersion = store.getDistance();
        if(osVersion >= 9.0) {
            markers.add(new OverlayItem(imageResources.getUpper(),screenWidth/2-imageResources.getUpper().getWidth()/2,screenHeight - (int) (unitHeight * 1.2) - imageResources.getUpper().getHeight()-15));
        } else {
            markers.add(new OverlayItem(imageResources.getUpper(), screenWidth / 2 - imageResources.getUpper().getWidth() / 2, screenHeight - (55 * density) - imageResources.getUpper().getHeight() - (float) 15));
        }

    }

    /**
     * Decides, from the metres moved since the last refresh and the last contents time, whether
     * onDestroy posts a CameraRefreshTask.
     */
    protected abstract boolean shouldUpdate(float distance, long lastContentsTime);

    /**
     * Synchronized, so two calls never interleave while they rebuild the marker list.
     */
    @Override
    public synchronized void onDestroy() {

        // Nothing is laid out until resources, a location fix and the orientation matrix all
        // exist. The overlay then keeps its previous items.
        if(resources() == null || !host.getLocationHolder().hasLocation() || host.getMatrixValues() == null) {
            return;
        }

        // Covers calls made before onStart has sized the screen.
        if(screenWidth <= 0) {
            screenWidth = host.getMaxPages();
            screenHeight = host.getPageCount();
            unitHeight = screenHeight/20;
        }

        // While a detail request is pending, only the arrow stays and no refresh is considered,
        // unless the main display change id is 1.
        if(store.getMainDispChangeId() != 1 && !ready) {
            if(markers.size() > 1) {
                OverlayItem tempMarker = markers.get(0);
                markers.clear();
                markers.add(tempMarker);
            }
        }
        else {

            final double latitude = host.getLocationHolder().getLatitude();
            final double longitude = host.getLocationHolder().getLongitude();
            final double altitude = host.getLocationHolder().getAltitude();

            // results[0] is the distance in metres between the current fix and the last refresh
            // point.
            float[] results = new float[3];
            Location.distanceBetween(latitude, longitude, lastLatitude, lastLongitude, results);
            // The refresh point moves only when a refresh is posted, so the distance keeps growing
            // across calls until shouldUpdate agrees.
            if (shouldUpdate(results[0], lastContentsTime)) {
                handler.post(new CameraRefreshTask(this));
                lastLatitude = latitude;
                lastLongitude = longitude;
            }

            // Content markers are rebuilt from scratch on each call that has contents; the arrow
            // at index 0 is kept.
            if(contentsNos != null && contentsNos.length != 0) {

                // Each field is read once, so the loop keeps the same arrays for the whole pass
                // even if onEvent replaces the fields meanwhile.
                String[] contentsNames = this.contentsNames;
                String[] contentsTypes = this.contentsTypes;
                String[] contentsSubtypes = this.contentsSubtypes;
                String[] contentsNos = this.contentsNos;
                String[] contentsLatitudes = this.contentsLatitudes;
                String[] contentsLongitudes = this.contentsLongitudes;
                String[] contentsElevations = this.contentsElevations;
                String[] contentsUperNos = this.contentsUperNos;
                Map<String, Boolean> iconChangeFlags = store.getIconChangeFlags();

                float[] matrix = this.host.getMatrixValues();
                // Heading in radians from north, as angleDifference expects.
                double azimuth = matrix[0];

                if(markers.size() > 1) {
                    OverlayItem tempMarker = markers.get(0);
                    markers.clear();
                    markers.add(tempMarker);
                }

                Bitmap icon;
                for (int idx = 0; idx < contentsNos.length; idx++) {

                    icon = null;
                    String category = contentsTypes[idx];
                    // Type 16 is treated as 17 for both the flag lookup and the icon choice.
                    if(category.equals("16")) {
                        category = "17";
                    }
                    // Shown only when the store switches that category on and the content has no
                    // parent number. A missing flag counts as off.
                    if ((iconChangeFlags.containsKey(category) && iconChangeFlags.get(category)) && ((contentsUperNos[idx] == null || contentsUperNos[idx].length() <= 0))) {

                        float[] results1 = new float[3];
                        Location.distanceBetween(latitude, longitude, new Double(contentsLatitudes[idx]), new Double(contentsLongitudes[idx]), results1);

                        // The signed difference, in whole degrees, between the bearing to the
                        // content and the heading. It is positive when the content lies clockwise
                        // of the heading.
                        int radian = angleDifference(results1[1], azimuth);
                        int displayPoint = -1;
                        // Placed only within ±22 degrees, at 20 pixels per degree from the centre.
                        // Width 1080 and -10 give 340. On a 720-wide screen, 20 gives 760, which
                        // is past 700, so the marker is hidden.
                        if(-23 < radian && radian < 23) {
                            displayPoint = screenWidth/2 + (radian * 20);
                            if(displayPoint < 0 || displayPoint > screenWidth - 20) {
                                displayPoint = -1;
                            }
                        }

                        if(displayPoint != -1) {

                            String contentsNo = contentsNos[idx];
                            String name = contentsNames[idx];
                            int meter = (int) results1[0];
                            // Returns the vertical value and the icon kind, worked out from
                            // distance, category and elevation; -1 means hidden.
                            int[] point = resolveMarkerKind(meter, category, new Float(contentsElevations[idx]), altitude);

                            if(point[0] != -1) {
                                // Each category picks a small icon for kind 0, or a large icon
                                // with name and distance drawn on it for kind 1. x is then moved
                                // left by half the icon width to centre it.
                                if (category.equals("01")) {
                                    if (point[1] == 0) {
                                        icon = imageResources.getSmallMountFuji();
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    } else if (point[1] == 1) {
                                        icon = this.imageResources.getLargeMountFuji();
                                        icon = drawMarkerLabel(icon, name, meter);
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    }
                                } else if (category.equals("02")) {
                                    if (point[1] == 0) {
                                        icon = imageResources.getSmallSight();
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    } else if (point[1] == 1) {
                                        icon = this.imageResources.getLargeSight();
                                        icon = drawMarkerLabel(icon, name, meter);
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    }
                                } else if (category.equals("03")) {
                                    if (point[1] == 0) {
                                        icon = imageResources.getSmallShopping();
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    } else if (point[1] == 1) {
                                        icon = this.imageResources.getLargeShopping();
                                        icon = drawMarkerLabel(icon, name, meter);
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    }
                                } else if (category.equals("04")) {
                                    if (point[1] == 0) {
                                        icon = imageResources.getSmallEat();
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    } else if (point[1] == 1) {
                                        icon = this.imageResources.getLargeEat();
                                        icon = drawMarkerLabel(icon, name, meter);
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    }
                                } else if (category.equals("05")) {
                                    if (point[1] == 0) {
                                        icon = imageResources.getSmallRest();
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    } else if (point[1] == 1) {
                                        icon = this.imageResources.getLargeRest();
                                        icon = drawMarkerLabel(icon, name, meter);
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    }
                                } else if (category.equals("06")) {
                                    if (point[1] == 0) {
                                        icon = imageResources.getSmallSpa();
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    } else if (point[1] == 1) {
                                        icon = this.imageResources.getLargeSpa();
                                        icon = drawMarkerLabel(icon, name, meter);
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    }
                                } else if (category.equals("07")) {
                                    if (point[1] == 0) {

                                        // Type 07 picks its icon by subtypes 01 to 09. Any other
                                        // subtype gets the general public-facilities icon.
                                        if (contentsSubtypes[idx].equals("01")) {
                                            icon = imageResources.getSmallSociety();
                                        } else if (contentsSubtypes[idx].equals("02")) {
                                            icon = imageResources.getSmallPark();
                                        } else if (contentsSubtypes[idx].equals("03")) {
                                            icon = imageResources.getSmallBank();
                                        } else if (contentsSubtypes[idx].equals("04")) {
                                            icon = imageResources.getSmallPostOffice();
                                        } else if (contentsSubtypes[idx].equals("05")) {
                                            icon = imageResources.getSmallHospital();
                                        } else if (contentsSubtypes[idx].equals("06")) {
                                            icon = imageResources.getSmallPoliceFireStation();
                                        } else if (contentsSubtypes[idx].equals("07")) {
                                            icon = imageResources.getSmallAed();
                                        } else if (contentsSubtypes[idx].equals("08")) {
                                            icon = imageResources.getSmallShelter();
                                        } else if (contentsSubtypes[idx].equals("09")) {
                                            icon = imageResources.getSmallEtc();
                                        } else {
                                            icon = imageResources.getSmallPublicFacilities();
                                        }
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    } else if (point[1] == 1) {

                                        if (contentsSubtypes[idx].equals("01")) {
                                            icon = imageResources.getLargeSociety();
                                            icon = drawMarkerLabel(icon, name, meter);
                                        } else if (contentsSubtypes[idx].equals("02")) {
                                            icon = imageResources.getLargePark();
                                            icon = drawMarkerLabel(icon, name, meter);
                                        } else if (contentsSubtypes[idx].equals("03")) {
                                            icon = imageResources.getLargeBank();
                                            icon = drawMarkerLabel(icon, name, meter);
                                        } else if (contentsSubtypes[idx].equals("04")) {
                                            icon = imageResources.getLargePostOffice();
                                            icon = drawMarkerLabel(icon, name, meter);
                                        } else if (contentsSubtypes[idx].equals("05")) {
                                            icon = imageResources.getLargeHospital();
                                            icon = drawMarkerLabel(icon, name, meter);
                                        } else if (contentsSubtypes[idx].equals("06")) {
                                            icon = imageResources.getLargePoliceFireStation();
                                            icon = drawMarkerLabel(icon, name, meter);
                                        } else if (contentsSubtypes[idx].equals("07")) {
                                            icon = imageResources.getLargeAed();
                                            icon = drawMarkerLabel(icon, name, meter);
                                        } else if (contentsSubtypes[idx].equals("08")) {
                                            icon = imageResources.getLargeShelter();
                                            icon = drawMarkerLabel(icon, name, meter);
                                        } else if (contentsSubtypes[idx].equals("09")) {
                                            icon = imageResources.getLargeEtc();
                                            icon = drawMarkerLabel(icon, name, meter);
                                        } else {
                                            icon = imageResources.getLargePublicFacilities();
                                            icon = drawMarkerLabel(icon, name, meter);
                                        }
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    }
                                } else if (category.equals("08")) {
                                    if (point[1] == 0) {
                                        icon = imageResources.getSmallTraffic();
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    } else if (point[1] == 1) {
                                        icon = this.imageResources.getLargeTraffic();
                                        icon = drawMarkerLabel(icon, name, meter);
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    }
                                } else if (category.equals("09")) {
                                    // Type 09 always uses the small mountain icon;
                                    // resolveMarkerKind never returns kind 1 for it.
                                    icon = imageResources.getSmallMountain();
                                    displayPoint = displayPoint - (icon.getWidth() / 2);
                                } else if (category.equals("10")) {
                                    if (point[1] == 0) {
                                        icon = imageResources.getSmallWifiSpot();
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    } else if (point[1] == 1) {
                                        icon = this.imageResources.getLargeWifiSpot();
                                        icon = drawMarkerLabel(icon, name, meter);
                                        displayPoint = displayPoint - (icon.getWidth() / 2);
                                    }
                                }

                                // Types with no branch above, including 17, leave icon null and
                                // are skipped.
                                if (icon == null) continue;

                                // When only the arrow is present, the marker is simply appended.
                                if (markers.size() == 1) {
                                    markers.add(new OverlayItem(icon, displayPoint, point[0], contentsNo, category, meter));
                                } else {

                                    boolean addLast = true;

                                    if (markers.size() != 0) {

                                        // Inserts before the first nearer marker, keeping the
                                        // farthest first; ties go after existing markers at the
                                        // same distance. Distances 60 and 30 with a new 45 give
                                        // 60, 45, 30.
                                        int idx2 = 1;
                                        int markersLength = markers.size();
                                        for (; idx2 < markersLength; idx2++) {
                                            if (meter > markers.get(idx2).getDistance()) {
                                                markers.add(idx2, new OverlayItem(icon, displayPoint, point[0], contentsNo, category, meter));
                                                addLast = false;
                                                break;
                                            }
                                        }
                                    }

                                    // A marker that is not farther than any existing one goes at
                                    // the end.
                                    if (addLast) {
                                        markers.add(new OverlayItem(icon, displayPoint, point[0], contentsNo, category, meter));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs after either branch, so the overlay always gets the current list, including the
        // trimmed one.
        this.overlayView.setItems(markers);
    }

    /**
     * 角度算出
     * @param degree 北を0度とした時の目的地までの方位
     * @param azimuth 北を0とした時の自分が向いている方向(ラジアン)
     * @return 方位差(度)
     */
    protected static int angleDifference(float degree, double azimuth) {

        double itemRadian = Math.toRadians(degree);//度(°)からラジアンに変換
        double rotation = azimuth;

        // A negative heading is lifted into 0 to 2π. The bearing can still be negative, and the
        // branches below handle that too.
        if(rotation < 0) {
            rotation = rotation + (Math.PI * 2);
        }

        // Adding or subtracting 2π keeps the result within about ±π. Bearing 350 and heading 10
        // degrees give 6.109 - 0.175 - 6.283 ≈ -0.349 rad, roughly -20. Bearing -170 and heading
        // 172 give -2.967 - 3.002 + 6.283 ≈ 0.314, roughly 18.
        if(rotation < itemRadian) {
            if((itemRadian - rotation) < Math.PI) {
                itemRadian = itemRadian - rotation;
            } else {
                itemRadian = itemRadian - rotation - (Math.PI * 2);
            }
        } else {
            if((rotation - itemRadian) < Math.PI) {
                itemRadian = itemRadian - rotation;
            } else {
                itemRadian = itemRadian - rotation + (Math.PI * 2);
            }
        }
        // The cast truncates toward zero, so 19.7 degrees becomes 19.
        return (int) Math.toDegrees(itemRadian);
    }

    /**
     * Draws the name and distance onto the given bitmap itself and returns that same bitmap;
     * Canvas needs it to be mutable. Names longer than 14 characters are cut to 14.
     */
    private Bitmap drawMarkerLabel(Bitmap largeImage,  String name, float distance) {
        int length = 14;
        if(name.length() <= length) {
            length = name.length();
        }
        // Whole metres, so 42.7 becomes 42m.
        String distanceT = String.valueOf((int)distance) + "m";


        Canvas cv = new Canvas(largeImage);
        Paint paint = new Paint();

        paint.setColor(Color.BLACK);
        paint.setTextSize(11 * density);

        // Names over 7 characters split onto two lines, with the distance on a third. A
        // 10-character name prints characters 0-6, then 7-9, then the distance. Every offset is
        // scaled by density.
        if(length > 7) {
            cv.drawText(name.substring(0, 7), 55 * density, 23 * density, paint);
            cv.drawText(name.substring(7, length), 55 * density, 35 * density, paint);
            cv.drawText(distanceT, 55 * density, 47  * density, paint);
        } else {
            cv.drawText(name, 55 * density, 23* density, paint);
            cv.drawText(distanceT, 55 * density, 35 * density, paint);
        }

        return largeImage;
    }

    /**
     * Releases the preview only if it isn't already released, then detaches it from the layout so
     * onStart can add it again.
     */
    public final void stopCamera() {
        if(cameraView != null && !cameraView.isReleased()) {
            cameraView.release();
        }
        if(cameraLayout.indexOfChild(cameraView) >= 0) {
            cameraLayout.removeView(cameraView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any detail-request dialog and cancels its timeout, so the timeout can't fire
        // after the stop.
        CommonUtils.dismissProgressDialog();
        if(timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
        }

        this.stopCamera();

    }

    @Override
    public void updateFlipper() {

        super.updateFlipper();

    }

    @Override
    public final void onTextSelected(String contentsNo) {

        super.onTextSelected(contentsNo);

        // Selections are ignored while a detail request is pending. The flag is cleared again in
        // onEvent's finally block or in onStart.
        if(ready) {
            ready = false;
            CommonUtils.showProgressDialog(getActivity(), resources().getString(R.string.take_data), false);
            requestContentsDetail(contentsNo);
        }

    }

    /**
     * Starts a 7-second NoDataDialogTask timeout that replaces any earlier one, then requests the
     * details with task code 2.
     */
    void requestContentsDetail(String contentsNo) {

        if(timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
        }
        timeoutRunnable = new NoDataDialogTask(this, contentsNo);
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutRunnable, 7000);

        // Keeps the requested content number in the store through setViaName.
        store.setViaName(contentsNo);
        // The path holds the city code and the content number, followed by the default locale and
        // a trailing ampersand.
        String url = store.getTitle() + "/shop/contents/deals/search/detail/" + store.getCityCode() + "/" + contentsNo + "&" + Locale.getDefault() + "&";

        if(store.isAdmin()) {
            url += "&omote_admin_mtn";
        }

        final int taskCode = 2;
        new HttpGetTask(getActivity(), taskCode).execute(new String[] { url, String.valueOf(store.isLoaded()) });

    }

    @Override
    public void onClick(View view) {

        super.onClick(view);

        // Each button maps to a share mode: Facebook 0, Twitter 1, share-all 2.
        if(view == this.facebookButton) {
            shareSnapshot(0);
        }
        else if(view == this.twitterButton) {
            shareSnapshot(1);
        }
        else if(view == this.shareAllButton) {
            shareSnapshot(2);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    private void shareSnapshot(int getSnsMode) {

        String snsMode = "";

        if (getSnsMode == 0) {
            snsMode = "Facebook";
        }
        else if (getSnsMode == 1) {
            snsMode = "Twitter";
        }
        else {
            snsMode = "SnsAll";
        }

        // Counts the gallery*.png files in the app's files directory. At 20 or more, no snapshot
        // is taken and a toast shows the limit and the mode.
        File rootDir = new File(getAppContext().getFilesDir().toString());
        File[] files = rootDir.listFiles();
        int imageCnt = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().startsWith("gallery") && files[i].getName().endsWith(".png")) {
                imageCnt++;
            }
        }

        if (imageCnt < 20) {
            CommonUtils.showProgressDialog(getActivity(), resources().getString(R.string.take_data), false);
            Date date = new Date();
            // The name comes from the current time to the second: gallery, then 14 digits, then
            // .png. Two shares within one second get the same name.
            String fileName = "gallery" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".png";

            // The top inset goes to takePicture together with the root content view.
            float status_h = getTopInset();

            this.cameraView.takePicture(this.contentView, fileName, status_h);

            final String tSnsMode = snsMode;
            final int tGetSnsMode = getSnsMode;
            final String tFileName = fileName;

            Handler handler = new Handler();
            // Checks back after 500 ms, passing the file name, this handler and both forms of the
            // mode.
            handler.postDelayed(new SavedFileWaiter(this, tFileName, handler, tSnsMode, tGetSnsMode), 500);   // 500msec
        }
        else {
            CommonUtils.showToast(getActivity(), resources().getString(R.string.sns_save_file_limit_over, 20, snsMode), Toast.LENGTH_LONG);
        }
    }

    // 特定のマーカーの表示位置と種類を決める。（種別・距離・標高から）
    // 戻り値は{表示高さ, 種類}。種類は0=小型アイコン、1=大型アイコン＋コンテンツ名。非表示は{-1, 0}
    private int[] resolveMarkerKind(int meter, String category, float mContentsElevation, double altitude) {

        // Starts empty. Any path that sets nothing ends as hidden {-1, 0} below.
        int[] result = {};

        // Type 09 is visible up to 25 km, at a quarter unit (24 for unitHeight 96); the elevation
        // check is skipped for it.
        if (category.equals("09")) {
            if (meter <= 25000) {
                result = new int[] {((this.unitHeight / 4)), 0};
            }
        } else if (meter <= 70) {
            try {
                // Non-numeric types throw here and stay hidden; numeric ones must also appear in
                // CODE_LIST.
                Integer.parseInt(category);
                if (CODE_LIST.contains(Integer.valueOf(category))) {
                    // A content higher than the device's altitude shows small at a quarter unit.
                    // Otherwise, 1 to 38 m is large and its value grows as it nears: with
                    // unitHeight 96, 20 m gives 1344 - 480 = 864 and 38 m gives 432. From 39 to 70
                    // m it is small at 3 units (288). At 0 m no branch matches, so the content is
                    // hidden.
                    if (altitude < mContentsElevation) {
                        result = new int[] {((this.unitHeight / 4)), 0};
                    } else if (0 < meter && meter <= 38) {
                        result = new int[] {((this.unitHeight * 14) - (meter * (this.unitHeight / 4))), 1};
                    } else if (38 < meter && meter <= 70) {
                        result = new int[] {(this.unitHeight * 3), 0};
                    }
                }
            } catch(NumberFormatException e) {
            }
        }

        if (result.length != 2) {
            result = new int[] {-1, 0};
        }

        return result;

    }

}
