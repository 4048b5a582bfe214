// Shelter map (kinkyuji/shelter_map.html).
// Answers ShelterChromeClient: alert('lat,lng') with the centre once loaded and after each
// move (tap on the empty map), alert('<contents no>') on a shelter tap.
// setZoom and changeContentsMarker come from plainmap.js.
P.onTap = function (m) { alert(m.no); };
P.onMove = function (lat, lng) { alert(lat + ',' + lng); };

if (typeof window !== 'undefined' && window.addEventListener) {
	window.addEventListener('load', function () {
		var c = plainCenter();
		P.onMove(c[0], c[1]);
	});
}
