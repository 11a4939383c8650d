/*
 * Binds a list of FeedModel entries to rows of item_dynamic_view. Each row shows the poster's
 * avatar, nickname and badges, the post text, place and time, like and comment counts, and up to
 * three rows of thumbnails. getView reuses a recycled row's ViewHolder, then rebinds every field
 * so nothing from the previous entry stays visible. All clickable parts share the one
 * OnClickListener from the constructor, which tells them apart by view and tag: an Integer
 * position on the like, comment and avatar views, and a FeedImgModel on each thumbnail. Images
 * load through the image loader, options and layout params inherited from ParentAdapter.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.FeedImgModel;
import com.veltevan.livingcosts.app.db.model.detail.FeedModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.List;

public class DynamicListAdapter extends ParentAdapter{
    private LayoutInflater mInflater;
    private OnClickListener click;
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current list
     * contents.
     */
    private List<FeedModel> feed_list;

    public DynamicListAdapter(Activity context,List<FeedModel> feed_list,
    		OnClickListener click) {
    	super(context);
        this.mInflater = LayoutInflater.from(context);
        this.click=click;
        this.feed_list=feed_list;
    }

    public int getCount() {
        return feed_list.size();
    }

    /**
     * Returns the position itself rather than the FeedModel, so callers must look the entry up in
     * the list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups run only for a new row; a recycled row brings its
        // ViewHolder back through the view's tag.
        if (convertView == null) {
        	holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_dynamic_view, null);
            holder.avatar_img=(ImageView) convertView.findViewById(R.id.avatar_img);
            holder.nick_txt=(TextView) convertView.findViewById(R.id.nick_txt);
            holder.vip_img=(ImageView) convertView.findViewById(R.id.vip_img);
            holder.age_txt=(TextView) convertView.findViewById(R.id.age_txt);
            holder.auth_txt=(TextView) convertView.findViewById(R.id.auth_txt);
            holder.feed_img=(ImageView) convertView.findViewById(R.id.feed_img);
            holder.auth_video_img=(ImageView) convertView.findViewById(R.id.auth_video_img);
            holder.remark_txt=(TextView) convertView.findViewById(R.id.remark_txt);
            holder.loc_time_txt=(TextView) convertView.findViewById(R.id.loc_time_txt);
            holder.zan_num_txt=(TextView) convertView.findViewById(R.id.zan_num_txt);
            holder.comment_num_txt=(TextView) convertView.findViewById(R.id.comment_num_txt);
            holder.img_container_01=(LinearLayout) convertView.findViewById(R.id.img_container_01);
            holder.img_container_02=(LinearLayout) convertView.findViewById(R.id.img_container_02);
            holder.img_container_03=(LinearLayout) convertView.findViewById(R.id.img_container_03);
            convertView.setTag(holder);
        } else {
        	holder=(ViewHolder)convertView.getTag();
        }
        // Listeners and tags are set on every bind, not only at inflation, because a recycled row
        // now stands for a different position and the tag is how the shared listener finds the
        // tapped entry.
        holder.zan_num_txt.setOnClickListener(click);
        holder.zan_num_txt.setTag(position);
        holder.comment_num_txt.setOnClickListener(click);
        holder.comment_num_txt.setTag(position);
        holder.avatar_img.setOnClickListener(click);
        holder.avatar_img.setTag(position);
        final FeedModel model=feed_list.get(position);
        // Only the value 1 shows the badge. Both branches set visibility because a recycled row
        // may still carry the previous entry's state.
        if(model.mUserInfoModel.is_vip==1){
        	holder.vip_img.setVisibility(View.VISIBLE);
        }else{
        	holder.vip_img.setVisibility(View.GONE);
        }
        holder.age_txt.setText(model.mUserInfoModel.age+"");
        // A gender of 1 selects the ic_mail background and icon pair; every other value falls to
        // the ic_femail pair.
        if(model.mUserInfoModel.gender==1){
        	holder.age_txt.setBackgroundResource(R.drawable.ic_mail_age_bg);
    		holder.age_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
        			.getDrawable(R.drawable.ic_mail), null, null, null);
        }else{
        	holder.age_txt.setBackgroundResource(R.drawable.ic_femail_age_bg);
    		holder.age_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
        			.getDrawable(R.drawable.ic_femail), null, null, null);
        }
        // When is_auth is 1, the label text comes from ConfigUtil.getjobAuth for the auth type;
        // otherwise the label is hidden.
        if(model.mUserInfoModel.mJobAuthModel.is_auth==1){
        	holder.auth_txt.setVisibility(View.VISIBLE);
        	holder.auth_txt.setText(ConfigUtil.getjobAuth(model.mUserInfoModel.mJobAuthModel.type));
        }else{
        	holder.auth_txt.setVisibility(View.GONE);
        }
        // A keep value of 1 shows ic_fee_beg; any other value shows ic_fee_invite.
        if(model.mUserInfoModel.keep==1){
        	holder.feed_img.setImageResource(R.drawable.ic_fee_beg);
        }else{
        	holder.feed_img.setImageResource(R.drawable.ic_fee_invite);
        }
        if(model.mUserInfoModel.video.is_auth==1){
        	holder.auth_video_img.setVisibility(View.VISIBLE);
        }else{
        	holder.auth_video_img.setVisibility(View.GONE);
        }
        holder.remark_txt.setText(model.content);
        // With a place the text is the place, a tab, then the formatted time, for example "Park\t"
        // plus the time; without one only the time is shown.
        if(!ConfigUtil.isEmpty(model.place)){
        	holder.loc_time_txt.setText(model.place+"\t"+ConfigUtil.todayYesterdayAndMore(model.create_time));
        }else{
        	holder.loc_time_txt.setText(ConfigUtil.todayYesterdayAndMore(model.create_time));
        }
        holder.zan_num_txt.setText(model.agree_num+"");
        holder.nick_txt.setText(model.mUserInfoModel.nick_name);
        holder.comment_num_txt.setText(model.cmt_num+"");
    	// Thumbnails are added as new child views, so the three containers must be emptied first
    	// or a recycled row would keep the previous entry's images.
    	holder.img_container_01.removeAllViews();
        holder.img_container_02.removeAllViews();
        holder.img_container_03.removeAllViews();
        // Rows are filled three at a time. More than six URLs gives indices 0-2, 3-5, then
        // everything from 6 on in the third row; 4 to 6 URLs gives 0-2, then the rest; 2 or 3 go
        // in the first row; a single URL takes the last branch. For example, 8 URLs give 3, 3 and
        // 2, and 5 URLs give 3 and 2.
        if(!ConfigUtil.isEmpty(model.urls)){
        	if(model.urls.size()>6){
        		for(int j=0;j<3;j++){
        			ImageView icon = new ImageView(context);
        			// Each thumbnail loads the URL mapped by ConfigUtil.get_s_logo with
        			// options_img, and all thumbnails share the inherited layout params lp.
        			mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(j)),icon,options_img);
    				icon.setLayoutParams(lp);
    				// The tag is built from the row position and the image index j, so the shared
    				// click listener can tell which picture of which entry was tapped.
    				FeedImgModel f=new FeedImgModel(position, j);
    				icon.setTag(f);
    				icon.setOnClickListener(click);
    				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    				icon.setId(123);
        			holder.img_container_01.addView(icon);
            	}
            	for(int j=3;j<6;j++){
        			ImageView icon = new ImageView(context);
        			mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(j)),icon,options_img);
    				icon.setLayoutParams(lp);
    				FeedImgModel f=new FeedImgModel(position, j);
    				icon.setTag(f);
    				icon.setOnClickListener(click);
    				icon.setId(123);
    				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        			holder.img_container_02.addView(icon);
            	}
            	// This loop has no upper bound, so every URL from index 6 on lands in the third
            	// row; 10 URLs put 4 there.
            	for(int j=6;j<model.urls.size();j++){
        			ImageView icon = new ImageView(context);
        			mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(j)),icon,options_img);
    				icon.setLayoutParams(lp);
    				FeedImgModel f=new FeedImgModel(position, j);
    				icon.setTag(f);
    				icon.setOnClickListener(click);
    				icon.setId(123);
    				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        			holder.img_container_03.addView(icon);
            	}
        		
    		}else if(model.urls.size()>3){
    			for(int j=0;j<3;j++){
        			ImageView icon = new ImageView(context);
    				mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(j)),icon,options_img);
    				icon.setLayoutParams(lp);
    				FeedImgModel f=new FeedImgModel(position, j);
    				icon.setTag(f);
    				icon.setOnClickListener(click);
    				icon.setId(123);
    				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        			holder.img_container_01.addView(icon);
            	}
            	for(int j=3;j<model.urls.size();j++){
        			ImageView icon = new ImageView(context);
        			mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(j)),icon,options_img);
    				icon.setLayoutParams(lp);
    				FeedImgModel f=new FeedImgModel(position, j);
    				icon.setTag(f);
    				icon.setOnClickListener(click);
    				icon.setId(123);
    				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        			holder.img_container_02.addView(icon);
            	}
    			
    		}else if(model.urls.size()>1){
    			for(int j=0;j<model.urls.size();j++){
	        			ImageView icon = new ImageView(context);
	           			mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(j)),icon,options_img);
	    				icon.setLayoutParams(lp);
	    				FeedImgModel f=new FeedImgModel(position, j);
	    				icon.setTag(f);
	    				icon.setOnClickListener(click);
	    				icon.setId(123);
	    				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        			holder.img_container_01.addView(icon);
	            	}
    		}else{
    			ImageView icon = new ImageView(context);
       			mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(0)),icon,options_img);
				icon.setLayoutParams(lp);
				FeedImgModel f=new FeedImgModel(position, 0);
				icon.setTag(f);
				icon.setOnClickListener(click);
				icon.setId(123);
				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			holder.img_container_01.addView(icon);
    		}
        }
        // The avatar uses the inherited options rather than options_img, and loads on every bind,
        // so a recycled row's old avatar is replaced.
        mImageLoader.displayImage(ConfigUtil.get_s_logo(model.mUserInfoModel.logo_url), 
        		holder.avatar_img, options);
        return convertView;
    }
    
    /**
     * Caches the row's child views once per inflated view and is stored as that view's tag.
     */
    private class ViewHolder{
    	ImageView avatar_img;
    	TextView nick_txt;
    	ImageView vip_img;//是否vip
    	TextView age_txt;//年龄以及性别
    	TextView auth_txt;//身份验证
        ImageView feed_img;//包养还是f养
        ImageView auth_video_img;
        TextView remark_txt;
        TextView loc_time_txt;
        TextView zan_num_txt;
        TextView comment_num_txt;
        LinearLayout img_container_01;
        LinearLayout img_container_02;
        LinearLayout img_container_03;
    }
}
