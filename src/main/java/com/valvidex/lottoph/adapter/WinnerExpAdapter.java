/*
 * An expandable list of User winners grouped under date headers. _listDataHeader fixes the group
 * order, and each header string is also the key into _listDataChild for that group's users, so
 * getChild and getChildrenCount both resolve the header first. Header rows show the key
 * reformatted from a yyyy-MM-dd date. Child rows show rank within the group, name, coins, prize
 * and avatar. Both kinds of row are recycled through view holders stored as tags.
 */
package com.valvidex.lottoph.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.data.User;
import com.valvidex.lottoph.util.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class WinnerExpAdapter extends BaseExpandableListAdapter {
	
	private Context _context;
	private ArrayList<String> _listDataHeader; // header titles
	private String userName;

	// child data keyed by header title
	private HashMap<String, ArrayList<User>> _listDataChild;
	private LayoutInflater inflater;

	public WinnerExpAdapter(Context context,
			ArrayList<String> listDataHeader,
			HashMap<String, ArrayList<User>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches the leaderboard_item_history views. getChildView writes only the number, name, coins,
	 * wins, amount layout and photo; the score, status and total-earn views keep what the layout
	 * defines.
	 */
	private class ViewHolderChild {
		public TextView textName, textScore, textWins, textStatus, textTotalEarn, textNum, textCoins;
		public CircleImageView photo;
		public LinearLayout layoutAmount;
	}
	
	private class ViewHolderHeader {
		TextView textTitle;
		ImageView imageIcon;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// This assumes the header has an entry in the map; getChildrenCount reports 0 for a
		// missing entry, so the list does not ask for children of such a group.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final User user = (User) getChild(groupPosition, childPosition);
		ViewHolderChild holder = null;
		if (convertView == null) {
			holder = new ViewHolderChild();
			convertView = inflater.inflate(
					R.layout.leaderboard_item_history, null);
			holder.textName = ((TextView) convertView
					.findViewById(R.id.textName));
			holder.textTotalEarn = convertView.findViewById(R.id.textTotalEarn);
			holder.textScore = ((TextView) convertView
					.findViewById(R.id.textScore));
			holder.textWins = ((TextView) convertView
					.findViewById(R.id.textWins));
			holder.textStatus= ((TextView) convertView
					.findViewById(R.id.textStatus));
			holder.textCoins= ((TextView) convertView
					.findViewById(R.id.textCoin));
			holder.textNum= ((TextView) convertView
					.findViewById(R.id.textNo));
			holder.layoutAmount = convertView.findViewById(R.id.linearLayoutWins);
			holder.photo= ((CircleImageView) convertView
					.findViewById(R.id.imageProfile));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}
		// The rank comes from childPosition, so numbering restarts at 1 in each date group.
		holder.textNum.setText(""+(childPosition+1));
		holder.textName.setText(user.name);
		holder.textCoins.setText(""+user.coins);
		// %s prints the prize via its string form, so a prize of 500 shows as "+500".
		holder.textWins.setText(String.format("+%s", user.prize));
		holder.layoutAmount.setVisibility(View.VISIBLE);
		// A non-empty avatar URL is loaded by Glide into the circular image; an empty string uses
		// the bundled default photo.
		if(!user.avatar.equals("")){
			Glide.with(holder.photo)
					.load(user.avatar)
					.into(holder.photo);
		} else {
			holder.photo.setImageResource(R.drawable.ic_default_photo1);
		}
		// The background is set on every bind, so each child row is white whatever row it was
		// recycled from.
		convertView.setBackgroundColor(_context.getResources().getColor(R.color.white));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		try {
			// A header with no map entry counts as 0 children, and the catch also returns 0 after
			// printing if the lookup throws.
			return (this._listDataChild.get(this._listDataHeader.get(groupPosition))!=null) ? this._listDataChild.get(
					this._listDataHeader.get(groupPosition)).size() : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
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
			View convertView, ViewGroup parent) {
		String title = (String) getGroup(groupPosition);
		ViewHolderHeader holder = null;
		if (null == convertView) {
			holder = new ViewHolderHeader();
			convertView = inflater.inflate(R.layout.history_header_item,
					null);
			holder.textTitle = ((TextView) convertView
					.findViewById(R.id.text_title));
			convertView.setTag(holder);
		} else {
			holder =  (ViewHolderHeader) convertView.getTag();
		}
		try {
			// The header key is parsed with the pattern yyyy-MM-dd. On a parse failure, only the
			// stack trace is printed and the title text is not updated.
			holder.textTitle.setText(CommonUtils.formatDate(title, "yyyy-MM-dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions, and they shift when the header or child lists change, so they are
		// reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report as selectable, so the list delivers child clicks to its listeners.
		return true;
	}
}
