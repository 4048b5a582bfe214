// Map of the spot detail (contents_detail pages, all languages).
// Answers MapWebChromeClient (command): alert('contents_id:<contents no>') on a marker tap and
// alert('road_data:<seq>,<lat>,<lng>_...') with the road that autoRoad computed.
P.onTap = function (m) { alert('contents_id:' + m.no); };

// the destination: 'no_type_lat_lng_subtype'
function setMaker(s) {
	var f = String(s).split('_');
	P.layers.dest = plainMarkers([f[0], f[1], f[2], f[3], f[4]].join('_'));
	plainDraw();
}

// stored road: 'lats_lngs' (comma lists)
function setPolyline(s) {
	var f = String(s).split('_');
	P.lines.route = plainLine(f[0], f[1]);
	plainDraw();
}

// 'fromLat_fromLng_toLat_toLng': a straight road, one point about every 20 m and at least 5
// points (seq 0..n), drawn and sent back
function autoRoad(s) {
	var f = String(s).split('_');
	var a = [parseFloat(f[0]), parseFloat(f[1])], b = [parseFloat(f[2]), parseFloat(f[3])];
	var dy = (b[0] - a[0]) * 111320, dx = (b[1] - a[1]) * 111320 * Math.cos(a[0] * Math.PI / 180);
	var n = Math.min(200, Math.max(4, Math.ceil(Math.sqrt(dx * dx + dy * dy) / 20) || 4));
	var road = [], out = [];
	for (var i = 0; i <= n; i++) {
		var p = [+(a[0] + (b[0] - a[0]) * i / n).toFixed(6), +(a[1] + (b[1] - a[1]) * i / n).toFixed(6)];
		road.push(p);
		out.push(i + ',' + p[0] + ',' + p[1]);
	}
	P.lines.route = road;
	P.center = a;
	plainDraw();
	alert('road_data:' + out.join('_'));
}
