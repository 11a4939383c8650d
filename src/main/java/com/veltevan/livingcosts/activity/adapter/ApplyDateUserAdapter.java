/*
 * Binds UserInfoModel entries to rows showing avatar, nickname, age, a gender icon and the first
 * of the user's labels. getView inflates a row and caches its child views in a ViewHolder only
 * when no convertView is given, and otherwise reuses the cached ones. Because rows are reused,
 * each bind resets every styled property.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.List;

public class ApplyDateUserAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private List<UserInfoModel> person_list;
	private View.OnClickListener click;

	public ApplyDateUserAdapter(Activity context,
			List<UserInfoModel> person_list, View.OnClickListener click) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.click = click;
		this.person_list = person_list;
	}

	public int getCount() {
		// Calls size() directly, so the list given to the constructor must not be null.
		return person_list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_apply_date_user_view,
					null);
			holder.avatar_img = (ImageView) convertView
					.findViewById(R.id.avatar_img);
			holder.genter_logo = (ImageView) convertView
					.findViewById(R.id.genter_logo);
			holder.nick_txt = (TextView) convertView
					.findViewById(R.id.nick_txt);
			holder.age_txt = (TextView) convertView.findViewById(R.id.age_txt);
			holder.label_txt = (TextView) convertView.findViewById(R.id.label_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfoModel model = person_list.get(position);
		// Gender 1 takes the blue styling; every other value, including 0, takes the purple one.
		// Both branches set the icon, the label background and the age colour, so a recycled row
		// never keeps the previous user's styling.
		if (model.gender == 1) {
			holder.genter_logo.setImageResource(R.drawable.ic_genter_mail);
			holder.label_txt.setBackgroundResource(R.drawable.genter_mail_bg);
			holder.age_txt.setTextColor(context.getResources().getColor(R.color.color_blue));
		} else {
			holder.genter_logo.setImageResource(R.drawable.ic_genter_femail);
			holder.label_txt.setBackgroundResource(R.drawable.genter_femail_bg);
			holder.age_txt.setTextColor(context.getResources().getColor(R.color.color_purple));
		}
		holder.nick_txt.setText(model.nick_name);
		// Concatenating with "" hands setText a string whatever the type of age.
		holder.age_txt.setText(model.age + "");
		// Only labels.get(0) is shown. The label view is hidden, not just emptied, when there are
		// no labels, and made visible again otherwise because the row may be recycled.
		if (ConfigUtil.isEmpty(model.labels)) {
			holder.label_txt.setVisibility(View.GONE);
		} else {
			holder.label_txt.setVisibility(View.VISIBLE);
			holder.label_txt.setText(model.labels.get(0) + "");
		}
		mImageLoader.displayImage(ConfigUtil.get_s_logo(model.logo_url),
				holder.avatar_img, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar_img, genter_logo;
		TextView nick_txt, age_txt, label_txt;
	}
}
