/*
 * Parses a JSON response once with parse, then lets the caller read typed results from the stored
 * root object. parse must be called first: until it succeeds, mRoot is null and every getter
 * returns message "" and status -1. Each getter reads message and status, and reads the data
 * payload only when status is 1000. A JSONException anywhere resets message and status to "" and
 * -1 but keeps fields already filled.
 */
package com.valvidex.lottoph.service;

import com.valvidex.lottoph.data.AllResultsData;
import com.valvidex.lottoph.data.CommonData;
import com.valvidex.lottoph.data.SingleResultData;
import com.valvidex.lottoph.data.SummaryData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
	/**
	 * Root of the last successfully parsed response, shared by the three getters.
	 */
	private JSONObject mRoot = null;

	/**
	 * Parses the response based on the data type.
	 * XML is not supported.
	 * @return true if the response was parsed, else false
	 */
	public boolean parse(String response, DataType type) {
		boolean isParsed = false;

		// XML input is never parsed: parse returns false and mRoot keeps its previous value.
		if (type != DataType.XML) {
			try {
				// mRoot is assigned only when construction succeeds, so a failed parse leaves the
				// previous response in place for the getters.
				mRoot = new JSONObject(response);
				isParsed = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return isParsed;
	}

	public CommonData getCommonData() {
		CommonData data = new CommonData();

		if(mRoot == null) {
			data.message = "";
			data.status = -1;
			return data;
		}

		try {
			data.message = mRoot.getString("message");
			data.status = mRoot.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
			data.message = "";
			data.status = -1;
		}

		return data;
	}

	public SingleResultData getResultTodayData() {
		SingleResultData data = new SingleResultData();

		if(mRoot == null) {
			data.message = "";
			data.status = -1;
			return data;
		}

		try {
			data.message = mRoot.getString("message");
			data.status = mRoot.getInt("status");

			// Any status other than 1000 returns with only message and status set.
			if(data.status == 1000){
				// Integer.parseInt throws NumberFormatException for a non-numeric id. Only
				// JSONException is caught below, so that exception reaches the caller.
				data.id = Integer.parseInt(mRoot.getJSONObject("data").getString("id"));
				data.date = mRoot.getJSONObject("data").getString("date");
				// Each getString throws JSONException if its key is missing, jumping to the catch
				// with earlier fields already set.
				data.ultra_lotto = mRoot.getJSONObject("data").getString("ultra_lotto");
				data.grand_lotto = mRoot.getJSONObject("data").getString("grand_lotto");
				data.super_lotto = mRoot.getJSONObject("data").getString("super_lotto");
				data.mega_lotto = mRoot.getJSONObject("data").getString("mega_lotto");
				data.lotto_42 = mRoot.getJSONObject("data").getString("lotto_42");
				data.digit_six = mRoot.getJSONObject("data").getString("digit_six");
				data.digit_four = mRoot.getJSONObject("data").getString("digit_four");
				data.swertes_lotto_11 = mRoot.getJSONObject("data").getString("swertes_lotto_11");
				data.swertes_lotto_4 = mRoot.getJSONObject("data").getString("swertes_lotto_4");
				data.swertes_lotto_9 = mRoot.getJSONObject("data").getString("swertes_lotto_9");
				data.ez2_11 = mRoot.getJSONObject("data").getString("ez2_11");
				data.ez2_4 = mRoot.getJSONObject("data").getString("ez2_4");
				data.ez2_9 = mRoot.getJSONObject("data").getString("ez2_9");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data.message = "";
			data.status = -1;
		}

		return data;
	}

	public AllResultsData getAllResultData() {
		AllResultsData data = new AllResultsData();

		if(mRoot == null) {
			data.message = "";
			data.status = -1;
			return data;
		}

		try {
			data.message = mRoot.getString("message");
			data.status = mRoot.getInt("status");

			if(data.status == 1000){
				JSONArray jArray = mRoot.getJSONArray("data");
				SummaryData summary;
				JSONObject object;
				// listAllResult is created only when status is 1000; otherwise it stays as
				// AllResultsData initialises it.
				data.listAllResult = new ArrayList<SummaryData>();
				for(int i=0;i<jArray.length();i++){
					summary = new SummaryData();
					object = jArray.getJSONObject(i);
					summary.id = Integer.parseInt(object.getString("id"));
					summary.date = object.getString("date");
					// Later non-null keys overwrite earlier ones, so the last non-null game in
					// this order wins. For example, an entry with both ultra_lotto and ez2_4 set
					// yields ez2_4. isNull is also true for absent keys.
					String winCombination = null;
					if(!object.isNull("ultra_lotto")){
						winCombination = object.getString("ultra_lotto");
					}
					if(!object.isNull("grand_lotto")){
						winCombination = object.getString("grand_lotto");
					}
					if(!object.isNull("super_lotto")){
						winCombination = object.getString("super_lotto");
					}
					if(!object.isNull("mega_lotto")){
						winCombination = object.getString("mega_lotto");
					}
					if(!object.isNull("lotto_42")){
						winCombination = object.getString("lotto_42");
					}
					if(!object.isNull("digit_six")){
						winCombination = object.getString("digit_six");
					}
					if(!object.isNull("digit_four")){
						winCombination = object.getString("digit_four");
					}
					if(!object.isNull("swertes_lotto_11")){
						winCombination = object.getString("swertes_lotto_11");
					}
					if(!object.isNull("swertes_lotto_4")){
						winCombination = object.getString("swertes_lotto_4");
					}
					if(!object.isNull("swertes_lotto_9")){
						winCombination = object.getString("swertes_lotto_9");
					}
					if(!object.isNull("ez2_11")){
						winCombination = object.getString("ez2_11");
					}
					if(!object.isNull("ez2_4")){
						winCombination = object.getString("ez2_4");
					}
					if(!object.isNull("ez2_9")){
						winCombination = object.getString("ez2_9");
					}
					// An entry with none of the game keys is dropped.
					if(winCombination!=null){
						// Only the text before the first '/' is kept: "1-2-3/x" gives "1-2-3", and
						// a string with no '/' is kept whole.
						String winArray[] = winCombination.split("/");
						summary.winningCombination = winArray[0];
                        // All-zero combinations of two, three, four or six numbers are skipped,
                        // though winningCombination is already set on the discarded summary.
                        if(!winArray[0].equals("0-0-0-0-0-0") && !winArray[0].equals("0-0-0-0") && !winArray[0].equals("0-0-0") && !winArray[0].equals("0-0")) {
                            data.listAllResult.add(summary);
                        }
					}
				}
			}
		} catch (JSONException e) {
			// Entries added before the failing one stay in listAllResult.
			e.printStackTrace();
			data.message = "";
			data.status = -1;
		}

		return data;
	}
}
