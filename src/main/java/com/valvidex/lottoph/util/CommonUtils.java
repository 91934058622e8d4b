/*
 * Static helpers for capitalizing words, reformatting date strings with SimpleDateFormat, and
 * running one app-wide indeterminate progress dialog. The dialog and a volatile showing flag are
 * shared static state: showLoadingDialog dismisses any earlier dialog before making a new one, so
 * only one is held, and the flag is cleared by dismiss or by the dialog's own dismiss listener.
 */
package com.valvidex.lottoph.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.valvidex.lottoph.service.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtils {
    private static ProgressDialog progressDialog;
    private static volatile boolean progressShowing;

    public static String capitalize(String text) {
        // Null yields an empty string. The first character and every character after whitespace
        // are uppercased and the rest left alone: "hello  wORLD" becomes "Hello  WORLD".
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    // "3-5-2024" -> "March 5, 2024"; the first word is the month name the results page takes
    public static String formatDate(String date) throws ParseException {
        return formatDate(date, "M-d-yyyy");
    }

    public static String formatDate(String date, String inputPattern) throws ParseException {
        return format(date, inputPattern, "MMMM d, yyyy");
    }

    // backend timestamps "yyyy-MM-dd HH:mm:ss"
    public static String formatDateTime(String date) throws ParseException {
        return format(date, "yyyy-MM-dd HH:mm:ss", "MMMM d, yyyy h:mm a");
    }

    private static String format(String date, String in, String out) throws ParseException {
        // A null date becomes a ParseException at offset 0, so callers handle one exception type;
        // text that does not match the input pattern throws from parse.
        if (date == null) throw new ParseException("null date", 0);
        // Locale.ENGLISH keeps month names and the AM/PM marker in English whatever the device
        // locale.
        return new SimpleDateFormat(out, Locale.ENGLISH).format(new SimpleDateFormat(in, Locale.ENGLISH).parse(date));
    }

    public static void showLoadingDialog(Activity activity, String message, boolean cancelable) {
        // Dismissing first makes a new call replace the previous dialog instead of stacking
        // another; a null or finishing activity then gets no dialog.
        dismiss();
        if (activity == null || activity.isFinishing()) return;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        // Clears the flag when the dialog closes on its own, such as a back press when it is
        // cancelable.
        progressDialog.setOnDismissListener(d -> progressShowing = false);
        progressDialog.show();
        progressShowing = true;
    }

    public static void showLoadingDialog(Activity activity, Service service, String message, boolean cancelable) {
        showLoadingDialog(activity, message, cancelable);
    }

    public static void dismiss() {
        progressShowing = false;
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    public static boolean isProgressShowing() {
        return progressShowing;
    }
}
