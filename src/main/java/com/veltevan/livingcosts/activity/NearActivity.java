/*
 * Shows two NearFragment pages in a ViewPager, switched by a two-button RadioGroup that is kept in
 * step with swipes, plus a slide-in filter panel with gender and fee choices. Picks go into
 * after_gender/after_keep; they are copied to gender/keep and sent to both fragments only when
 * they differ from the applied values. On the first tab that happens when the confirm button is
 * pressed; on the second tab it happens as soon as a radio is picked. The pager gets its adapter
 * at once, or in locDo after a location request when ConfigUtil.isOPen(context) holds.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.BaseFragmentAdapter;
import com.veltevan.livingcosts.activity.fragment.NearFragment;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.tencent.map.geolocation.TencentLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @discribe 附近
 */
public class NearActivity extends BaseActivity {

	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1,mRadioButton2;

	private View filter_view,filter_dlg;
	View title_view;

	private ViewPager pager;
	
	private NearFragment left_fragment,right_fragment;
	private List<Fragment> list_fragment = new ArrayList<Fragment>();
	
	private BaseFragmentAdapter mBaseFragmentAdapter;
	
	/**
	 * Applied filter values last sent to both fragments; each is 0, 1 or 2, following the radio
	 * mapping in dlg_check_click.
	 */
	private int gender = 0,keep = 0;
	
