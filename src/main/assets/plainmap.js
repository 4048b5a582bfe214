// Plain map shared by every map page. There is no map provider: the page keeps what the app
// sends (markers, lines, centre, own position) in the state P and draws it as dots and lines in
// the box #map, with every marker also listed in #list. Tapping a marker (dot or list item) calls
// P.onTap(marker); tapping the empty box recentres there and calls P.onMove(lat, lng) when the
// page sets it. Each page script sets those two and defines its own functions.
var P = {
	zoom: 15,
	center: null,   // [lat, lng]; null until the app or a page sets one
	layers: {},     // name -> [{no, type, lat, lng, sub}]
	lines: {},      // name -> [[lat, lng], ...]
	me: null,       // {lat, lng, src, w, h}
	selected: -1,   // index in layers.contents (setBounce)
	onTap: null,
	onMove: null
};

// "a,b,c," -> ["a", "b", "c"]; the trailing comma the app sends is dropped
function plainList(s) {
	var a = String(s == null ? '' : s).split(',');
	if (a[a.length - 1] === '') a.pop();
	return a;
}

// "nos_types_lats_lngs[_subtypes]", each a comma list -> marker objects
function plainMarkers(s) {
	var f = String(s).split('_');
	var nos = plainList(f[0]), types = plainList(f[1]), lats = plainList(f[2]);
	var lngs = plainList(f[3]), subs = plainList(f[4]);
	var out = [];
	for (var i = 0; i < nos.length; i++) {
		out.push({ no: nos[i], type: types[i] || '', lat: parseFloat(lats[i]),
			lng: parseFloat(lngs[i]), sub: subs[i] || '' });
	}
	return out;
}

// two comma lists (latitudes, longitudes) -> [[lat, lng], ...]
function plainLine(lats, lngs) {
	var a = plainList(lats), b = plainList(lngs), out = [];
	for (var i = 0; i < a.length && i < b.length; i++) out.push([parseFloat(a[i]), parseFloat(b[i])]);
	return out;
}

// "lat,lng" -> [lat, lng]
function plainPoint(s) {
	var a = String(s).split(',');
	return [parseFloat(a[0]), parseFloat(a[1])];
}

// The centre: as set, else the first route point, else the first marker, else the town.
function plainCenter() {
	if (P.center) return P.center;
	for (var n in P.lines) if (P.lines[n].length) return P.lines[n][0];
	for (var k in P.layers) if (P.layers[k].length) return [P.layers[k][0].lat, P.layers[k][0].lng];
	return [35.308584, 138.934506];
}

// Mercator-like scale: pixels per degree of longitude at this zoom.
function plainScale() {
	return 256 * Math.pow(2, P.zoom) / 360;
}

function plainXY(lat, lng, w, h) {
	var c = plainCenter(), s = plainScale();
	return [Math.round(w / 2 + (lng - c[1]) * s),
		Math.round(h / 2 - (lat - c[0]) * s / Math.cos(c[0] * Math.PI / 180))];
}

