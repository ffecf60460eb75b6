/*
 * Wraps an AsyncTask so that a ProgressDialog is shown on the UI thread before the background work
 * runs and is dismissed when it finishes or is cancelled. The framework callbacks are final and
 * deal with the dialog first, so subclasses hook in through onPre and onPost.
 */
package com.cyvetix.bord.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public abstract class AsyncTaskWithDialog<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> implements DialogInterface.OnCancelListener {

	private final ProgressDialog dialog;

	public AsyncTaskWithDialog(Context context) {
		// Each context constructor chains to the dialog constructor, so the message is set on a
		// dialog that is already stored in the field.
		this(new ProgressDialog(context));
		dialog.setCancelable(false);
	}

	public AsyncTaskWithDialog(Context context, String message) {
		this(new ProgressDialog(context));
		dialog.setMessage(message);
		dialog.setCancelable(false);
	}
	
	public AsyncTaskWithDialog(Context context, int messageResId) {
		this(new ProgressDialog(context));
		dialog.setMessage(context.getResources().getString(messageResId));
		dialog.setCancelable(false);
	}

	public AsyncTaskWithDialog(ProgressDialog dialog) {
		this.dialog = dialog;
		dialog.setCancelable(false);
	}

	@Override
	final protected void onPreExecute() {
		super.onPreExecute();
		// The check stops a dialog that was passed in already visible from being shown a second
		// time.
		if (!dialog.isShowing())
			dialog.show();
		onPre();
	}

	@Override
	final protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (dialog.isShowing())
			dialog.dismiss();
		onPost(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Runs on the UI thread before the task is executed, after the dialog
	 * has been shown.
	 */
	protected void onPre() {

	}

	/**
	 * Runs on the UI thread after the task has executed.
	 * 
	 * @param result
	 *            The result of the computation.
	 */
	protected void onPost(Result result) {

	}

	protected Context getContext() {
		return dialog.getContext();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Passing true lets the running worker thread be interrupted.
		cancel(true);
	}
}
