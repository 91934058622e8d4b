/*
 * Drives an ExpandableListView that checks the player's saved combinations against each game's
 * latest result. Each group row shows the game title, its icon and the winning numbers; each child
 * row shows one saved combination and a match count. Groups are looked up by index in two parallel
 * lists: the header titles key the combinations map, and the same index picks the ItemData whose
 * winningNumbers are compared. Three counting helpers choose how a match is scored for the game
 * type.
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
import com.valvidex.lottoph.data.ItemData;
import com.valvidex.lottoph.data.MyNumberData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MyNumberMatchExpandableListAdapter extends BaseExpandableListAdapter{

	private Context _context;
	private ArrayList<String> _listDataHeader;
	private Map<String, ArrayList<MyNumberData>> _listDataChild;
	/**
	 * Indexed in step with _listDataHeader: group i reads its winning numbers from data.get(i), so
	 * both lists must share one order and this one must have at least as many items.
	 */
	private ArrayList<ItemData> data;
	private LayoutInflater inflater;
	
	private class ViewHolderHeader{
		LinearLayout layout_results;
		TextView textTitle;
		ImageView imageIcon;
	}
	
	private class ViewHolderChild{
		LinearLayout layout_combination;
		TextView match;
	}

	public MyNumberMatchExpandableListAdapter(Context _context,
			ArrayList<String> _listDataHeader,
			HashMap<String, ArrayList<MyNumberData>> _listDataChild,
			ArrayList<ItemData> data) 
	{
		this._context = _context;
		this._listDataHeader = _listDataHeader;
		this._listDataChild = _listDataChild;
		this.data = data;

		// Caches the LayoutInflater for quicker reuse
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) 
	{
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
			convertView = inflater.inflate(R.layout.child_match_item, null);
			
			holder.layout_combination = (LinearLayout) convertView.findViewById(R.id.layout_result_combination);
			holder.match = (TextView)convertView.findViewById(R.id.text_match);
			
			convertView.setTag(holder);
		} 
		else
			holder = (ViewHolderChild) convertView.getTag();

		// Clears the number views left from a recycled child before rebuilding the combination.
		holder.layout_combination.removeAllViews();
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);   
	    margin.setMargins(2,2,2,2); //left, top, right, bottom 
		
		String arrayLuckyNumbers[] = data_number.number.split("-");
		
		for(String s : arrayLuckyNumbers){
			
			TextView textView = (TextView)inflater.inflate(R.layout.text_own_number, null);			
			textView.setText(s);
			holder.layout_combination.addView(textView,margin);
			
		} 
		
		// The five six-number games count matches regardless of order. Every other type goes to
		// the ordered count or the Rambolito count, depending on the combination's isRambolito
		// flag.
		if(data_number.type.equals("Ultra Lotto 6/58") || data_number.type.equals("Grand Lotto 6/55") || data_number.type.equals("Super Lotto 6/49") || data_number.type.equals("Mega Lotto 6/45") || data_number.type.equals("Lotto 6/42")){
			holder.match.setText("Matches found : "+matchCount(data.get(groupPosition).winningNumbers, data_number.number));  
		}else{
			
			// An isRambolito of 0 means digits must match position by position; any other value
			// counts matches in any order and adds the (Rambol) suffix.
			if(data_number.isRambolito==0)
				holder.match.setText("Matches found : "+matchOrderedDigitsCount(data.get(groupPosition).winningNumbers, data_number.number));
			else
				holder.match.setText("Matches found : "+matchUnOrderedDigitsCount(data.get(groupPosition).winningNumbers, data_number.number)+" (Rambol)");
			
		}

		return convertView;
	}
	
	/**
	 * Compares the numbers slot by slot after parsing, so 05 equals 5. For 1-2-3 against 1-3-3,
	 * slots 0 and 2 match and the result is 2. The loop runs over the winning numbers, so
	 * player_number needs at least as many pieces, and every piece must parse as an int.
	 */
	public static int matchOrderedDigitsCount(String winning_numbers, String player_number)
	{

		String winning_number_args[] = winning_numbers.split("-");
		String player_number_args[] = player_number.split("-");

		int points = 0;
		for(int i=0;i<winning_number_args.length;i++)
		{
			if(Integer.parseInt(winning_number_args[i])==Integer.parseInt(player_number_args[i])) points++;
		}
		
		return points;
		
	}
	
	/**
	 * Draws the winning numbers in the group row as 95-pixel text_result squares, clearing the
	 * recycled row's old views first.
	 */
	private void displayResult(LinearLayout layout, String winningNumbers) {
		layout.removeAllViews();

		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(95,95);   
		margin.setMargins(2,2,2,2); //left, top, right, bottom

		String arrayLuckyNumbers[] = winningNumbers.split("-");


		for(String s : arrayLuckyNumbers){

			TextView textView = (TextView)inflater.inflate(R.layout.text_result, null);
			textView.setText(s);
			layout.addView(textView,margin);

		}
	}
	
	/**
	 * Counts matches in any order, using each number at most once: a matched pair is removed from
	 * both lists. Winning 1-1-2 against 1-2-2 gives 2, since the second 1 has no partner left.
	 */
	public int matchUnOrderedDigitsCount(String winning_numbers, String player_number)
	{
		
		String winning_number_args[] = winning_numbers.split("-");
		String player_number_arg[] = player_number.split("-");
		
		// Taken before any removal and used as the number of passes. A removal shifts the next
		// element into index j, which j++ then skips, and the later passes pick those skipped
		// numbers up.
		int len = winning_number_args.length;
		
		ArrayList<String> winning_number_args_list = new ArrayList<>();
		ArrayList<String> player_number_arg_list = new ArrayList<>();
		
		Collections.addAll(winning_number_args_list, winning_number_args);
		Collections.addAll(player_number_arg_list, player_number_arg);
		
		int points = 0;
		for(int i=0;i<len;i++)
		{

			for(int j=0;j<winning_number_args_list.size();j++)
			{
				for(int k=0;k<player_number_arg_list.size();k++)
				{
					if(Integer.parseInt(winning_number_args_list.get(j))==Integer.parseInt(player_number_arg_list.get(k)))
					{
						points++;
						
						//remove already matched numbers from both lists
						winning_number_args_list.remove(j);
						// The break only leaves the player loop; the scan of the winning list goes
						// on with the shortened lists.
						player_number_arg_list.remove(k);
						break;
						
					}
				}
			}
		}
		return points;

	}
	
	/**
	 * Counts winning numbers that appear anywhere in player_number, comparing parsed ints. The
	 * break counts each winning number once, so winning 4-9-21 against 9-4-4 gives 2. A number
	 * repeated in the winning string still counts once per occurrence.
	 */
	public int matchCount(String winning_numbers, String player_number)
	{
		String winning_number_args[] = winning_numbers.split("-");
		String player_number_arg[] = player_number.split("-");
		
		int points = 0;
		for(String w : winning_number_args)
		{
			for(String p : player_number_arg)
			{
				if(Integer.parseInt(w)==Integer.parseInt(p)){
					
					points++;
					break;
				}
			}
		}
		
		return points;
		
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
			convertView = inflater.inflate(R.layout.my_number_check_item, null);
			holder.imageIcon = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.textTitle = (TextView)convertView.findViewById(R.id.text_title);
			holder.layout_results = (LinearLayout)convertView.findViewById(R.id.layout_result_combination);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolderHeader) convertView.getTag();
		}
		
		holder.textTitle.setText(headerTitle);
		// Redrawn on every bind because the recycled header may belong to another game.
		displayResult(holder.layout_results, data.get(groupPosition).winningNumbers);
		
		// Suertres titles must match one of three exact draw names, while EZ2 titles only need to
		// contain the draw name; titles matching nothing keep the recycled icon.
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
		}else if(headerTitle.equals("Suertres Lotto 11AM")){
			holder.imageIcon.setImageResource(R.drawable.swertres);
		}else if(headerTitle.equals("Suertres Lotto 4PM")){
			holder.imageIcon.setImageResource(R.drawable.swertres);
		}else if(headerTitle.equals("Suertres Lotto 9PM")){
			holder.imageIcon.setImageResource(R.drawable.swertres);
		}else if(headerTitle.contains("EZ2 11AM")){
			holder.imageIcon.setImageResource(R.drawable.ez2);
		}else if(headerTitle.contains("EZ2 4PM")){
			holder.imageIcon.setImageResource(R.drawable.ez2);
		}else if(headerTitle.contains("EZ2 9PM")){
			holder.imageIcon.setImageResource(R.drawable.ez2);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
