/*
 * Maps integer codes to display strings and drawable resource ids through fixed arrays, and each
 * lookup returns an empty string or 0 when the index is out of range.
 */
package com.zentetor.lst.common.utils;

import com.zentetor.lst.common.R;

public class ConstDefs {
	private static String gender[] = {"男", "女"};
	private static String direction[] = {"", "进", "出"};
	private static String recordType[] = {"", "白名单", "黑名单", "学生", "其他", "访客", "宿管", "辅导员"};
	private static int recordTypeBg[] = {
			R.drawable.item_tag_blue_bg,
			R.drawable.item_tag_orange_bg,
			R.drawable.item_tag_orange_bg,
			R.drawable.item_tag_blue_bg,
			R.drawable.item_tag_pink_bg,
			R.drawable.item_tag_pink_bg,
			R.drawable.item_tag_blue_bg,
			R.drawable.item_tag_blue_bg,
		};

	/**
	 * verifyType and verifyTypeBg are parallel by index, so verifyType(2) and verifyTypeBg(2) give
	 * the third label and the pink background.
	 */
	private static String verifyType[] = {"请假", "访问", "留宿", "注册"};
	private static int verifyTypeBg[] = {
			R.drawable.item_tag_blue_bg,
			R.drawable.item_tag_orange_bg,
			R.drawable.item_tag_pink_bg,
			R.drawable.item_tag_black_bg,
		};

	public static String gender(int index) {
		if (index >= 0 && index < gender.length) {
			return gender[index];
		}
		return "";
	}

	public static String direction(int index) {
		// The range starts at 1, so index 0 and its empty entry both yield "", while direction(1)
		// returns the second entry.
		if (index >= 1 && index < direction.length) {
			return direction[index];
		}
		return "";
	}

	public static String recordType(int index) {
		if (index >= 1 && index < recordType.length) {
			return recordType[index];
		}
		return "";
	}

	/**
	 * Index 0 has an array entry but is rejected, so recordTypeBg(0) returns 0, just as
	 * recordTypeBg(8) does.
	 */
	public static int recordTypeBg(int index) {
		if (index >= 1 && index < recordTypeBg.length) {
			return recordTypeBg[index];
		}
		return 0;
	}

	public static String verifyType(int index) {
		if (index >= 0 && index < verifyType.length) {
			return verifyType[index];
		}
		return "";
	}

	public static int verifyTypeBg(int index) {
		if (index >= 0 && index < verifyTypeBg.length) {
			return verifyTypeBg[index];
		}
		return 0;
	}
}
