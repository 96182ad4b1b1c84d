package com.elletra.schedule.fx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before the app closes: yes finishes the given activity (a tab's activity takes MainActivity
 * with it), no only closes the dialog.
 */
public class DialogAppExit extends AlertDialog {

	public DialogAppExit(Context context, final Activity activity) {
		super(context);
		setMessage(context.getText(R.string.exit_message));
		setButton(BUTTON_POSITIVE, context.getText(R.string.exit_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		setButton(BUTTON_NEGATIVE, context.getText(R.string.exit_no), (DialogInterface.OnClickListener) null);
	}
}
