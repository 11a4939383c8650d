/*
 * Binds QuestionModel entries to item_question rows that show the question and its answer text.
 * The click and long-click listeners from the constructor are attached once, when a row is
 * inflated, to its parent view. That view's tag is then reset to the current position on every
 * bind, so the handlers can look up the tapped question. The arrow image is shown on every row
 * when a long-click listener was supplied and hidden on every row when it is null.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.QuestionModel;

import java.util.List;

public class FaqListAdapter extends ParentAdapter{

    private LayoutInflater mInflater;
    private OnClickListener click;
    private OnLongClickListener longClick;
    public int genter;
    private List<QuestionModel> questions;
    private String[] gift_array;

    /**
     * The long-click listener may be null; that is the case that hides the arrow.
     */
    public FaqListAdapter(Activity context,List<QuestionModel> questions,
    		OnClickListener click,OnLongClickListener longClick) {
    	super(context);
        this.mInflater = LayoutInflater.from(context);
        this.click=click;
        this.longClick=longClick;
        this.questions=questions;
    }

    public int getCount() {
        return questions.size();
    }

    /**
     * Returns the position, not the QuestionModel; callers index into their own list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_question, null);
            holder.parent_question=convertView.findViewById(R.id.parent);
            holder.ask_txt = (TextView) convertView.findViewById(R.id.ask_txt);
            holder.answer_txt = (TextView) convertView.findViewById(R.id.answer_txt);
            holder.arrow_img = (ImageView)convertView.findViewById(R.id.arrow_img);
            // Attached only at inflation because the listeners do not depend on position; which
            // question was tapped comes from the tag set on each bind.
            holder.parent_question.setOnClickListener(click);
            holder.parent_question.setOnLongClickListener(longClick);
            convertView.setTag(holder);
        } else {
        	holder=(ViewHolder)convertView.getTag();
        }
        // Must be reset on every bind, since a recycled row may have been showing another
        // position.
        holder.parent_question.setTag(position);
        // Depends only on whether a long-click listener exists, so every row gets the same
        // visibility.
        if(longClick!=null){
        	holder.arrow_img.setVisibility(View.VISIBLE);
        }else{
        	holder.arrow_img.setVisibility(View.GONE);
        }
        QuestionModel model=questions.get(position);
        holder.ask_txt.setText(model.content);
        holder.answer_txt.setText(model.answer);
        return convertView;
    }
    

    private class ViewHolder{
    	View parent_question;
    	TextView ask_txt;
    	TextView answer_txt;
    	ImageView arrow_img;
    }
}
