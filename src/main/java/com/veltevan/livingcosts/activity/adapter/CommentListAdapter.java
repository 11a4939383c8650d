/*
 * Binds CommentModel entries to rows showing the commenter's avatar, nickname, comment text and a
 * relative time. Rows are recycled through a ViewHolder cached in the row tag. Avatar clicks all
 * go to a single listener, which finds the row through the position stored in the avatar's tag.
 * Comment text is HTML-decoded before display, and replies get the replied-to nickname prefixed.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.CommentModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import io.rong.imkit.utils.HTMLDecoder;

import java.util.List;

public class CommentListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private List<CommentModel> comment_list;
	private View.OnClickListener click;
	public int comment_num;
	private int count_items;
	private View.OnLongClickListener long_click;

	public CommentListAdapter(Activity context, List<CommentModel> comment_list, View.OnClickListener click, int comment_num, View.OnLongClickListener long_click) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.click = click;
		this.comment_list = comment_list;
		this.comment_num = comment_num;
		this.long_click = long_click;
	}

	public int getCount() {
		// Zero when ConfigUtil.isEmpty reports the list empty; otherwise the list's size.
		return ConfigUtil.isEmpty(comment_list) ? 0 : comment_list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_comment_list_view, null);
			holder.avatar_img = (ImageView) convertView.findViewById(R.id.avatar_img);
			holder.avatar_img.setOnClickListener(click);
			holder.nick_txt = (TextView) convertView.findViewById(R.id.nick_txt);
			holder.content_txt = (TextView) convertView.findViewById(R.id.content_txt);
			holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on every bind because the listener set at inflate time stays with the recycled
		// view while its position changes.
		holder.avatar_img.setTag(position);
		CommentModel model = comment_list.get(position);
		// The user data comes from the nested mUserInfoModel, which must be non-null for every
		// comment.
		holder.nick_txt.setText(model.mUserInfoModel.nick_name);
		// The content is decoded twice, so text escaped twice ends up as plain characters. For
		// example, "&amp;lt;" becomes "&lt;" and then "<".
		String str = HTMLDecoder.decode(HTMLDecoder.decode(model.content));
		// A positive reply_uin marks a reply. The whole string, made of the prefix, reply_nickname
		// and content, is rebuilt and decoded twice, so the nickname is decoded as well.
		if(model.reply_uin > 0){
			str = HTMLDecoder.decode(HTMLDecoder.decode("回复" + model.reply_nickname + "：" + model.content ));
		}
		holder.content_txt.setText(str);
		holder.time_txt.setText(ConfigUtil.todayYesterdayAndMore(model.create_time));
		mImageLoader.displayImage(ConfigUtil.get_s_logo(model.mUserInfoModel.logo_url), holder.avatar_img, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar_img, vip_img;
		TextView nick_txt, content_txt, time_txt;
	}
}
