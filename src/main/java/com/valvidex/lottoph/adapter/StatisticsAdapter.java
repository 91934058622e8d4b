/*
 * Fills statistics_item rows from SummaryData, whose winningCombination packs three
 * slash-separated fields: the dash-separated numbers, the jackpot and the winner count. getView
 * recycles rows through a tagged ViewHolder, then clears and rebuilds the number strip from the
 * first field. It formats the date through the MainApplication singleton and shows the other two
 * fields as the winner count and jackpot text.
 */
package com.valvidex.lottoph.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.data.SummaryData;

import java.util.List;

public class StatisticsAdapter extends BaseAdapter {

	private Context context;
	private List<SummaryData> data;
	private LayoutInflater inflater;
	/**
	 * Fetched once in the constructor and used only to format each row's date.
	 */
	private MainApplication mMain;
	public StatisticsAdapter(Context context, List<SummaryData> data) {
		this.context = context;
		this.data = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMain=MainApplication.getInstance();
	}

	private class ViewHolder {
		LinearLayout layout_result;
		TextView textNoOfWinners, textJackpot, textDate;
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
			convertView = inflater.inflate(R.layout.statistics_item,
					null);
			holder.layout_result = (LinearLayout) convertView
					.findViewById(R.id.layout_result);
			holder.textDate = (TextView) convertView
					.findViewById(R.id.text_date);
			holder.textNoOfWinners = (TextView) convertView
					.findViewById(R.id.text_noOfWinners1);
			holder.textJackpot = (TextView) convertView
					.findViewById(R.id.text_jackpot1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still holds the previous item's number cells, so they are cleared before
		// this bind adds new ones.
		holder.layout_result.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 2, 2);
		// winningCombination format: numbers/jackpot/winners
		String[] splittedDrawnCombination = data.get(position).winningCombination
				.split("/")[0].split("-");
		// For example, "03-15-22-30-41-49/50000000/0" splits to six cells, "03" through "49"; the
		// cells wrap their content, unlike the fixed squares in ResultsAdapter.
		for (int i = 0; i < splittedDrawnCombination.length; i++) {
			TextView valueTV = (TextView) inflater.inflate(R.layout.text_result, null);
			valueTV.setText(splittedDrawnCombination[i]);
			holder.layout_result.addView(valueTV, layoutParams);
		}
		holder.textDate.setText(mMain.getDateMMDDYYYY(data.get(position).date));
		// The third field is parsed only for the zero test; the text shown is the raw substring,
		// so "007" counts as 7 but displays as "007 Winners".
		int numOfWinners = Integer.parseInt(data.get(position).winningCombination
				.split("/")[2]);
		holder.textNoOfWinners
				.setText(numOfWinners > 0 ? data.get(position).winningCombination
						.split("/")[2] + " Winners" : "No Winner");
		// The second field is shown as it is after the "PHP " prefix, with no number formatting.
		holder.textJackpot.setText("PHP "+data.get(position).winningCombination
				.split("/")[1]);
		return convertView;
	}

}
