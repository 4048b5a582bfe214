/*
 * Holds the code strings and a subset of them as Integers. Integer.valueOf parses in base 10, so
 * "08" becomes 8. CODE_LIST is a fixed-size list view backed by CODE_VALUES.
 */
package com.app.codes;

import java.util.Arrays;
import java.util.List;

public interface Codes {
	String[] CODE_STRINGS = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "90", "91", "92", "93" };

	Integer[] CODE_VALUES = { Integer.valueOf("01"), Integer.valueOf("02"),
			Integer.valueOf("03"), Integer.valueOf("04"),
			Integer.valueOf("05"), Integer.valueOf("06"),
			Integer.valueOf("07"), Integer.valueOf("08"),
			Integer.valueOf("17"), Integer.valueOf("90"),
			Integer.valueOf("91"), Integer.valueOf("92"),
			Integer.valueOf("93") };

	List<Integer> CODE_LIST = Arrays.asList(CODE_VALUES);
}
