/*
 * First-run guide pager. Each page is inflated from one layout and coloured from page_colors, so
 * the page count equals that array's length. The login button appears only on the last page; it
 * opens LoginActivity and finishes the guide.
 */
package com.veltevan.livingcosts.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.helper.ConfigUtil;

/**
 * 首次使用的引导页，最后一页进入登录
 */
public class NavigateActivity extends BaseActivity {
	private static final int[] page_colors = { Color.parseColor("#F06292"),
			Color.parseColor("#4FC3F7"), Color.parseColor("#81C784") };
	private ViewPager viewpager;
	private View login_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 leaves the title unset.
		initParams(R.layout.activity_navigate, -1);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		login_btn = findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return page_colors.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(R.layout.item_naviagte_pager_image, container, false);
				page.setBackgroundColor(page_colors[position]);
				// The adapter must add the page to the container itself and return it, and
				// isViewFromObject then matches pages by identity.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are removed when they leave the pager's offscreen range and are inflated
				// again when they return.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example: with 3 colours the button shows only at position 2; before any page
				// change it keeps its layout visibility.
				login_btn.setVisibility(position == page_colors.length - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.login_btn) {
			ConfigUtil.goActivtiy(context, LoginActivity.class, null);
			// Finishing the guide keeps the back button from returning here after login.
			finish();
		}
	}
}
