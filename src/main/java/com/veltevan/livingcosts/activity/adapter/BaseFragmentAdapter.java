/*
 * Pager adapter over a fixed, caller-supplied list of fragments, in which each fragment learns its
 * own page index from the argument "type".
 */
package com.veltevan.livingcosts.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面切换的 fragment 适配器；每个 fragment 的参数 "type" 为其页序号
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public BaseFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
		// These arguments replace any the fragment already had, and setArguments fails on a
		// fragment that is already attached, so the list must hold fresh fragments.
		for (int i = 0; i < list.size(); i++) {
			Bundle b = new Bundle();
			b.putInt("type", i);
			list.get(i).setArguments(b);
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same instance on every call; the list is shared with the caller, so changing
		// it later also changes the pages.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
