/*
 * Navigation map command. onStart titles the screen with the route name and redraws progress, and
 * each onDestroy call advances route progress and manages the start-of-route bubble in the web
 * map. updateRouteProgress matches the current location against route nodes and content points
 * within 15 m, saves directionSeq and contentSeq through PreferenceStore, and closes the activity
 * on arrival. The bubble logic that follows compares the location with the first route node.
 * firstRun and guideCounter are the only per-instance state: one controls a one-time bubble
 * removal, the other how often the distance toast repeats.
 */
package com.raltetix.superposergotemba.command.map;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.View;
import android.widget.Toast;

import com.raltetix.superposergotemba.R;
import com.app.location.LocationHolder;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.app.util.PreferenceStore;

public final class MapNaviCommand extends AbstractMapCommand {
    private final String tag = "MapNaviCommand";
    /**
     * True until the start bubble is removed for the first time. After that, the removal in the
     * not-shown branch is skipped.
     */
    private boolean firstRun;
    /**
     * Starting at 15 means the first increment reaches 16, so the distance toast shows on the
     * first far-from-start update and then on every 16th one.
     */
    private int guideCounter;

    public MapNaviCommand(RouteSettings s, MapViewState v, SharedPreferences p) {
        super(s, v, p);
        firstRun = true;
        guideCounter = 15;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Ideographic spaces (U+3000) in the route name become line breaks. The title then goes to
        // one view using the 68- or 29-byte limit, chosen by whether distance >= 9.0.
        final String title = store.getRouteName().replace("\u3000", "\n");
        if (store.getDistance() >= 9.0) {
            if (title.getBytes().length > 68) {
                subTitleView.setText("");
                smallTitleView.setText("");
                smallTitleView.setText(title);
            }
            else {
                smallTitleView.setText("");
                subTitleView.setText("");
                subTitleView.setText(title);
            }
        }
        else {
            if (title.getBytes().length > 29) {
                subTitleView.setText("");
                smallTitleView.setText("");
                smallTitleView.setText(title);
            }
            else {
                smallTitleView.setText("");
                subTitleView.setText("");
                subTitleView.setText(title);
            }
        }

        // Redraws the progress polyline when resuming a route already past node 0.
        if (store.getDirectionSeq() > 0) {
            drawLocusPolyline(store.getDirectionSeq());
        }
    }

