/*
 * Feeds an ExpandableListView with one group per game title and, under it, the player's saved
 * number combinations for that game. Group rows show the title and a game icon. Child rows split
 * each stored combination on dashes into separate number views. Both row kinds are recycled
 * through holders kept in the tag. matchCount is a separate helper that counts how many winning
 * numbers appear in a combination.
 */
package com.valvidex.lottoph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvidex.lottoph.R;
import com.valvidex.lottoph.data.MyNumberData;

import java.util.ArrayList;
import java.util.HashMap;

public class MyNumberExpandableListAdapter extends BaseExpandableListAdapter
{
	private Context _context;
	/**
	 * Group order comes from this list. Each title must also be a key in _listDataChild, because
	 * the child lookups use the map result without a null check.
	 */
	private ArrayList<String> _listDataHeader;
	private HashMap<String, ArrayList<MyNumberData>> _listDataChild;
	private LayoutInflater inflater;
	private String userName;
	
	private class ViewHolderHeader{
		TextView textTitle;
		ImageView imageIcon;
	}
	
	private class ViewHolderChild{
		LinearLayout layout_number;
	}

	public MyNumberExpandableListAdapter(Context _context,
			ArrayList<String> _listDataHeader,
			HashMap<String, ArrayList<MyNumberData>> _listDataChild) 
	{
		this._context = _context;
		this._listDataHeader = _listDataHeader;
		this._listDataChild = _listDataChild;

		// Caches the LayoutInflater for quicker reuse
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) 
	{
		// Looks up the group's title first, then takes the child by index from that title's list.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{

		final MyNumberData data_number = (MyNumberData) getChild(groupPosition, childPosition);

		final ViewHolderChild holder;
		if (convertView == null) 
		{
			holder = new ViewHolderChild();
			convertView = inflater.inflate(R.layout.child_item, null);
			holder.layout_number = (LinearLayout) convertView.findViewById(R.id.layout_result);
			convertView.setTag(holder);
		} 
		else
			holder = (ViewHolderChild) convertView.getTag();
		
		// Removes the number views left over from a recycled row before adding the new ones.
		holder.layout_number.removeAllViews();
		// Unlike the result rows, these number views size to their content, with a 2-pixel margin
		// on each side.
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);   
	    margin.setMargins(2,2,2,2); //left, top, right, bottom 
	     
		// A stored combination such as 3-14-27 becomes three text_own_number views in the same
		// order.
		String array_each_number[] = data_number.number.split("-");
		
		for(int i=0;i<array_each_number.length;i++){
			
			TextView textNumber = (TextView)inflater.inflate(R.layout.text_own_number, null);
			textNumber.setText(array_each_number[i]);
			holder.layout_number.addView(textNumber,margin);
			
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) 
	{
		String headerTitle = (String) getGroup(groupPosition);
		final ViewHolderHeader holder;
		
		if (convertView == null) 
		{
			holder = new ViewHolderHeader();
			convertView = inflater.inflate(R.layout.my_number_item, null);
			holder.imageIcon = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.textTitle = (TextView)convertView.findViewById(R.id.text_title);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolderHeader) convertView.getTag();
		}
		
		holder.textTitle.setText(headerTitle);
		
		// Chooses the icon by title, exact names first and then any title containing Suertres or
		// EZ2; unmatched titles keep the recycled icon.
		if(headerTitle.equals("Ultra Lotto 6/58")){
			holder.imageIcon.setImageResource(R.drawable.ultra_lotto);
		}else if(headerTitle.equals("Grand Lotto 6/55")){
			holder.imageIcon.setImageResource(R.drawable.grand_lotto);
		}else if(headerTitle.equals("Super Lotto 6/49")){
			holder.imageIcon.setImageResource(R.drawable.super_lotto);
		}else if(headerTitle.equals("Mega Lotto 6/45")){
			holder.imageIcon.setImageResource(R.drawable.mega_lotto);
		}else if(headerTitle.equals("Lotto 6/42")){
			holder.imageIcon.setImageResource(R.drawable.lotto_42);
		}else if(headerTitle.equals("6 Digit Lotto")){
			holder.imageIcon.setImageResource(R.drawable.six_digit);
		}else if(headerTitle.equals("4 Digit Lotto")){
			holder.imageIcon.setImageResource(R.drawable.four_digit);
		}else if(headerTitle.contains("Suertres")){
			holder.imageIcon.setImageResource(R.drawable.swertres);
		}else if(headerTitle.contains("EZ2")){
			holder.imageIcon.setImageResource(R.drawable.ez2);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() 
	{
		// Ids are positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Counts winning entries that also occur in my_number, comparing the dash-separated pieces as
	 * strings. The break stops a winning piece from counting twice, so 01-12-33 against 12-01-40
	 * gives 2. Because the comparison is on strings, 1 and 01 do not match. A piece repeated in
	 * winning_numbers counts each time it appears.
	 */
	public int matchCount(String winning_numbers, String my_number){
		
		String winning_number_args[] = winning_numbers.split("-");
		String my_number_arg[] = my_number.split("-");
		
		int points = 0;
		for(int i=0;i<winning_number_args.length;i++)
		{
			for(int j=0;j<my_number_arg.length;j++)
			{
				if(winning_number_args[i].equals(my_number_arg[j]))
				{
					points++;
					break;
				}
			}
		}
		return points;
		
	}
	
	
	
}
