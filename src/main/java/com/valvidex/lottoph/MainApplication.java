/*
 * Acts as the process-wide Application object and holds helpers shared by screens: it loads
 * preferences and screen size at startup, starts Firebase remote config, and offers connectivity
 * checks, error dialogs, date formatting and random number picks. getInstance hands out the object
 * the framework constructed, because the constructor records itself in mainInstance. showDialog
 * uses the width captured in onCreate and an isShowing flag, so a second call is ignored while one
 * of its dialogs is open. The number pickers build dash-joined strings such as "07-23" from
 * java.util.Random.
 */
package com.valvidex.lottoph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Configuration;

import com.valvidex.lottoph.api.Api;
import com.valvidex.lottoph.service.ResultCode;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class MainApplication extends Application implements Configuration.Provider {
	private static final String TAG = "MainApplication";

	public static MainApplication mainInstance;
	public Dialog dialog = null;
	private ConnectivityManager connManager;
	private NetworkInfo mWifi, mMobile;
	public SharedPreferences mSharedPref;
	public SharedPreferences.Editor mSharedEditor;
	public DisplayMetrics metrics;
	public int width = 0, height = 0;
	public boolean isModified = false;
	public boolean isNoNetworkConnectionErrorDisplay = false;
	private FirebaseRemoteConfig firebaseRemoteConfig;
	public boolean isShowing;

	/**
	 * Normally this returns the instance the framework built, since the constructor stores it. If
	 * it is called before that, it creates a bare object whose onCreate never runs, so fields such
	 * as mSharedPref and metrics stay null.
	 */
	public static MainApplication getInstance() {
		if (mainInstance == null) {
			mainInstance = new MainApplication();
		}
		return mainInstance;
	}

	public MainApplication() {
		mainInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Preferences and display size are set up first; showDialog sizes its window to the width
		// captured here.
		this.mSharedPref = this.getSharedPreferences("com.valvidex.lotto",
				MODE_PRIVATE);

		mSharedEditor = mSharedPref.edit();

		metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		//Firebase Config
		FirebaseApp.initializeApp(this);
		firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
		firebaseRemoteConfig.setConfigSettingsAsync(builder.build());
		fetchRemoteTitle();

		Api.init();
	}

	@Override
	public Configuration getWorkManagerConfiguration() {
		return new Configuration.Builder().build();
	}

	/**
	 * Fetch-and-activate runs asynchronously, so onCreate does not wait for it; the listener reads
	 * isSuccessful but takes no action on the result.
	 */
	private void fetchRemoteTitle() {
		firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				task.isSuccessful();
			}
		});
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// After the normal teardown, the process kills itself by its own pid.
		Process.killProcess(Process.myPid());
	}

	/**
	 * Returns true only if Wi-Fi or mobile data is connected (a network type the device lacks
	 * counts as not connected); a connection clears the no-network error flag.
	 */
	public boolean checkConnection(Activity main) {
		connManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if ((mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected())) {
			isNoNetworkConnectionErrorDisplay = false;
			return true;
		}
		return false;
	}

	public void displayDialog(Activity context, String title, String message,
			String button) {
		final android.app.AlertDialog.Builder errorDialog = new android.app.AlertDialog.Builder(
				context);
		errorDialog.setTitle(title);
		errorDialog.setMessage(message);
		// The neutral button and cancel listeners add nothing, so both simply close the dialog.
		errorDialog.setNeutralButton(button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = errorDialog.create();
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		});
		alert.show();
	}

	/**
	 * Expects "month-day-year" with numeric parts and "-" or "/" between them, e.g. "03-05-2024";
	 * if the text has fewer than three parts it returns the placeholder "DDD, MM-DD-YYYY".
	 */
	public String getDateMMDDYYYY(String date) {

		String formattedDate = "DDD, MM-DD-YYYY";
		try {
			// Splitting on "-" or "/" accepts "03-05-2024" and "03/05/2024" alike. Example:
			// "03-05-2024" gives month 3, day 5, year 2024, the weekday "Tuesday" in the default
			// locale, and the third entry of month_names. A month of 0, or one past the end of
			// month_names, throws ArrayIndexOutOfBoundsException, which is caught below so the
			// placeholder is returned; non-numeric parts throw NumberFormatException, which is not
			// caught.
			String[] getsplitDate = date.split("[-/]");

			int gsDay = Integer.parseInt(getsplitDate[1]);
			int gsMonth = Integer.parseInt(getsplitDate[0]);
			int gsYear = Integer.parseInt(getsplitDate[2]);

			// Date's constructor takes years since 1900 and a zero-based month, hence the offsets.
			Date d = new Date(gsYear - 1900, gsMonth - 1, gsDay);
			SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the
																				// day
																				// of
																				// the
																				// week
																				// spelled
																				// out
																				// completely

			String[] monthNames = getResources().getStringArray(R.array.month_names);
			formattedDate = simpleDateformat.format(d) + ", " + gsDay + " "
					+ monthNames[gsMonth - 1] + " " + gsYear;

		} catch (ArrayIndexOutOfBoundsException exception) {

		}

		return formattedDate;

	}

	public String getDate(String mils) {
		// Strips a "/Date(" ... ")/" wrapper to leave milliseconds since the epoch, so
		// "/Date(12345)/" becomes 12345; any other leftover text makes Long.valueOf throw
		// NumberFormatException. The output uses "dd MMM yyyy" in the default locale and time
		// zone.
		mils = mils.replace("/Date(", "");
		mils = mils.replace(")/", "");

		long value = Long.valueOf(mils).longValue();
		Date date = new Date(value);
		SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy",
				Locale.getDefault());
		return df2.format(date);
	}

	/**
	 * ServerError and Failed show the same message; any other code, including null, falls through
	 * to the generic error. Arguments go to showDialog with the message first and the title
	 * second.
	 */
	public void showDialogError(Activity main, ResultCode rs) {
		if (rs == ResultCode.NetworkError) {
			showDialog(main, "Network error."
					+ "Please make sure that the connection is OK, then try "
					+ "again.", getString(R.string.network_error), false);

		} else if (rs == ResultCode.ServerError) {
			showDialog(main, "Invalid server response. Please try again later."
					+ "", getString(R.string.server_error), false);

		} else if (rs == ResultCode.Failed) {
			showDialog(main, "Invalid server response. Please try again later."
					+ "", getString(R.string.server_error), false);

		} else {
			showDialog(main, "Error has has occured. Please try " + "again.",
					getString(R.string.error), false);

		}
	}

	public void showDialog(final Activity main, final String message, final String title, final boolean isOpenLink) {
		try {
			// While isShowing is true, further calls return without showing anything; the flag is
			// set inside the posted runnable and cleared only by the OK button or a cancel.
			if (!isShowing) {
				// The dialog is built on the UI thread through runOnUiThread, so a background
				// thread may call this; an exception thrown inside run happens later on the UI
				// thread, outside this try.
				main.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isShowing = true;
						final Dialog dialog = new Dialog(main);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						dialog.setContentView(R.layout.dialog_default);
						// Touching outside does not close the dialog, so it ends through OK or the
						// back key, which fires the cancel listener; both clear isShowing and,
						// when isOpenLink is true, open Google Play.
						dialog.setCanceledOnTouchOutside(false);

						TextView textTitle = (TextView)dialog.findViewById(R.id.text_title);
						textTitle.setTypeface(Typeface.DEFAULT_BOLD);
						textTitle.setText(title);

						TextView textMessage = (TextView)dialog.findViewById(R.id.text_message);
						textMessage.setText(message);

						Button buttonOkay = (Button)dialog.findViewById(R.id.button_okay);
						buttonOkay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								isShowing = false;
								dialog.dismiss();
								if (isOpenLink) {
									openGooglePlay(main);
								}
							}
						});

						dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								isShowing = false;
								dialogInterface.dismiss();
								if (isOpenLink) {
									openGooglePlay(main);
								}
							}
						});

						// The window spans the screen width captured in onCreate and is as tall as
						// its content.
						dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
						dialog.show();
					}
				});
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the app's page in Google Play.
	 */
	private void openGooglePlay(Activity context) {
		final String packageName = context.getPackageName();
		// If no app on the device handles the market: URI, startActivity throws
		// ActivityNotFoundException and a toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context,
					"You don't have Google Play installed",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns count distinct numbers from 1 to max, zero-padded and dash-joined, e.g. max
	 * 42, count 6 gives "03-17-08-41-22-09".
	 */
	public String getLuckyNoOfLotto(int max, int count) {
		  // count must be between 1 and max: above max the loop never ends, and 0 makes
		  // the substring below throw.
		  int[] genNo = new int[count];

		  int i = 0;
		  Random r = new Random();
		  while (i < count) {
		   // nextInt(max) + 1 yields 1 to max, so the zeros left in unfilled slots of genNo never
		   // match a pick; this is why the duplicate scan can cover the whole array.
		   int luckyPick = r.nextInt(max - 1 + 1) + 1;

		   if (i == 0)
		    genNo[i++] = luckyPick;
		   else {
		    boolean isDuplicate = false;
		    for (int k = 0; k < count; k++) {
		     if (genNo[k] == luckyPick) {
		      isDuplicate = true;
		      break;
		     }

		    }
		    if (isDuplicate)
		     continue;
		    genNo[i++] = luckyPick;
		   }
		  }

		  String luckyNo = "";
		  for (int j = 0; j < count; j++) {
		   // Numbers below 10 get a leading zero, and the trailing dash is cut off after the loop.
		   luckyNo += (genNo[j] < 10 ? "0"+genNo[j] : genNo[j] )+ "-";
		  }
		  luckyNo = luckyNo.substring(0, luckyNo.length() - 1);


		  return luckyNo;
	}

   /**
    * Returns two numbers from 1 to 31, padded and dash-joined like "05-31"; unlike
    * getLuckyNoOfLotto it does not reject duplicates, so "12-12" can occur. Both branches of the
    * if store the pick the same way.
    */
   public String getLuckyEZ2() {
      int[] genNo = new int[2];
      int i;

      Random r = new Random();
      for (i = 0; i < 2; i++) {
        int luckyPick = r.nextInt(31-1+1)+1;

        if (i == 0)
          genNo[i] = luckyPick;
        else {
          genNo[i] = luckyPick;
        }
      }

      String luckyNo = "";
      for (int j = 0; j < 2; j++) {
        luckyNo += (genNo[j] < 10 ? "0"+genNo[j] : genNo[j] )+ "-";
      }
      luckyNo = luckyNo.substring(0, luckyNo.length() - 1);


      return luckyNo;
	}

	/**
	 * Returns iterate independent digits from 0 to 9, unpadded and dash-joined, so iterate 3 could
	 * give "4-0-4"; repeats are allowed, and an iterate of 0 makes the substring call throw.
	 */
	public String getLuckyDigits(int iterate) {
		  int[] genNo = new int[iterate];

		  int i;
		  Random r = new Random();
		  for (i = 0; i < iterate; i++) {
		   int luckyPick = r.nextInt(9-0+1)+0;

		   if (i == 0)
		    genNo[i] = luckyPick;
		   else {
		     genNo[i] = luckyPick;
		   }
		  }

		  String luckyNo = "";
		  for (int j = 0; j < iterate; j++) {
		   luckyNo += genNo[j]+ "-";
		  }
		  luckyNo = luckyNo.substring(0, luckyNo.length() - 1);


		  return luckyNo;
	}

}
