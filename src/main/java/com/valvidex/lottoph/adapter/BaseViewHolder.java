/*
 * RecyclerView holder base that stores the position passed to onBind and then calls the subclass's
 * clear(), so the subclass can reset its views before new data arrives.
 */
package com.valvidex.lottoph.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private int mCurrentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void clear();

    public void onBind(int position) {

        mCurrentPosition = position;

        clear();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
