/*
 * Keeps a user's saved lottery number combinations, shows them grouped by game in an expandable
 * list, and lets the user add or delete entries. onActivityCreated builds a fixed list of thirteen
 * game headers. displayMyNumber then loads every row from DatabaseHandler, buckets the rows by
 * their type string into listDataChild and binds a fresh adapter. The options-menu add action
 * opens a dialog whose spinner position decides which of the six two-digit fields are enabled,
 * which hint is shown, and later which range check applies. Its OK button joins the used fields
 * with dashes, validates them, stores the result and reloads the list, and tapping a saved row
 * deletes it after a confirmation.
 */
package com.valvidex.lottoph.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvidex.lottoph.DatabaseHandler;
import com.valvidex.lottoph.FragmentLocation;
import com.valvidex.lottoph.MainApplication;
import com.valvidex.lottoph.R;
import com.valvidex.lottoph.activity.MainActivity;
import com.valvidex.lottoph.adapter.MyNumberExpandableListAdapter;
import com.valvidex.lottoph.data.MyNumberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNumbersFragment extends Fragment {
	private View rootView;
	private MainActivity mActivity;
	private ExpandableListView expListView;
	private MyNumberExpandableListAdapter listAdapter;
	/**
	 * Group order in the list follows the insertion order of this list, and each header string is
	 * also the key into listDataChild.
	 */
	private ArrayList<String> listDataHeader;
	/**
	 * Maps a header string to the saved rows whose type equals it; rebuilt by displayMyNumber on
	 * every reload.
	 */
	private HashMap<String, ArrayList<MyNumberData>> listDataChild;
	private DatabaseHandler db;
	/**
	 * Fields of the add dialog; they are looked up again each time actionAdd builds a new dialog,
	 * so they always point at the latest dialog.
	 */
	private EditText editNumber1, editNumber2, editNumber3, editNumber4,
			editNumber5, editNumber6;
	private Spinner spinner;
	private TextView textNote;
	private CheckBox checkRambolito;
	/**
	 * Spinner position saved by the selection listener; the OK handler uses it to decide how many
	 * fields to join into the stored number.
	 */
	int selectedItem = 0;
	private MainApplication mMain = null;
	private Dialog dialog = null;
	private boolean isShowing = false;
	private int countAds = 0;
	private boolean isExceeds = false;
	private boolean isDuplicateExists = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shared activity and application instances come from static getters; the fragment records
		// itself as the current location on the activity.
		mActivity = MainActivity.getInstance();
		mMain = MainApplication.getInstance();
		mActivity.mFragmentLocation = FragmentLocation.MyNumber;
		rootView = inflater.inflate(R.layout.my_number, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, before displayMyNumber runs below, since both the initial load and the
		// delete and add handlers use it.
		db = new DatabaseHandler(getActivity()
				.getApplicationContext());
		expListView = (ExpandableListView) rootView
				.findViewById(R.id.expandableListView);
		expListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Resolves the tapped row: group position gives the header string, the
						// header gives the list in the map, and the child position indexes that
						// list.
						final MyNumberData data = listDataChild.get(
								listDataHeader.get(groupPosition)).get(
								childPosition);
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());
						alertDialogBuilder.setTitle("Delete");
						alertDialogBuilder
								.setMessage("Are you sure you want to delete this item?");
						alertDialogBuilder.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Deletes the row, then rebuilds the whole list so the
										// display matches the database.
										db.deleteMyNumber(data);
										displayMyNumber();
									}
								});
						alertDialogBuilder.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
						// The click is reported as not consumed.
						return false;
					}
				});

		// Header strings must match the stored type strings exactly, because displayMyNumber
		// groups rows by equality with them and the type is saved from the spinner's text.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, ArrayList<MyNumberData>>();

		// Adding Header for the list
		listDataHeader.add("Ultra Lotto 6/58");
		listDataHeader.add("Grand Lotto 6/55");
		listDataHeader.add("Super Lotto 6/49");
		listDataHeader.add("Mega Lotto 6/45");
		listDataHeader.add("Lotto 6/42");
		listDataHeader.add("6 Digit Lotto");
		listDataHeader.add("4 Digit Lotto");
		listDataHeader.add("Suertres Lotto 11AM");
		listDataHeader.add("Suertres Lotto 4PM");
		listDataHeader.add("Suertres Lotto 9PM");
		listDataHeader.add("EZ2 11AM");
		listDataHeader.add("EZ2 4PM");
		listDataHeader.add("EZ2 9PM");

		// Enabling the options menu is what routes the add action to onOptionsItemSelected.
		displayMyNumber();
		setHasOptionsMenu(true);
	}

	/**
	 * Rebuilds the grouped view from the database: for each header it scans all rows and collects
	 * those whose type matches, so the cost is headers times rows.
	 */
	private void displayMyNumber() {
		List<MyNumberData> myNumbers = db.getAllMyNumber();
		for (int i = 0; i < listDataHeader.size(); i++) {
			ArrayList<MyNumberData> listData = new ArrayList<MyNumberData>();
			for (int j = 0; j < myNumbers.size(); j++) {
				// Comparison is exact and case-sensitive; a row whose type matches no header is
				// placed in no group and so is not shown.
				if (myNumbers.get(j).type.equals(listDataHeader.get(i))) {
					listData.add(myNumbers.get(j));
				}
			}
			// put replaces the previous list for that header, so each reload starts from the
			// database contents, and a game with no rows gets an empty list rather than a missing
			// key.
			listDataChild.put(listDataHeader.get(i), listData);
		}

		// A new adapter is built on every reload rather than notifying the old one of changes.
		listAdapter = new MyNumberExpandableListAdapter(
				getActivity().getApplicationContext(), listDataHeader,
				listDataChild);
		expListView.setAdapter(listAdapter);

		// Every group is expanded after binding so all saved numbers are visible at once.
		for (int i = 0; i < listDataHeader.size(); i++) {
			expListView.expandGroup(i);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.action_add) {
			actionAdd();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds and shows the add dialog on each call; all listeners below capture this dialog and
	 * its fields.
	 */
	private void actionAdd() {

		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Color value 0 is fully transparent, so the dialog layout draws its own background.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog_add);
		// Touches outside do not close the dialog; the back key still cancels it through the
		// cancel listener below.
		dialog.setCanceledOnTouchOutside(false);

		TextView textSample = (TextView) dialog.findViewById(R.id.textView1);
		textNote = (TextView) dialog.findViewById(R.id.textNote);
		editNumber1 = (EditText) dialog.findViewById(R.id.editText1);
		editNumber2 = (EditText) dialog.findViewById(R.id.editText2);
		editNumber3 = (EditText) dialog.findViewById(R.id.editText3);
		editNumber4 = (EditText) dialog.findViewById(R.id.editText4);
		editNumber5 = (EditText) dialog.findViewById(R.id.editText5);
		editNumber6 = (EditText) dialog.findViewById(R.id.editText6);
		checkRambolito = (CheckBox) dialog.findViewById(R.id.checkBox1);

		textNote.setText("*No duplicate numbers.\n*Range from 01 to 58 only.");

		// Fields one to five each move focus to the next field once they hold two characters, so a
		// combination can be typed without tapping; the sixth field has no forward move.
		editNumber1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (editNumber1.getText().toString().length() >= 2) {
					editNumber2.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editNumber2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (editNumber2.getText().toString().length() >= 2) {
					editNumber3.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editNumber3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (editNumber3.getText().toString().length() >= 2) {
					editNumber4.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editNumber4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (editNumber4.getText().toString().length() >= 2) {
					editNumber5.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editNumber5.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (editNumber5.getText().toString().length() >= 2) {
					editNumber6.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// A second watcher on the fifth field records in isExceeds whether it currently holds
		// fewer than two characters.
		editNumber5.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String num = editNumber5.getText().toString();
				isExceeds = num.length() < 2 ? true : false;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Backspace in an empty field moves focus to the previous field; returning false leaves
		// the key to normal handling, so deletion still works inside a non-empty field.
		editNumber2.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_DEL) {

					if (editNumber2.getText().toString().length() == 0) {
						editNumber1.requestFocus();
					}
				}

				return false;
			}
		});
		editNumber3.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_DEL) {

					if (editNumber3.getText().toString().length() == 0) {
						editNumber2.requestFocus();
					}
				}

				return false;
			}
		});
		editNumber4.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_DEL) {

					if (editNumber4.getText().toString().length() == 0) {
						editNumber3.requestFocus();
					}
				}

				return false;
			}
		});
		editNumber5.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_DEL) {

					if (editNumber5.getText().toString().length() == 0) {
						editNumber4.requestFocus();
					}
				}

				return false;
			}
		});
		editNumber6.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_DEL) {

					if (editNumber6.getText().toString().length() == 0) {
						editNumber5.requestFocus();
					}
				}

				return false;
			}
		});

		spinner = (Spinner) dialog.findViewById(R.id.spinner1);
		// The spinner entries come from R.array.lotto_result; the positions used in the switch
		// below and in isDigitExceed follow the same order as the headers, 0 for the 6/58 game
		// through 12 for the last EZ2 draw.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_item,
				getResources().getStringArray(R.array.lotto_result));

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		// Shows position 0's hint and hides the checkbox before the first selection callback
		// arrives.
		spinner.setSelection(0);
		checkRambolito.setVisibility(View.GONE);
		textSample.setText("Ex.00-00-00-00-00-00");
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// All six fields are re-enabled first, so each case only disables the fields its
				// game does not use; switching from an EZ2 draw back to a six-number game restores
				// fields three to six. Text left in a disabled field is not cleared but is ignored
				// by the OK handler.
				editNumber1.setEnabled(true);
				editNumber2.setEnabled(true);
				editNumber3.setEnabled(true);
				editNumber4.setEnabled(true);
				editNumber5.setEnabled(true);
				editNumber6.setEnabled(true);
				selectedItem = position;
				// Positions 0 to 4 are six-number games with their own upper bounds, 5 is six
				// single digits, 6 is four digits, 7 to 9 are three digits and 10 to 12 are two
				// numbers from 01 to 31, matching the ranges enforced in isDigitExceed.
				switch (position) {
				case 0:
					textNote.setText("*No duplicate numbers.\n*Range from 01 to 58 only.");
					checkRambolito.setVisibility(View.GONE);
					textSample.setText("Ex.01-02-03-04-05-06");
					break;
				case 1:
					textNote.setText("*No duplicate numbers.\n*Range from 01 to 55 only.");
					checkRambolito.setVisibility(View.GONE);
					textSample.setText("Ex.01-02-03-04-05-06");
					break;
				case 2:
					textNote.setText("*No duplicate numbers.\n*Range from 01 to 49 only.");
					checkRambolito.setVisibility(View.GONE);
					textSample.setText("Ex.01-02-03-04-05-06");
					break;
				case 3:
					textNote.setText("*No duplicate numbers.\n*Range from 01 to 45 only.");
					checkRambolito.setVisibility(View.GONE);
					textSample.setText("Ex.01-02-03-04-05-06");
					break;
				case 4:
					textNote.setText("*No duplicate numbers.\n*Range from 01 to 42 only.");
					checkRambolito.setVisibility(View.GONE);
					textSample.setText("Ex.01-02-03-04-05-06");
					break;
				case 5:
					textNote.setText("*Range from 00 to 09 only.");
					checkRambolito.setVisibility(View.GONE);
					textSample.setText("Ex.01-02-03-04-05-06");
					checkRambolito.setVisibility(View.VISIBLE);
					break;
				case 6:
					textNote.setText("*Range from 00 to 09 only.");
					textSample.setText("Ex.01-02-03-04");
					editNumber5.setEnabled(false);
					editNumber6.setEnabled(false);
					checkRambolito.setVisibility(View.VISIBLE);
					break;
				case 7:
				case 8:
				case 9:
					textNote.setText("*Range from 00 to 09 only.");
					textSample.setText("Ex.01-02-03");
					editNumber4.setEnabled(false);
					editNumber5.setEnabled(false);
					editNumber6.setEnabled(false);
					checkRambolito.setVisibility(View.VISIBLE);
					break;
				case 10:
				case 11:
				case 12:
					textNote.setText("*Range from 01 to 31 only.");
					textSample.setText("Ex.01-02");
					editNumber3.setEnabled(false);
					editNumber4.setEnabled(false);
					editNumber5.setEnabled(false);
					editNumber6.setEnabled(false);
					checkRambolito.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				return;
			}
		});

		dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the showing flag on every OK press, including presses that fail
				// validation and keep the dialog open.
				isShowing = false;
				String number = "";
				// Joins only the fields the selected game uses, in order. For example, position 7
				// with fields "1", "2" and "3" gives "1-2-3"; text is stored as typed, so "7" and
				// "07" produce different strings.
				switch (selectedItem) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					number = editNumber1.getText().toString() + "-"
							+ editNumber2.getText().toString() + "-"
							+ editNumber3.getText().toString() + "-"
							+ editNumber4.getText().toString() + "-"
							+ editNumber5.getText().toString() + "-"
							+ editNumber6.getText().toString();
					break;
				case 6:
					number = editNumber1.getText().toString() + "-"
							+ editNumber2.getText().toString() + "-"
							+ editNumber3.getText().toString() + "-"
							+ editNumber4.getText().toString();
					break;
				case 7:
				case 8:
				case 9:
					number = editNumber1.getText().toString() + "-"
							+ editNumber2.getText().toString() + "-"
							+ editNumber3.getText().toString();
					break;
				case 10:
				case 11:
				case 12:
					number = editNumber1.getText().toString() + "-"
							+ editNumber2.getText().toString();
					break;
				default:
					break;
				}
				// Validation is chosen by the spinner's text while the joined number came from its
				// position; both read the same spinner, so they agree. A selection matching none
				// of these branches does nothing and the dialog stays open.
				if (spinner.getSelectedItem().toString()
						.equals("Ultra Lotto 6/58")
						|| spinner.getSelectedItem().toString()
								.equals("Grand Lotto 6/55")
						|| spinner.getSelectedItem().toString()
								.equals("Super Lotto 6/49")
						|| spinner.getSelectedItem().toString()
								.equals("Mega Lotto 6/45")
						|| spinner.getSelectedItem().toString()
								.equals("Lotto 6/42")) {
					// On failure the dialog stays open with the fields intact and an error dialog
					// is shown, so the user can correct the numbers and press OK again.
					if (isValidCombination6()) {
						// The checkbox state is saved as 1 when checked and 0 otherwise, and the
						// spinner text becomes the row's type, which is what displayMyNumber
						// groups by.
						db.addMyNumber(new MyNumberData(
								number,
								spinner.getSelectedItem().toString(),
								checkRambolito.isChecked() ? 1 : 0));
						// Dismisses before reloading so the new row appears in the list as the
						// dialog closes.
						dialog.dismiss();
						displayMyNumber();
					} else {
						mMain.showDialog(getActivity(),
								"Please check your numbers and try again.",
								"Error ", false);
					}
				} else if (spinner.getSelectedItem().toString()
						.equals("4 Digit Lotto")) {
					if (isValidCombinationDigit4()) {
						db.addMyNumber(new MyNumberData(
								number,
								spinner.getSelectedItem().toString(),
								checkRambolito.isChecked() ? 1 : 0));
						dialog.dismiss();
						displayMyNumber();
					} else {
						mMain.showDialog(getActivity(),
								"Please check your numbers and try again.",
								"Error ", false);
					}
				} else if (spinner.getSelectedItem().toString()
						.equals("6 Digit Lotto")) {
					if (isValidCombinationDigit6()) {
						db.addMyNumber(new MyNumberData(
								number,
								spinner.getSelectedItem().toString(),
								checkRambolito.isChecked() ? 1 : 0));
						dialog.dismiss();
						displayMyNumber();
					} else {
						mMain.showDialog(getActivity(),
								"Please check your numbers and try again.",
								"Error ", false);
					}
				} else if (spinner.getSelectedItem().toString()
						.contains("Suertres")) {
					if (isValidCombinationDigit3()) {
						db.addMyNumber(new MyNumberData(
								number,
								spinner.getSelectedItem().toString(),
								checkRambolito.isChecked() ? 1 : 0));
						dialog.dismiss();
						displayMyNumber();
					} else {
						mMain.showDialog(getActivity(),
								"Please check your numbers and try again.",
								"Error ", false);
					}
				} else if (spinner.getSelectedItem().toString()
						.contains("EZ")) {
					if (isValidCombinationDigit2()) {
						db.addMyNumber(new MyNumberData(
								number,
								spinner.getSelectedItem().toString(),
								checkRambolito.isChecked() ? 1 : 0));
						dialog.dismiss();
						displayMyNumber();
					} else {
						mMain.showDialog(getActivity(),
								"Please check your numbers and try again.",
								"Error ", false);
					}
				}
			}
		});

		// The cancel button closes the dialog without saving; nothing typed is kept.
		dialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isShowing = false;
				dialog.dismiss();
			}
		});

		// Runs when the dialog is cancelled, for example by the back key, since outside touches
		// were disabled above.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				isShowing = false;
				arg0.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Validates a six-number game: every non-empty field is parsed, empty fields are skipped, so
	 * any blank field leaves fewer than six values and fails the size check. For example, at
	 * position 0 the values 1, 2, 3, 4, 5, 5 fail on duplicates, and 59 fails the range check.
	 */
	private boolean isValidCombination6() {
		ArrayList<Integer> digits = new ArrayList<Integer>();
		if (editNumber1.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber1.getText()
					.toString())));
		}
		if (editNumber2.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber2.getText()
					.toString())));
		}
		if (editNumber3.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber3.getText()
					.toString())));
		}
		if (editNumber4.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber4.getText()
					.toString())));
		}
		if (editNumber5.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber5.getText()
					.toString())));
		}
		if (editNumber6.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber6.getText()
					.toString())));
		}

		if (digits.size() != 6 || isDigitExceed(digits)
				|| hasDuplicates(digits)) {
			return false;
		}
		return true;
	}

	/**
	 * Same parsing as isValidCombination6 but without the duplicate check, so repeated digits such
	 * as 1-1-2-2-3-3 pass as long as each value is within range for position 5.
	 */
	private boolean isValidCombinationDigit6() {
		ArrayList<Integer> digits = new ArrayList<Integer>();
		if (editNumber1.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber1.getText()
					.toString())));
		}
		if (editNumber2.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber2.getText()
					.toString())));
		}
		if (editNumber3.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber3.getText()
					.toString())));
		}
		if (editNumber4.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber4.getText()
					.toString())));
		}
		if (editNumber5.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber5.getText()
					.toString())));
		}
		if (editNumber6.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber6.getText()
					.toString())));
		}

		// Needs all six values; isDigitExceed then applies the 0 to 9 limit for position 5.
		if (digits.size() != 6 || isDigitExceed(digits)) {
			return false;
		}
		return true;
	}

	/**
	 * Validates an EZ2 pick from the first two fields only. Both must be filled, and at positions
	 * 10 to 12 each value must be 1 to 31, so "00" parses to 0 and is rejected.
	 */
	private boolean isValidCombinationDigit2() {
		ArrayList<Integer> digits = new ArrayList<Integer>();
		if (editNumber1.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber1.getText()
					.toString())));
		}
		if (editNumber2.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber2.getText()
					.toString())));
		}

		if (digits.size() != 2 || isDigitExceed(digits)) {
			return false;
		}
		return true;
	}

	/**
	 * Validates a Suertres pick from the first three fields; all three must be filled and, at
	 * positions 7 to 9, each parsed value must be at most 9.
	 */
	private boolean isValidCombinationDigit3() {
		ArrayList<Integer> digits = new ArrayList<Integer>();
		if (editNumber1.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber1.getText()
					.toString())));
		}
		if (editNumber2.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber2.getText()
					.toString())));
		}
		if (editNumber3.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber3.getText()
					.toString())));
		}
		if (digits.size() != 3 || isDigitExceed(digits)) {
			return false;
		}
		return true;
	}

	/**
	 * Validates a four-digit pick from the first four fields; all four must be filled and, at
	 * position 6, each parsed value must be at most 9.
	 */
	private boolean isValidCombinationDigit4() {
		ArrayList<Integer> digits = new ArrayList<Integer>();
		if (editNumber1.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber1.getText()
					.toString())));
		}
		if (editNumber2.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber2.getText()
					.toString())));
		}
		if (editNumber3.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber3.getText()
					.toString())));
		}
		if (editNumber4.getText().toString().length() > 0) {
			digits.add(Integer.valueOf(Integer.parseInt(editNumber4.getText()
					.toString())));
		}
		if (digits.size() != 4 || isDigitExceed(digits)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true at the first value already seen; contains compares Integer values with equals,
	 * so equal numbers match even as separate objects. The linear scan is quadratic, which is
	 * small for at most six values.
	 */
	public boolean hasDuplicates(ArrayList<Integer> list) {
		List<Integer> seen = new ArrayList<Integer>();
		for (Integer item : list) {
			if (seen.contains(item)) {
				return true;
			}
			seen.add(item);
		}
		return false;
	}

	/**
	 * Single-value range check for positions 0 to 5, using the same upper bounds as the list
	 * version but without rejecting 0; any other position returns false.
	 */
	private boolean isDigitExceed(int digit) {
		if (spinner.getSelectedItemPosition() == 0) {
			return digit > 58;
		} else if (spinner.getSelectedItemPosition() == 1) {
			return digit > 55;
		} else if (spinner.getSelectedItemPosition() == 2) {
			return digit > 49;
		} else if (spinner.getSelectedItemPosition() == 3) {
			return digit > 45;
		} else if (spinner.getSelectedItemPosition() == 4) {
			return digit > 42;
		}
		return spinner.getSelectedItemPosition() == 5 && digit > 9;
	}

	/**
	 * Returns true as soon as one value is outside the range for the current spinner position. Only
	 * upper bounds are checked, except that positions 0 to 4 and 10 to 12 also reject 0. Values are
	 * compared after parsing, so "007" counts as 7.
	 */
	private boolean isDigitExceed(ArrayList<Integer> digit) {
		// Local result, separate from the field of the same name.
		boolean isExceeds = false;
		for (int i = 0; i < digit.size(); i++) {
			// Positions 0 to 4 reject both values above the game's maximum and 0, so a six-number
			// game accepts 1 up to its maximum.
			if (spinner.getSelectedItemPosition() == 0 && (digit.get(i) > 58 || digit.get(i) == 0)) {
				isExceeds = true;
				break;
			} else if (spinner.getSelectedItemPosition() == 1
					&& (digit.get(i) > 55 || digit.get(i) == 0)) {
				isExceeds = true;
				break;
			} else if (spinner.getSelectedItemPosition() == 2
					&& (digit.get(i) > 49 || digit.get(i) == 0)) {
				isExceeds = true;
				break;
			} else if (spinner.getSelectedItemPosition() == 3
					&& (digit.get(i) > 45 || digit.get(i) == 0)) {
				isExceeds = true;
				break;
			} else if (spinner.getSelectedItemPosition() == 4
					&& (digit.get(i) > 42 || digit.get(i) == 0)) {
				isExceeds = true;
				break;
			} else if (spinner.getSelectedItemPosition() == 5
					&& digit.get(i) > 9
					|| (spinner.getSelectedItemPosition() == 6
							&& digit.get(i) > 9)
					|| (spinner.getSelectedItemPosition() == 7
							&& digit.get(i) > 9)
					|| (spinner.getSelectedItemPosition() == 8
							&& digit.get(i) > 9)
					|| (spinner.getSelectedItemPosition() == 9
							&& digit.get(i) > 9)) {
				isExceeds = true;
				break;
			} else if ((spinner.getSelectedItemPosition() == 10
					&& (digit.get(i) > 31 || digit.get(i) == 0))
					|| (spinner.getSelectedItemPosition() == 11
							&& (digit.get(i) > 31 || digit.get(i) == 0))
					|| (spinner.getSelectedItemPosition() == 12 && (digit
							.get(i) > 31 || digit.get(i) == 0))) {
				isExceeds = true;
				break;
			}
		}
		return isExceeds;
	}

	/**
	 * Opens the add dialog when the given view carries the add action's id, the same path as the
	 * menu item.
	 */
	public void onClicked(View view) {
		if (view.getId() == R.id.action_add) {
			actionAdd();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
