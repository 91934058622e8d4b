/*
 * A RecyclerView adapter that lists Withdraw records in wallet_item rows. onCreateViewHolder wraps
 * each inflated row in a PostViewHolder. onBindViewHolder casts the holder back to that type, and
 * its onBind reads the record at that position from the shared mList. addItems appends to that
 * same list and redraws the whole list.
 */
package com.valvidex.lottoph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvidex.lottoph.R;
import com.valvidex.lottoph.data.Withdraw;
import com.valvidex.lottoph.util.CommonUtils;

import java.text.ParseException;
import java.util.List;

public class WalletHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The list is held by reference, so addItems also grows the list the caller passed in.
	 */
	private List<Withdraw> mList;


	public WalletHistoryAdapter(List<Withdraw> mList) {
		this.mList = mList;
	}


	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The parent is passed so the row's layout params resolve against it, and attach is false
		// because RecyclerView adds the view itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item, parent, false);
		return new PostViewHolder(v);
	}

	/**
	 * The cast holds because onCreateViewHolder only ever creates PostViewHolder instances.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((PostViewHolder) holder).onBind(position);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	public void addItems(List<Withdraw> postItems) {
		mList.addAll(postItems);
		// notifyDataSetChanged rebinds every row, not just the appended range.
		notifyDataSetChanged();
	}


	public class PostViewHolder extends BaseViewHolder {


		TextView mTxtAmount, mTxtDate, mTxtMobileNo, mRefNumber, mTxtStatus;


		public PostViewHolder(View itemView) {
			super(itemView);
			mTxtAmount = itemView.findViewById(R.id.textAmount);
			mTxtStatus = itemView.findViewById(R.id.textStatus);
			mTxtDate = itemView.findViewById(R.id.textDate);
			mTxtMobileNo = itemView.findViewById(R.id.textMobilNo);
			mRefNumber = itemView.findViewById(R.id.textRefId);
		}

		@Override
		public void onBind(int position) {
			super.onBind(position);

			// A null mobile number is shown as "-".
			if (mList.get(position).mobile != null)
				mTxtMobileNo.setText(mList.get(position).mobile);
			else
				mTxtMobileNo.setText("-");
			mTxtStatus.setText(mList.get(position).status);

			// If the timestamp cannot be parsed, only the stack trace is printed and the date text
			// is not set in this bind.
			try {
				mTxtDate.setText(CommonUtils.formatDateTime(mList.get(position).createdAt));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Concatenating with an empty string turns the amount into display text.
			mTxtAmount.setText("" + mList.get(position).amount);
			mRefNumber.setText("Ref no. :" + mList.get(position).referenceId);
		}

		@Override
		protected void clear() {

		}
	}
}
