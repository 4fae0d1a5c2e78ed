package com.mj.util;

public final class DisplayUtil {
	public static int dipToPx(int dip, float density) {
		// Rounds to the nearest pixel: 3 dip at density 1.5 gives 5.
		return (int) (dip * density + 0.5f);
	}
}
