// Map of the coupon search (deals pages, all languages).
// Answers DealsSelectChromeClient: alert('<contents no>') on a marker tap, alert('lat,lng')
// with the new centre when the map is moved (tap on the empty map).
// setZoom, myLocation, setBounce and changeContentsMarker come from plainmap.js.
P.onTap = function (m) { alert(m.no); };
P.onMove = function (lat, lng) { alert(lat + ',' + lng); };
