// Map of the recommended-route detail (route_detail pages, all languages).
// Answers RouteDetailChromeClient: every alert is a contents number, so the page sends only
// alert('<contents no>') on a marker tap.
P.onTap = function (m) { alert(m.no); };

// 'lats_lngs_firstLat_firstLng': the route, centred on its first point
function setPolyline(s) {
	var f = String(s).split('_');
	P.lines.route = plainLine(f[0], f[1]);
	P.center = [parseFloat(f[2]), parseFloat(f[3])];
	plainDraw();
}

// 'nos_types_lats_lngs_defaultLat_defaultLng_subtypes' (comma lists); the default point
// centres the map only when no route has done so
function setMaker(s) {
	var f = String(s).split('_');
	P.layers.contents = plainMarkers([f[0], f[1], f[2], f[3], f[6]].join('_'));
	if (!P.center) P.center = [parseFloat(f[4]), parseFloat(f[5])];
	plainDraw();
}
