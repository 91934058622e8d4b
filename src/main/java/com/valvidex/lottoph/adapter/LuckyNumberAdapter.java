/*
 * Shows lottery draw results in a ListView, one row per LuckyItemData. Each row has the title, an
 * icon chosen from that title, and each drawn number in its own small view. Rows are recycled
 * through a ViewHolder kept in the tag, so every bind clears and rebuilds the number strip.
 */
package com.valvidex.lottoph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvidex.lottoph.R;
import com.valvidex.lottoph.data.LuckyItemData;

import java.util.ArrayList;

public class LuckyNumberAdapter extends BaseAdapter 
{
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<LuckyItemData> data;
	
	/**
	 * Holds the row's views in its tag so recycled rows skip the lookups.
	 */
	private class ViewHolder{
		public TextView textTitle;
		public LinearLayout layout_result_combination;
		public ImageView imageIcon;
	}
	
	public LuckyNumberAdapter(Context context, ArrayList<LuckyItemData> data){
		
		this.context = context;
		this.data = data;
		
		// Caches the LayoutInflater for quicker reuse
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount(){
		
		return data.size();
		
	}

	@Override
	public Object getItem(int position){
		
		return data.get(position);
		
	}

	@Override
	public long getItemId(int position){
		
		return position;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		final ViewHolder holder;
		if(convertView == null)
		{
			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lucky_item, null);	
			holder.imageIcon = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.textTitle = (TextView)convertView.findViewById(R.id.text_title);
			holder.layout_result_combination = (LinearLayout)convertView.findViewById(R.id.layout_result_combination);
			
			convertView.setTag(holder);
			
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.textTitle.setText(data.get(position).title);
		
		// Recycled rows still hold the previous item's number views, so these are removed before
		// the new ones are added.
		holder.layout_result_combination.removeAllViews();
		// LayoutParams sizes are in pixels, so each number view is a fixed 95 by 95 pixel square
		// with 2 pixels on each side; one params object is shared by every view in the row.
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(95,95);   
        margin.setMargins(2,2,2,2); //left, top, right, bottom 
		// winningNumbers is dash-separated: a value such as 01-12-33 yields three number views, in
		// order.
		String arrayLuckyNumbers[] = data.get(position).winningNumbers.split("-");
		
		for(int i=0;i<arrayLuckyNumbers.length;i++)
		{
			TextView textView = (TextView)inflater.inflate(R.layout.text_result, null);			
			textView.setText(arrayLuckyNumbers[i]);
			holder.layout_result_combination.addView(textView,margin);
		}
		
		// Exact titles are checked before the looser Suertres and EZ2 substring tests. A title
		// matching none of them leaves the recycled row's previous icon in place.
		if(data.get(position).title.equals("Ultra Lotto 6/58")){
			holder.imageIcon.setImageResource(R.drawable.ultra_lotto);
		}else if(data.get(position).title.equals("Grand Lotto 6/55")){
			holder.imageIcon.setImageResource(R.drawable.grand_lotto);
		}else if(data.get(position).title.equals("Super Lotto 6/49")){
			holder.imageIcon.setImageResource(R.drawable.super_lotto);
		}else if(data.get(position).title.equals("Mega Lotto 6/45")){
			holder.imageIcon.setImageResource(R.drawable.mega_lotto);
		}else if(data.get(position).title.equals("Lotto 6/42")){
			holder.imageIcon.setImageResource(R.drawable.lotto_42);
		}else if(data.get(position).title.equals("6 Digit Lotto")){
			holder.imageIcon.setImageResource(R.drawable.six_digit);
		}else if(data.get(position).title.equals("4 Digit Lotto")){
			holder.imageIcon.setImageResource(R.drawable.four_digit);
		}else if(data.get(position).title.contains("Suertres")){
			holder.imageIcon.setImageResource(R.drawable.swertres);
		}else if(data.get(position).title.contains("EZ2")){
			holder.imageIcon.setImageResource(R.drawable.ez2);
		}
		
		return convertView;
		
	}
	
	
}