	/**
	 * Pending picks from the open panel; initDoubleFilterDlg resets them to the applied values
	 * each time the panel opens.
	 */
	private int after_gender = 0,after_keep = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initParams(R.layout.activity_near, R.string.title_nearby);
	}
	
	@Override
	protected void initWidget() {
		super.initWidget();
		title_view = findViewById(R.id.title_view);
		filter_view = findViewById(R.id.filter_view);
		filter_view.setOnClickListener(this);
		filter_dlg = findViewById(R.id.filter_dlg);
		
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("筛选");
		right_txt.setText("发布");
		// Hidden at start because the first tab is checked; only the second tab shows it (see
		// mOnCheckedChangeListener).
		right_txt.setVisibility(View.GONE);
		
		pager = (ViewPager) findViewById(R.id.pager);	
		left_fragment = new NearFragment();
		right_fragment = new NearFragment();
		list_fragment.add(left_fragment);
		list_fragment.add(right_fragment);
		mBaseFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), list_fragment);
		
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
		// The group listener is registered above, so this check already runs
		// mOnCheckedChangeListener; the page listener is added only afterwards.
		mRadioButton1.setChecked(true);
		pager.setOnPageChangeListener(mOnPageChangeListener);
		
		// With location on, the adapter is not attached here; locDo attaches it, so the pages stay
		// empty until then.
		if (ConfigUtil.isOPen(context)) {
			TencentLocationManager.getInstance(context).requestLocationUpdates(request, this);
		} else {
			pager.setAdapter(mBaseFragmentAdapter);
		}
	}
	
	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
	}
	
	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Tab and page map one to one: btn1 is page 0 and btn2 is page 1. The publish text
			// shows only on page 1.
			if (checkedId == R.id.btn1) {
				pager.setCurrentItem(0);
				right_txt.setVisibility(View.GONE);
			} else if (checkedId == R.id.btn2) {
				pager.setCurrentItem(1);
				right_txt.setVisibility(View.VISIBLE);
			}
		}
	};
	
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				// A swipe checks the matching tab. RadioGroup reports only real changes, so
				// clicking an already-checked button does not start another round.
				mRadioButton1.performClick();
			} else if (position == 1) {
				mRadioButton2.performClick();
			}
		}
	};
	
	@Override
	protected void locDo() {
		super.locDo();
		// Attaches the adapter that initWidget leaves unset when location is on; in the other path
		// this sets it a second time.
		pager.setAdapter(mBaseFragmentAdapter);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.filter_view:
			// Tapping the backdrop closes the panel without applying pending picks.
			gone_filter();
			break;
		case R.id.sure_btn:
			// Confirm acts only while the panel is shown. It applies and refreshes only if a pick
			// changed, then closes the panel.
			if (filter_view.getVisibility() == View.VISIBLE) {
				if (after_gender != gender || after_keep != keep) {
					// 刷新
					gender = after_gender;
					keep = after_keep;
					left_fragment.freshData(gender, keep);
					right_fragment.freshData(gender, keep);
				}
				gone_filter();
			}
			break;
			
		case R.id.left_txt:
			// left_txt toggles the panel. While open it reads 取消, and a second tap closes it.
			if (filter_view.getVisibility() == View.VISIBLE) {
				gone_filter();
			} else {
				if (mRadioButton1.isChecked()) {
					// The first tab opens the two-group panel with a confirm button; the second
					// opens it without one, so picks apply immediately in dlg_check_click.
					visible_filter(false);
				} else {
					visible_filter(true);
				}
			}
			break;
			
		case R.id.right_txt:
			gone_filter();
			
			ConfigUtil.goActivtiy(context, PublicDynamicActivity.class, null);
			
			break;

		}
	}
	
	RadioGroup.OnCheckedChangeListener dlg_check_click = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The tag set in initDoubleFilterDlg tells which group fired: 0 is gender, any other
			// value is fee.
			int check_type = (Integer) group.getTag();
			
			if (check_type == 0) {
				if (checkedId == R.id.all_radio) {
					after_gender = 0;
				} else if (checkedId == R.id.mail_radio) {
					after_gender = 1;
				} else if (checkedId == R.id.femail_radio) {
					after_gender = 2;
				}
			} else {
				if (checkedId == R.id.all_fee_radio) {
					after_keep = 0;
				} else if (checkedId == R.id.invite_fee_radio) {
					after_keep = 1;
				} else if (checkedId == R.id.beg_fee_radio) {
					after_keep = 2;
				}
			}
			
			// Example: on the second tab with keep 0, picking invite_fee_radio sets after_keep to
			// 1. Since 1 is not 0, keep becomes 1, both fragments refresh with (gender, 1) and the
			// panel closes.
			if (mRadioButton2.isChecked()) {
				if (after_gender != gender || after_keep != keep) {
					// 刷新
					gender = after_gender;
					keep = after_keep;
					left_fragment.freshData(gender, keep);
					right_fragment.freshData(gender, keep);
				}
				gone_filter();
			}
		}
	};
	
	private void initDoubleFilterDlg(boolean single_filter) {
		// 双筛选框
		View bot_view = findViewById(R.id.bot_view);
		Button sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
		// bot_view and sure_btn appear only in two-group mode.
		if (!single_filter) {
			bot_view.setVisibility(View.VISIBLE);
			sure_btn.setVisibility(View.VISIBLE);
		} else {
			bot_view.setVisibility(View.GONE);
			sure_btn.setVisibility(View.GONE);
		}
		
		RadioGroup radio_group = (RadioGroup) findViewById(R.id.radio_group);
		radio_group.setTag(0);
		RadioButton all_radio = (RadioButton) findViewById(R.id.all_radio);
		RadioButton mail_radio = (RadioButton) findViewById(R.id.mail_radio);
		RadioButton femail_radio = (RadioButton) findViewById(R.id.femail_radio);
		RadioGroup fee_radio_group = (RadioGroup) findViewById(R.id.fee_radio_group);
		fee_radio_group.setTag(1);
		RadioButton all_fee_radio = (RadioButton) findViewById(R.id.all_fee_radio);
		RadioButton invite_fee_radio = (RadioButton) findViewById(R.id.invite_fee_radio);
		RadioButton beg_fee_radio = (RadioButton) findViewById(R.id.beg_fee_radio);
		
		// Checks and picks are restored from the applied values; the listeners are detached
		// meanwhile, so this is not taken as a pick.
		radio_group.setOnCheckedChangeListener(null);
		fee_radio_group.setOnCheckedChangeListener(null);
		// Pending picks discarded by an earlier cancel are dropped here, so confirm compares
		// against a clean start.
		after_gender = gender;
		after_keep = keep;
		if (gender == 0) {
			all_radio.setChecked(true);
		} else if (gender == 1) {
			mail_radio.setChecked(true);
		} else if (gender == 2) {
			femail_radio.setChecked(true);
		}
		
		if (keep == 0) {
			all_fee_radio.setChecked(true);
		} else if (keep == 1) {
			invite_fee_radio.setChecked(true);
		} else if (keep == 2) {
			beg_fee_radio.setChecked(true);
		}
		
		// Reattached only after both groups show the applied values.
		radio_group.setOnCheckedChangeListener(dlg_check_click);
		fee_radio_group.setOnCheckedChangeListener(dlg_check_click);
	}
	
	private void visible_filter(boolean single_filter) {
		
		Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
		// The panel's opening animation starts before it becomes visible and before its radios are
		// set.
		filter_dlg.startAnimation(anim_out);

		filter_view.setVisibility(View.VISIBLE);

		left_txt.setText("取消");
		
		initDoubleFilterDlg(single_filter);
		
	}
	
	private void gone_filter() {
		
		// Backdrop taps are ignored while the closing animation runs; onAnimationEnd restores the
		// listener, so one close cannot start twice.
		filter_view.setOnClickListener(null);
		left_txt.setText("筛选");
		
		Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
		filter_dlg.startAnimation(anim_in);
		anim_in.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel stays visible until the animation ends, then hides.
				filter_view.setVisibility(View.GONE);
				filter_view.setOnClickListener(NearActivity.this);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back presses skip super.onKeyDown and are reported as unhandled.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 return false;
	        }
		return super.onKeyDown(keyCode, event);
	}
}
