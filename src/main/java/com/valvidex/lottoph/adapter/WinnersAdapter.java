/*
 * Shows a flat list of User winners in winner_item rows, with rank, coins, total earnings, display
 * name, avatar and win count. Rows are recycled through a ViewHolder stored as the row's tag. The
 * two constructors differ only in whether a ClickListener is supplied. Each bind installs a row
 * click handler that passes the user's id to that listener when one is set.
 */
package com.valvidex.lottoph.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.listener.ClickListener;
import com.valvidex.lottoph.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WinnersAdapter extends BaseAdapter {

	private Context context;
	private List<User> data;
	private LayoutInflater inflater;
	/**
	 * This stays null when the two-argument constructor is used; the click handler checks for that
	 * before calling it.
	 */
	private ClickListener listener;
	public WinnersAdapter(Context context,
			List<User> data) {
		this.context = context;
		this.data = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public WinnersAdapter(ClickListener listener, Context context,
						  List<User> data) {
		this.context = context;
		this.listener=listener;
		this.data = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private class ViewHolder {
		TextView textName, textScore, textWins, textCoins, textStatus, textTotalEarn, textNum;
		CircleImageView photo;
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
		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.winner_item,
					null);
			holder.textName = ((TextView) convertView
					.findViewById(R.id.textName));
			holder.textScore = ((TextView) convertView
					.findViewById(R.id.textScore));
			holder.textWins = ((TextView) convertView
					.findViewById(R.id.textWins));
			holder.textStatus = ((TextView) convertView
					.findViewById(R.id.textStatus));
			holder.textCoins = ((TextView) convertView
					.findViewById(R.id.textCoin));
			holder.textTotalEarn = convertView.findViewById(R.id.textTotalEarn);
			holder.textNum = ((TextView) convertView
					.findViewById(R.id.textNo));
			holder.photo = ((CircleImageView) convertView
					.findViewById(R.id.imageProfile));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The rank is the position plus one, so the first row shows "1".
		holder.textNum.setText(""+(position+1));
		holder.textCoins.setText(""+data.get(position).coins);
		// The prefix is the Philippine peso sign, followed by a space and total_earn.
		holder.textTotalEarn.setText("\u20B1 " +data.get(position).total_earn);
		try {
			// A non-null nickName is used as it is; otherwise the full name goes through
			// CommonUtils.capitalize. Any exception is printed and leaves the name text from
			// before this bind.
			if (data.get(position).nickName != null)
				holder.textName.setText(data.get(position).nickName);
			else
				holder.textName.setText(CommonUtils.capitalize(data.get(position).name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty or missing avatar selects the default photo.
		if(data.get(position).avatar != null && !data.get(position).avatar.equals("")){
			Glide.with(holder.photo)
					.load(data.get(position).avatar)
					.into(holder.photo);
		} else {
			holder.photo.setImageResource(R.drawable.ic_default_photo1);
		}
		// %d needs an integral total_win; a non-integral value would make String.format throw
		// IllegalFormatConversionException.
		holder.textWins.setText(String.format("%d", data.get(position).total_win));
		// Each bind replaces the row's listener. data.get runs when the row is clicked, so the id
		// comes from whatever the list holds at that position at click time.
		convertView.setOnClickListener(v -> {
			if (listener != null)
				listener.onClicked(data.get(position).id);
		});
		return convertView;
	}

}
