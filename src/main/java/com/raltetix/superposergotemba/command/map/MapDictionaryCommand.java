/*
 * Map command whose onStart shows the menu button and the contents_name string as the title, and
 * whose onDestroy advances route progress from the current location. updateRouteProgress compares
 * the location against the route nodes (routeLatitudes/routeLongitudes) and the store's content
 * points, using a 15 m radius. Reaching the last node ends the route and closes the activity.
 * Otherwise the method moves directionSeq and contentSeq forward, redraws the locus polyline and
 * saves the store through PreferenceStore. attach must run before onStart, because onStart uses
 * the button that attach looks up.
 */
package com.raltetix.superposergotemba.command.map;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.view.View;
import android.widget.Button;

import com.raltetix.superposergotemba.R;
import com.app.location.LocationHolder;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.util.PreferenceStore;

public final class MapDictionaryCommand extends AbstractMapCommand {
    private final String tag = "MapDictionaryCommand";
    private Button menuButton;
    private Activity activity2;

    public MapDictionaryCommand(RouteSettings s, MapViewState v, SharedPreferences p) {
        super(s, v, p);
        menuButton = null;
        activity2 = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // menuButton is assigned only in attach, so calling onStart before attach throws a
        // NullPointerException here.
        menuButton.setVisibility(Button.VISIBLE);

        final Resources res = resources();
        final String title = res.getString(R.string.contents_name);
        // The byte limit is 68 when distance >= 9.0 and 29 otherwise. A title over the limit goes
        // to smallTitleView and a shorter one to subTitleView, and the view not chosen is cleared.
        // getBytes uses the default charset, so a multi-byte character counts several times. For
        // example, 12 characters of 3 bytes each make 36 bytes, which is over 29.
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

        // Restores the polyline for a route already in progress. A seq of 0 draws nothing.
        if (store.getDirectionSeq() > 0) {
            shareScreenshot(store.getDirectionSeq());
        }
    }

    @Override
    public final void attach(Activity a) {
        super.attach(a);
        activity2 = a;
        menuButton = (Button) a.findViewById(R.id.menulist_button_id);
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final synchronized void onDestroy() {
        super.onDestroy();
        // Progress is updated only when resources are available, a location fix exists and the
        // host has matrix values. Debug info is refreshed only while the route is started and not
        // yet ended.
        if (resources() != null && host.getLocationHolder().hasLocation()) {
            if (host.getMatrixValues() != null) {
                if (store.isRouteStart() && !store.isRouteEnd()) {
                    updateDebugInfo(host.getLocationHolder());
                }
                updateRouteProgress();
            }
        }
    }

    private void shareScreenshot(int seq) {
        // seq is an int, so joining it into the JavaScript call needs no escaping.
        mapWebView.loadUrl("javascript:void(setLocusPolyline('" + seq + "'));");
    }

    private synchronized void updateRouteProgress() {
        // Set when the quick check of the next node has already advanced directionSeq, which skips
        // the broader scan below.
        boolean flag = false;
        if (store.isRouteStart() && !store.isRouteEnd()) {
            if (host.getLocationHolder().hasLocation()) {
                if (routeLatitudes != null && routeLatitudes.length > 0) {
                    // The last route node is the destination, and the distance to it decides
                    // arrival.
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

                    // Arrival needs some progress (directionSeq or contentSeq above 3) as well as
                    // being within 15 m of the last node. Standing near the destination right at
                    // the beginning therefore does not end the route.
                    if ((store.getDirectionSeq() > 3 || store.getContentSeq() > 3) && dist2node[0] <= 15.0) {
                        store.setRouteStart(false);
                        store.setRouteEnd(true);
                        // Moves contentSeq to the last index of contentSeqs before the activity
                        // closes.
                        store.setContentSeq(contentSeqs.length - 1);
                        closeActivity();
                    }
                    else {
                        // With offset > 0 the loop runs only once, at offset 1, so only the node
                        // right after directionSeq is checked. The bound excludes the last index,
                        // which the arrival test above handles.
                        for (int offset = 1; offset > 0; offset--) {
                            int seq = store.getDirectionSeq() + offset;
                            if (routeLatitudes.length - 1 > seq) {
                                lastLat = routeLatitudes[seq];
                                lastLon = routeLongitudes[seq];
                                dist2node = new float[3];
                                Location.distanceBetween(currentLat, currentLon, lastLat, lastLon, dist2node);
                                if (dist2node[0] <= 15.0) {
                                    if (seq > 0) {
                                        shareScreenshot(seq);
                                    }
                                    // directionSeq is taken from routeDirectionSeqs at the matched
                                    // index, and later calls add offsets to it and use the result
                                    // as an index into routeLatitudes.
                                    store.setDirectionSeq(routeDirectionSeqs[seq]);
                                    PreferenceStore.save(prefs, store);
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if (!flag) {
                            // Fallback scan forward from directionSeq. The first distance measured
                            // fixes nearestDist, and the scan stops at the first node farther than
                            // that. A node within 15 m is accepted only if every earlier scanned
                            // node is at least as far away. Example: distances 40, 30 and 12 m
                            // give valid = 2 at idx2 = 2, so the 12 m node is taken. Distances 40
                            // then 50 stop the scan at 50.
                            float nearestDist = 0.00000F;
                            float[] nodeDists = new float[routeLatitudes.length];
                            for (int idx2 = 0; idx2 < routeLatitudes.length; idx2++) {
                                int seq2nd = store.getDirectionSeq() + idx2;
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
                                        nodeDists[idx2] = dist2node[0];
                                        if (dist2node[0] <= 15.0) {
                                            int valid = 0;
                                            for (int idx3 = 0; idx3 < idx2; idx3++) {
                                                if (nodeDists[idx3] >= dist2node[0]) {
                                                    valid++;
                                                }
                                            }
                                            if (idx2 == valid) {
                                                if (seq2nd > 0) {
                                                    shareScreenshot(seq2nd);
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

                        // Content points are checked from contentSeq+4 down to contentSeq, so the
                        // farthest point within 15 m in that window wins.
                        for (int idx4 = 4; idx4 >= 0; idx4--) {
                            int nodeSeq = store.getContentSeq() + idx4;
                            // The last content index is excluded, and the coordinate arrays are
                            // read at the same index, so they must be at least as long as
                            // contentSeqs.
                            if (contentSeqs.length - 1 > nodeSeq) {
                                lastLat = contentLatitudes[nodeSeq];
                                lastLon = contentLongitudes[nodeSeq];
                                dist2node = new float[3];
                                Location.distanceBetween(currentLat, currentLon, lastLat, lastLon, dist2node);
                                if (dist2node[0] <= 15.0) {
                                    // The stored value is the parsed contentSeqs entry, not
                                    // nodeSeq. A non-numeric entry throws NumberFormatException.
                                    store.setContentSeq(Integer.valueOf(contentSeqs[nodeSeq]));
                                    PreferenceStore.save(prefs, store);
                                    break;
                                }
                            }
                        }

                        // Runs on every update that is not an arrival, whether or not a node
                        // matched.
                        checkNearbyTargets(contentCds, contentLatitudes, contentLongitudes, currentLat, currentLon);
                    }
                }
            }
        }
    }
}
