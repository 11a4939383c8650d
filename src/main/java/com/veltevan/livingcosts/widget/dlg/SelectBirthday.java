/*
 * A bottom popup holding a DatePicker that opens at 1 January 1990 and cannot go past today.
 * Confirm formats the picked date, looks up its star sign and passes both to the BirthClick
 * callback before dismissing; cancel only dismisses.
 */
package com.veltevan.livingcosts.widget.dlg;

import java.util.Locale;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.helper.intf.BirthClick;

/**
 * 从底部弹出的生日选择框，确定后回传日期（yyyy-MM-dd）和对应的星座
 */
public class SelectBirthday extends PopupWindow implements View.OnClickListener {
	/** 每个月月初所处的星座，下标为月份-1 */
	private static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
			"天蝎座", "射手座" };
	/** 每个月从这一天起进入下一个星座 */
	private static final int[] SIGN_CHANGE_DAY = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private final BirthClick mBirthClick;
	private final DatePicker mDatePicker;

	public SelectBirthday(Activity context, BirthClick birthClick) {
		super(context);
		mBirthClick = birthClick;
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_date_choose, null);
		mDatePicker = (DatePicker) view.findViewById(R.id.year);
		// DatePicker months are 0-based, so 0 is January.
		mDatePicker.init(1990, 0, 1, null);
		mDatePicker.setMaxDate(System.currentTimeMillis());
		view.findViewById(R.id.btn_sure).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 有背景时点击弹框外部可关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sure) {
			// getMonth is 0-based; adding 1 gives 1..12 for both the string and the sign lookup.
			int month = mDatePicker.getMonth() + 1, day = mDatePicker.getDayOfMonth();
			// Locale.US keeps the digits ASCII whatever the device locale is.
			String date = String.format(Locale.US, "%04d-%02d-%02d", mDatePicker.getYear(), month, day);
			mBirthClick.onBirthClick(date, getConstellation(month, day));
		}
		dismiss();
	}

	/** 月份1~12、日期对应的星座 */
	public static String getConstellation(int month, int day) {
		// A day before the change day keeps that month's listed sign, otherwise the next one, and
		// month % 12 wraps December to index 0; e.g. month 1 day 19 gives SIGNS[0], day 20 gives
		// SIGNS[1], month 12 day 22 gives SIGNS[0]. A month outside 1..12 throws
		// ArrayIndexOutOfBoundsException.
		return day < SIGN_CHANGE_DAY[month - 1] ? SIGNS[month - 1] : SIGNS[month % 12];
	}
}