    @Override
    public final void attach(Activity a) {
        super.attach(a);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final synchronized void onDestroy() {
        super.onDestroy();
        // Runs only with resources, a location fix and host matrix values. updateRouteProgress
        // runs before the bubble check so that directionSeq is current when it is read.
        if (resources() != null && host.getLocationHolder().hasLocation()) {
            if (host.getMatrixValues() != null) {
                if (store.isRouteStart() && !store.isRouteEnd()) {
                    updateDebugInfo(host.getLocationHolder());
                }

                updateRouteProgress();

                // While the map-shown flag is set, the bubble stays only if the user is more than
                // 30 m from the first node and directionSeq is still 0. Otherwise the flag is
                // cleared and the bubble removed. Example: 45 m away at seq 0 keeps the bubble,
                // while 20 m away removes it.
                if (store.isMapShown()) {
                    final double myLatitude = host.getLocationHolder().getLatitude();
                    final double myLongitude = host.getLocationHolder().getLongitude();
                    // Reads index 0 without a length check, so this branch needs loaded route
                    // arrays.
                    final double startLatitude = routeLatitudes[0];
                    final double startLongitude = routeLongitudes[0];

                    float[] distanceInMeters = new float[3];
                    Location.distanceBetween(myLatitude, myLongitude, startLatitude, startLongitude, distanceInMeters);
                    if (!(distanceInMeters[0] > 30 && store.getDirectionSeq() == 0)) {
                        firstRun = false;
                        store.setMapShown(false);
                        mapWebView.loadUrl("javascript:void(removeStartNavigation());");  //ルート開始位置吹き出し削除
                    }
                    else {
                        // The values are comma-joined in this order: current latitude, current
                        // longitude, start latitude, start longitude.
                        String latLngStr = myLatitude + "," + myLongitude + "," + startLatitude + "," + startLongitude;
                        // Removing before re-adding means each update replaces the bubble with one
                        // built from the current coordinates.
                        mapWebView.loadUrl("javascript:void(removeStartNavigation());");
                        mapWebView.loadUrl("javascript:void(setStartNavigation('" + latLngStr + "'));");  //ルート開始位置吹き出し再表示
                        ++guideCounter;
                        if (guideCounter > 15) {
                            guideCounter = 0;
                            // The distance is cast to int, which truncates it to whole meters for
                            // the message.
                            String notice = resources().getString(R.string.guide_beginning_navigation_ready, (int)distanceInMeters[0]);
                            CommonUtils.showToast(getActivity(), notice, Toast.LENGTH_SHORT);
                        }
                    }
                }
                else {
                    // When the map-shown flag is already off, the bubble is removed once, on the
                    // first such update.
                    if (firstRun) {
                        firstRun = false;
                        mapWebView.loadUrl("javascript:void(removeStartNavigation());");
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
    }

    private void drawLocusPolyline(int seq) {
        mapWebView.loadUrl("javascript:void(setLocusPolyline('" + seq + "'));");
    }

    private synchronized void updateRouteProgress() {
        boolean flag = false;
        // Runs when the route is started or not yet ended, so only a route that is ended and not
        // started is skipped.
        if (store.isRouteStart() || !store.isRouteEnd()) {
            if (host.getLocationHolder().hasLocation()) {
                if (routeLatitudes != null && routeLatitudes.length > 0) {
                    double lastLat = routeLatitudes[routeLatitudes.length - 1];
                    double lastLon = routeLongitudes[routeLongitudes.length - 1];
                    LocationHolder location = host.getLocationHolder();
                    Double currentLat = new Double(location.getLatitude());
                    Double currentLon = new Double(location.getLongitude());
                    float[] dist2node = new float[3];
                    String[] contentSeqs = store.getContentSeqs();
                    String[] contentCds = store.getContentCds();
                    double[] contentLatitudes = store.getContentLatitudes();
                    double[] contentLongitudes = store.getContentLongitudes();
                    Location.distanceBetween(currentLat, currentLon, lastLat, lastLon, dist2node);

                    // True once directionSeq or contentSeq exceeds 3. Together with being within
                    // 15 m of the last node, it sends control to the arrival branch.
                    boolean notApproaching = store.getDirectionSeq() > 3 || store.getContentSeq() > 3;
                    boolean atDestination = dist2node[0] <= 15.0F;
                    if (!notApproaching || !atDestination) {
                        // Checks offset 1 and then offset 0, meaning the next node and then the
                        // current one. The bound excludes the last index.
                        for (int offset = 1; offset >= 0; --offset) {
                            int idx = store.getDirectionSeq() + offset;
                            if (routeLatitudes.length - 1 > idx) {
                                lastLat = routeLatitudes[idx];
                                lastLon = routeLongitudes[idx];
                                dist2node = new float[3];
                                Location.distanceBetween(currentLat, currentLon, lastLat, lastLon, dist2node);
                                if (dist2node[0] <= 15.0F) {
                                    if (idx > 0) {
                                        drawLocusPolyline(idx);
                                    }
                                    store.setDirectionSeq(routeDirectionSeqs[idx]);
                                    PreferenceStore.save(prefs, store);
                                    flag = true;
                                    break;
                                }
                            }
                        }

                        // Runs when neither nearby node matched. The scan goes forward from
                        // directionSeq and stops at the first node farther than the first one
                        // measured. It accepts a node within 15 m only if no earlier scanned node
                        // is closer. Example: 25, 18 and 9 m give valid = 2 at idx = 2, so the
                        // third node is taken.
                        if (!flag) {
                            float nearestDist = 0.00000F;
                            float[] nodeDists = new float[routeLatitudes.length];
                            for (int idx = 0; idx < routeLatitudes.length; ++idx) {
                                int seq2nd = store.getDirectionSeq() + idx;
                                if (routeLatitudes.length - 1 > seq2nd) {
                                    lastLat = routeLatitudes[seq2nd];
                                    lastLon = routeLongitudes[seq2nd];
                                    dist2node = new float[3];
                                    Location.distanceBetween(currentLat, currentLon, lastLat, lastLon, dist2node);
                                    if (nearestDist == 0.00000F) nearestDist = dist2node[0];

                                    if (nearestDist < dist2node[0]) {
                                        break;
                                    }
                                    else {
                                        nodeDists[idx] = dist2node[0];
                                        if (dist2node[0] <= 15.0F) {
                                            int valid = 0;
                                            for (int idx3 = 0; idx3 < idx; ++idx3) {
                                                if (nodeDists[idx3] >= dist2node[0]) {
                                                    ++valid;
                                                }
                                            }
                                            if (idx == valid) {
                                                if (seq2nd > 0) {
                                                    drawLocusPolyline(seq2nd);
                                                }
                                                store.setDirectionSeq(routeDirectionSeqs[seq2nd]);
                                                PreferenceStore.save(prefs, store);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Checks the window from contentSeq+4 down to contentSeq, so the farthest
                        // match wins. Here the bound allows the last contentSeqs index, and
                        // coordinates are read only when contentLatitudes.length >= nodeSeq.
                        for (int idx4 = 4; idx4 >= 0; --idx4) {
                            int nodeSeq = store.getContentSeq() + idx4;
                            if (contentSeqs.length > nodeSeq) {
                                if (contentLatitudes.length >= nodeSeq) {
                                    lastLat = contentLatitudes[nodeSeq];
                                    lastLon = contentLongitudes[nodeSeq];
                                    dist2node = new float[3];
                                    Location.distanceBetween(currentLat, currentLon, lastLat, lastLon, dist2node);
                                    if (dist2node[0] <= 15.0F) {
                                        // Stores the parsed contentSeqs entry. A non-numeric entry
                                        // throws NumberFormatException.
                                        store.setContentSeq(Integer.valueOf(contentSeqs[nodeSeq]));
                                        PreferenceStore.save(prefs, store);
                                        break;
                                    }
                                }
                            }
                        }

                        // Runs on every update that is not an arrival.
                        checkNearbyTargets(contentCds, contentLatitudes, contentLongitudes, currentLat, currentLon);
                    } else {
                        // Arrival flips the route flags to ended, moves contentSeq to the last
                        // content index and closes the activity.
                        store.setRouteStart(false);
                        store.setRouteEnd(true);
                        store.setContentSeq(contentSeqs.length - 1);
                        closeActivity();
                    }
                }
            }
        }
    }
}
