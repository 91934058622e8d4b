/*
 * Binds a list of User records to ranked leaderboard rows in a ListView, reusing inflated rows
 * through a ViewHolder kept in each row's tag. Each row shows the 1-based rank, total earnings,
 * display name, coins and avatar. The row's background and prize line depend on where its position
 * falls against the optional prizes array. Tapping a row passes that user's id to the
 * ClickListener, when one was given.
 */
package com.valvidex.lottoph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.listener.ClickListener;
import com.valvidex.lottoph.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LeaderboardAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	private List<User> data;
	private ClickListener listener;
	/**
	 * Defaults to an empty array, so with the two constructors that leave it unset every row ends
	 * with bg_leaderboard_other, because the no-prize branch in getView overrides the rank
	 * background.
	 */
	private String[] prizes = new String[0];

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		public TextView textName, textStatus, textWins, textCoins, textNum, textTotalEarn, textScore;
		public LinearLayout layoutAmount;
		public CircleImageView photo;
	}

	/**
	 * This constructor leaves prizes empty, so no row gets a prize.
	 */
	public LeaderboardAdapter(Context context, List<User> data){
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The flag argument is not used and prizes stays empty here too.
	 */
	public LeaderboardAdapter(ClickListener listener, Context context, List<User> data, int flag) {
		this.context = context;
		this.listener = listener;
		this.data = data;

		// Caches the LayoutInflater for quicker reuse
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public LeaderboardAdapter(ClickListener listener, Context context, List<User> data, String[] prizes) {
		this.context = context;
		this.listener = listener;
		this.data = data;
		this.prizes = prizes;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just list positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.leaderboard_item, null);

			holder.textName = (TextView)convertView.findViewById(R.id.textName);
			holder.textTotalEarn = (TextView)convertView.findViewById(R.id.textTotalEarn);
			holder.textScore = convertView.findViewById(R.id.textScore);
			holder.textWins = (TextView)convertView.findViewById(R.id.textWins);
			holder.textStatus = (TextView)convertView.findViewById(R.id.textStatus);
			holder.textCoins = (TextView)convertView.findViewById(R.id.textCoin);
			holder.textNum = (TextView)convertView.findViewById(R.id.textNo);
			holder.layoutAmount = (LinearLayout)convertView.findViewById(R.id.linearLayoutWins);
			holder.photo = (CircleImageView)convertView.findViewById(R.id.imageProfile);

			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}

		// Picks a background by rank: the first three positions get their own drawables, and
		// positions from 3 up to prizes.length get bg_leaderboard. With five prizes, positions 3
		// and 4 keep bg_leaderboard, but position 5 passes this test and is then reset to
		// bg_leaderboard_other below because it has no prize.
		if (position==0) {
			convertView.setBackground(context.getDrawable(R.drawable.bg_winner));
		} else if (position==1) {
			convertView.setBackground(context.getDrawable(R.drawable.bg_leaderboard2));
		} else if (position==2) {
			convertView.setBackground(context.getDrawable(R.drawable.bg_leaderboard3));
		} else if (position >= 3 && position <= prizes.length) {
			convertView.setBackground(context.getDrawable(R.drawable.bg_leaderboard));
		} else convertView.setBackground(context.getDrawable(R.drawable.bg_leaderboard_other));

		// Shows the rank as position plus one, so position 0 reads 1.
		holder.textNum.setText((position + 1) + "");

		holder.textTotalEarn.setText("₱ " + data.get(position).total_earn);

		// If choosing the name throws, the stack trace is printed and textName keeps its old text,
		// which on a recycled row is the previous user's name.
		try {
			if (data.get(position).nickName != null && data.get(position).nickName.length() > 0)
				holder.textName.setText(data.get(position).nickName);
			else
				holder.textName.setText(CommonUtils.capitalize(data.get(position).name));

		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.textCoins.setText(data.get(position).coins + "");

		// Positions below prizes.length show the matching prize with a plus sign. Other positions
		// hide the amount and get the plain background, even the top three.
		if (position < prizes.length){
			holder.textWins.setText(String.format("+%s", prizes[position]));
			holder.layoutAmount.setVisibility(View.VISIBLE);
		} else {
			holder.textWins.setText("");
			holder.layoutAmount.setVisibility(View.GONE);
			convertView.setBackground(context.getDrawable(R.drawable.bg_leaderboard_other));
		}

		// An empty or missing avatar shows the default photo.
		if (data.get(position).avatar != null && !data.get(position).avatar.equals("")) {
			Glide.with(holder.photo).load(data.get(position).avatar).into(holder.photo);
		} else holder.photo.setImageResource(R.drawable.ic_default_photo1);

		// The listener is set again on every bind so the captured position matches the row's
		// current user; with no ClickListener, taps do nothing.
		convertView.setOnClickListener(v -> {
			if (listener != null)
				listener.onClicked(data.get(position).id);
		});
		return convertView;
	}
}
