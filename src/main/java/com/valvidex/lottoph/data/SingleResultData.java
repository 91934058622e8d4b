/*
 * Carries one result record, with a status and message alongside an id, a date and thirteen
 * per-game strings, and moves it through Android Parcels. writeToParcel and the private Parcel
 * constructor handle the fields in one fixed order. CREATOR is what the platform calls to rebuild
 * an instance from a parcel.
 */
package com.valvidex.lottoph.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleResultData implements Parcelable {
	public int status;
	public String message;
	public int id;
	public String date;
	public String ultra_lotto;
	public String grand_lotto;
	public String super_lotto;
	public String mega_lotto;
	public String lotto_42;
	public String digit_six;
	public String digit_four;
	public String swertes_lotto_11;
	public String swertes_lotto_4;
	public String swertes_lotto_9;
	public String ez2_11;
	public String ez2_4;
	public String ez2_9;
	/**
	 * Not written to or read from the parcel, so an instance rebuilt through CREATOR always starts
	 * with false, whatever the sender held.
	 */
	public boolean is_open = false;

	public SingleResultData() {
		super();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must stay identical to the reads in the Parcel constructor. Parcels are
	 * read by position, so inserting or reordering one field shifts every later value.
	 */
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(status);
		parcel.writeString(message);
		parcel.writeInt(id);
		parcel.writeString(date);
		parcel.writeString(ultra_lotto);
		parcel.writeString(grand_lotto);
		parcel.writeString(super_lotto);
		parcel.writeString(mega_lotto);
		parcel.writeString(lotto_42);
		parcel.writeString(digit_six);
		parcel.writeString(digit_four);
		parcel.writeString(swertes_lotto_11);
		parcel.writeString(swertes_lotto_4);
		parcel.writeString(swertes_lotto_9);
		parcel.writeString(ez2_11);
		parcel.writeString(ez2_4);
		parcel.writeString(ez2_9);
	}

	private SingleResultData(Parcel parcel) {
		status = parcel.readInt();
		message = parcel.readString();
		id = parcel.readInt();
		date = parcel.readString();
		ultra_lotto = parcel.readString();
		grand_lotto = parcel.readString();
		super_lotto = parcel.readString();
		mega_lotto = parcel.readString();
		lotto_42 = parcel.readString();
		digit_six = parcel.readString();
		digit_four = parcel.readString();
		swertes_lotto_11 = parcel.readString();
		swertes_lotto_4 = parcel.readString();
		swertes_lotto_9 = parcel.readString();
		ez2_11 = parcel.readString();
		ez2_4 = parcel.readString();
		ez2_9 = parcel.readString();
	}

	public static final Parcelable.Creator<SingleResultData> CREATOR = new Parcelable.Creator<SingleResultData>() {
		@Override
		public SingleResultData createFromParcel(Parcel parcel) {
			return new SingleResultData(parcel);
		}

		@Override
		public SingleResultData[] newArray(int i) {
			return new SingleResultData[i];
		}
	};
}
