// Map of the guide screens: navi, event, free and dictionary pages (all languages).
// Answers MapWebChromeClient (command.map): alert('<contents no>') on a marker tap,
// alert('lat,lng') with the new centre when the map is moved (tap on the empty map).
P.onTap = function (m) { alert(m.no); };
P.onMove = function (lat, lng) { alert(lat + ',' + lng); };

// route: 'lats_lngs' (comma lists)
function setPolyline(s) {
	var f = String(s).split('_');
	P.lines.route = plainLine(f[0], f[1]);
	plainDraw();
}

// walked part of the route: points 0..seq
function setLocusPolyline(seq) {
	P.lines.locus = (P.lines.route || []).slice(0, parseInt(seq, 10) + 1);
	plainDraw();
}

// the one spot of the dictionary guide: 'no_type_lat_lng_subtype'
function setMaker(s) {
	var f = String(s).split('_');
	P.layers.dest = plainMarkers([f[0], f[1], f[2], f[3], f[4]].join('_'));
	plainDraw();
}

// contents in the screen range, same form as changeContentsMarker
function changeScrnContentsMarker(s) {
	P.layers.scrn = plainMarkers(s);
	plainDraw();
}
