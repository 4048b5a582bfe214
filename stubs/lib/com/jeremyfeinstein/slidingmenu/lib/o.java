// Stand-in for the sliding-menu library's on-closed listener (obfuscated name o).
package com.jeremyfeinstein.slidingmenu.lib;

public interface o {
	void a();
}
