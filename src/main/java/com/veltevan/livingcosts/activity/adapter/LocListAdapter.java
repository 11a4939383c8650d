/*
 * Binds LocModel entries to item_loc rows that show each place's poi_place text and a check icon
 * when is_select is true. getCount reports 0 whenever ConfigUtil.isEmpty says the list is empty,
 * so the list never asks getView for a row then. A recycled row reuses its ViewHolder, and both
 * the text and the icon state are set again on each bind.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.LocModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.List;

public class LocListAdapter extends ParentAdapter{
    private LayoutInflater mInflater;
    private OnClickListener click;
    public int comment_num;
    private List<LocModel> loc_list;

    public LocListAdapter(Activity context,List<LocModel> loc_list,
    		OnClickListener click) {
    	super(context);
        this.mInflater = LayoutInflater.from(context);
        this.click=click;
        this.loc_list=loc_list;
    }

    public int getCount() {
        // Checking through ConfigUtil.isEmpty rather than calling size() alone lets an empty list
        // yield zero rows.
        return (ConfigUtil.isEmpty(loc_list)? 0 : loc_list.size());
    }

    public Object getItem(int position) {
        return null;
    }

    /**
     * Always 0, and getItem always returns null; rows are identified only by position.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_loc, null);
            holder.ic_place_gou=(ImageView) convertView.findViewById(R.id.ic_place_gou);
            holder.loc_txt=(TextView) convertView.findViewById(R.id.loc_txt);
            convertView.setTag(holder);
        } else {
        	holder=(ViewHolder)convertView.getTag();
        }
        LocModel model=loc_list.get(position);
        holder.loc_txt.setText(model.poi_place);
        // Both branches are needed, since a recycled row may still show the previous place's check
        // icon.
        if(model.is_select){
        	holder.ic_place_gou.setVisibility(View.VISIBLE);
        }else{
        	holder.ic_place_gou.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * Holds the two child views found at inflation, stored as the row's tag for reuse.
     */
    private class ViewHolder{
    	ImageView ic_place_gou;
    	TextView loc_txt;
    }
}
