// Evacuation guidance map (kinkyuji/induce_map.html).
// Answers MapInduceChromeClient: alert('<contents no>') on a shelter tap.
// setZoom, changeContentsMarker, myLocation, myLocationIconDispChange, myLocationPanto,
// setStartNavigation and removeStartNavigation come from plainmap.js.
P.onTap = function (m) { alert(m.no); };
