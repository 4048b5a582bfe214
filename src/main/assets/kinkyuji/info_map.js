// Earthquake map (kinkyuji/info_map.html).
// Answers MapInduceChromeClient: alert('<earthquake id>') on an epicenter tap.
// setZoom and myLocation come from plainmap.js.
P.onTap = function (m) { alert(m.no); };

// 'ids,_types,_lats,_lngs,'; type 01 = still to come, 02 = past
function changeEpicenterMaker(s) {
	P.layers.epicenter = plainMarkers(s);
	plainDraw();
}

function removeEpicenterMaker() {
	delete P.layers.epicenter;
	plainDraw();
}
