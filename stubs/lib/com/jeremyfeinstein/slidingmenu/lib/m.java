// Stand-in for the sliding-menu library's on-opened listener (obfuscated name m).
package com.jeremyfeinstein.slidingmenu.lib;

public interface m {
	void a();
}
