/*
 * Maps user and seller levels to drawable resources, and seller levels to text labels.
 * Out-of-range input is clamped: null or a negative level picks entry 0, and anything past the end
 * picks the last entry.
 */
package com.elrinia.xiaoqu.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elrinia.xiaoqu.R;

public class LevelHelper {
	
	public static final int[] USER_LEVEL = { R.drawable.default_level_0,
			R.drawable.user_level_1, R.drawable.user_level_2,
			R.drawable.user_level_3, R.drawable.user_level_4,
			R.drawable.user_level_5, R.drawable.user_level_6,
			R.drawable.user_level_v1, R.drawable.user_level_v2 };

	public static final int[] SELLER_LEVEL = { R.drawable.default_level_0,
			R.drawable.seller_level_1, R.drawable.seller_level_2,
			R.drawable.seller_level_3, R.drawable.seller_level_4,
			R.drawable.seller_level_5, R.drawable.seller_level_6,
			R.drawable.seller_level_7, R.drawable.seller_level_8 };
	
	/**
	 * Has the same length and order as SELLER_LEVEL, so each label matches its drawable.
	 */
	public static final String[] SELLER_LEVEL_TEXT = { "无", "黄钻",
		"红钻", "紫钻", "金钻", "黄冠", "红冠", "紫冠", "金冠"};
	
	public static final int getUserLevelResId(Integer level) {
		if (level == null || level < 0)
			return USER_LEVEL[0];
		// With 9 entries, level 12 gives index 8 and level 3 gives index 3.
		return level >= USER_LEVEL.length ? USER_LEVEL[USER_LEVEL.length - 1]
				: USER_LEVEL[level];
	}
	
	public static final Drawable getUserLevelDrawable(Context context, Integer level){
		Drawable d = context.getResources().getDrawable(LevelHelper.getUserLevelResId(level));
		// A Drawable has zero bounds until they are set; this sizes it to 16 by 16 pixels.
		d.setBounds(0, 0, 16, 16);
		return d;
	}
	
	public static final int getSellerLevelResId(Integer level) {
		if (level == null || level < 0)
			return SELLER_LEVEL[0];
		return level >= SELLER_LEVEL.length ? SELLER_LEVEL[SELLER_LEVEL.length - 1]
				: SELLER_LEVEL[level];
	}
	
	public static CharSequence getSellerLevelText(Integer level) {
		if (level == null || level < 0)
			return SELLER_LEVEL_TEXT[0];
		return level >= SELLER_LEVEL_TEXT.length ? SELLER_LEVEL_TEXT[SELLER_LEVEL_TEXT.length - 1]
				: SELLER_LEVEL_TEXT[level];
	}
	
	public static final Drawable getSellerLevelDrawable(Context context, Integer level){
		Drawable d = context.getResources().getDrawable(LevelHelper.getSellerLevelResId(level));
		d.setBounds(0, 0, 16, 16);
		return d;
	}
}