function plainEsc(s) {
	return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;')
		.replace(/"/g, '&quot;');
}

function plainTap(layer, i) {
	var m = P.layers[layer] && P.layers[layer][i];
	if (m && P.onTap) P.onTap(m);
}

function plainDraw() {
	if (typeof document === 'undefined') return;
	var box = document.getElementById('map'), list = document.getElementById('list');
	if (!box) return;
	var w = box.clientWidth || 300, h = box.clientHeight || 300;
	var html = '<svg width="' + w + '" height="' + h + '">';
	for (var n in P.lines) {
		var pts = [];
		for (var j = 0; j < P.lines[n].length; j++) pts.push(plainXY(P.lines[n][j][0], P.lines[n][j][1], w, h).join(','));
		html += '<polyline class="' + n + '" points="' + pts.join(' ') + '"/>';
	}
	html += '</svg>';
	var items = '';
	for (var k in P.layers) {
		for (var i = 0; i < P.layers[k].length; i++) {
			var m = P.layers[k][i], p = plainXY(m.lat, m.lng, w, h);
			var cls = 'marker ' + k + ' t' + plainEsc(m.type) + (k === 'contents' && i === P.selected ? ' sel' : '');
			html += '<a class="' + cls + '" data-k="' + k + '" data-i="' + i + '" style="left:' + p[0]
				+ 'px;top:' + p[1] + 'px" title="' + plainEsc(m.no) + '"></a>';
			items += '<li><a class="' + cls + '" data-k="' + k + '" data-i="' + i + '">'
				+ plainEsc(m.no) + '</a></li>';
		}
	}
	if (P.me) {
		var q = plainXY(P.me.lat, P.me.lng, w, h);
		html += P.me.src
			? '<img class="me" src="' + plainEsc(P.me.src) + '" width="' + P.me.w + '" height="' + P.me.h
				+ '" style="left:' + q[0] + 'px;top:' + q[1] + 'px">'
			: '<span class="me" style="left:' + q[0] + 'px;top:' + q[1] + 'px"></span>';
	}
	box.innerHTML = html;
	if (list) list.innerHTML = items;
}

function plainClick(e) {
	var t = e.target;
	var k = t.getAttribute ? t.getAttribute('data-k') : null;
	if (k != null) {
		plainTap(k, parseInt(t.getAttribute('data-i'), 10));
	} else if (P.onMove && this.id === 'map') {
		var r = this.getBoundingClientRect(), c = plainCenter(), s = plainScale();
		var lng = c[1] + (e.clientX - r.left - r.width / 2) / s;
		var lat = c[0] - (e.clientY - r.top - r.height / 2) * Math.cos(c[0] * Math.PI / 180) / s;
		P.center = [+lat.toFixed(6), +lng.toFixed(6)];
		plainDraw();
		P.onMove(P.center[0], P.center[1]);
	}
}

if (typeof window !== 'undefined' && window.addEventListener) {
	window.addEventListener('load', function () {
		document.getElementById('map').onclick = plainClick;
		var list = document.getElementById('list');
		if (list) list.onclick = plainClick;
		plainDraw();
	});
}

// ---- functions the app calls on several pages ----

function setZoom(n) {
	P.zoom = parseInt(n, 10);
	plainDraw();
}

// centres the map on 'lat,lng'
function myLocation(s) {
	P.center = plainPoint(s);
	plainDraw();
}

// pans the map to 'lat,lng'
function myLocationPanto(s) {
	myLocation(s);
}

// own position icon: 'lat,lng,file.png,width,height' (file beside the page; may be missing)
function myLocationIconDispChange(s) {
	var a = String(s).split(',');
	P.me = { lat: parseFloat(a[0]), lng: parseFloat(a[1]), src: a[2] || '',
		w: parseInt(a[3], 10) || 16, h: parseInt(a[4], 10) || 16 };
	plainDraw();
}

function removeMyLocationIconDispChange() {
	P.me = null;
	plainDraw();
}

// replaces the contents markers: 'nos,_types,_lats,_lngs,[_subtypes,]'
function changeContentsMarker(s) {
	P.layers.contents = plainMarkers(s);
	P.selected = -1;
	plainDraw();
}

// 'previous,selected': marks the selected contents marker (index in the marker list)
function setBounce(s) {
	P.selected = parseInt(String(s).split(',')[1], 10);
	plainDraw();
}

// line from the own position to the route start: 'myLat,myLng,startLat,startLng'
function setStartNavigation(s) {
	var a = String(s).split(',');
	P.lines.start = [[parseFloat(a[0]), parseFloat(a[1])], [parseFloat(a[2]), parseFloat(a[3])]];
	plainDraw();
}

function removeStartNavigation() {
	delete P.lines.start;
	plainDraw();
}
