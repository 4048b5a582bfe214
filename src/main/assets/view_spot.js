// Map of the Mt Fuji spots (view_spot pages, all languages).
// Answers MapViewSpotWebChromeClient: alert('<contents no>') on a marker tap.
// setZoom, myLocation, setBounce, changeContentsMarker, myLocationIconDispChange and
// removeMyLocationIconDispChange come from plainmap.js.
P.onTap = function (m) { alert(m.no); };
