/*
 * Binds a list of ItemData draw results into result_item rows. getView inflates a row only when no
 * recycled view is offered and caches the row's child views in a ViewHolder kept as the row's tag.
 * It then fills the title, formatted date, winner count, jackpot and an icon chosen by matching
 * the title. displayResult rebuilds the row's strip of numbers on every bind by splitting the
 * winning-numbers string on dashes.
 */
package com.valvidex.lottoph.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvidex.lottoph.R;
import com.valvidex.lottoph.data.ItemData;
import com.valvidex.lottoph.util.CommonUtils;

import java.text.ParseException;
import java.util.List;

public class ResultsAdapter extends BaseAdapter {

	private Context context;
	private List<ItemData> data;
	private LayoutInflater inflater;

	public ResultsAdapter(Context context, List<ItemData> data) {
		this.context = context;
		this.data = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Holds the row's child views so that a recycled row skips the findViewById lookups; it is
	 * attached with setTag when the row is first inflated.
	 */
	private class ViewHolder {
		LinearLayout layout_result_combination;
		TextView textTitle, textNoOfWinners, textJackpot, textDate;
		ImageView imageIcon;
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
		// A null convertView means there is no recycled row to reuse; otherwise the holder is read
		// back from the tag set in this branch earlier.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.result_item,
					null);
			holder.layout_result_combination = (LinearLayout) convertView
					.findViewById(R.id.layout_result_combination);
			holder.imageIcon = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.textTitle = (TextView) convertView
					.findViewById(R.id.text_title);
			holder.textNoOfWinners = (TextView) convertView
					.findViewById(R.id.text_noOfWinners1);
			holder.textJackpot = (TextView) convertView
					.findViewById(R.id.text_jackpot1);
			holder.textDate = (TextView) convertView.findViewById(R.id.text_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textTitle.setText(data.get(position).title);
		// numOfWinners is stored as text and parsed as a decimal integer, so "3" gives 3 for the
		// checks below.
		int noOfWinners = Integer.parseInt(data.get(position).numOfWinners);
		try {
			// If CommonUtils.formatDate cannot parse the date, the field is set to empty, so the
			// row does not show the date from its previous use.
			holder.textDate.setText(CommonUtils.formatDate(data.get(position).date));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.textDate.setText("");
		}
		// A count of zero or below shows "No Winner". Otherwise the count is passed both as the
		// plural quantity and as the format argument, so 1 and 5 can select different wording.
		holder.textNoOfWinners.setText(noOfWinners > 0 ? context.getResources().getQuantityString(R.plurals.winner, noOfWinners, noOfWinners) : "No Winner");
		holder.textJackpot.setText("PHP "+data.get(position).jackpot);
		displayResult(holder.layout_result_combination,
				data.get(position).winningNumbers);
		// Exact title matches are tested first, and the last two branches use contains, so any
		// title holding "Suertres" or "EZ2" gets those icons. Every branch sets an image, so a
		// recycled row never keeps the icon of its previous item.
		if (data.get(position).title.equals("Ultra Lotto 6/58")) {
			holder.imageIcon.setImageResource(R.drawable.ultra_lotto);
		} else if (data.get(position).title.equals("Grand Lotto 6/55")) {
			holder.imageIcon.setImageResource(R.drawable.grand_lotto);
		} else if (data.get(position).title.equals("Super Lotto 6/49")) {
			holder.imageIcon.setImageResource(R.drawable.super_lotto);
		} else if (data.get(position).title.equals("Mega Lotto 6/45")) {
			holder.imageIcon.setImageResource(R.drawable.mega_lotto);
		} else if (data.get(position).title.equals("Lotto 6/42")) {
			holder.imageIcon.setImageResource(R.drawable.lotto_42);
		} else if (data.get(position).title.equals("6 Digit Lotto")) {
			holder.imageIcon.setImageResource(R.drawable.six_digit);
		} else if (data.get(position).title.equals("4 Digit Lotto")) {
			holder.imageIcon.setImageResource(R.drawable.four_digit);
		} else if (data.get(position).title.contains("Suertres")) {
			holder.imageIcon.setImageResource(R.drawable.swertres);
		} else if (data.get(position).title.contains("EZ2")) {
			holder.imageIcon.setImageResource(R.drawable.ez2);
		} else {
			holder.imageIcon.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

	private void displayResult(LinearLayout combinationLayout,
			String drawnCombination) {
		// Recycled rows still hold the previous item's number cells, so they must be removed
		// before adding new ones or the numbers would pile up.
		combinationLayout.removeAllViews();
		// Each number cell is a fixed 95 by 95 pixel square with 2-pixel margins; LayoutParams
		// takes raw pixels, not dp.
		int width = 95;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, width);
		layoutParams.setMargins(2, 2, 2, 2);
		// For example, "05-12-33-40-41-58" yields six cells, and a string with no dash yields one
		// cell holding the whole string.
		String[] splittedCombination = drawnCombination.split("-");
		for (int i = 0; i < splittedCombination.length; i++) {
			TextView valueTV = (TextView) inflater.inflate(
					R.layout.text_result, null);
			valueTV.setText(splittedCombination[i]);
			combinationLayout.addView(valueTV, layoutParams);
		}
	}
}
