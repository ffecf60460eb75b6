/*
 * Shows a bottom-right dialog built on the Bord activity with save-to-photos and share buttons. A
 * click calls the subclass's onSave or onShare and then dismisses the dialog, and a touch outside
 * cancels it.
 */
package com.cyvetix.bord.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.cyvetix.bord.Bord;
import com.cyvetix.bord.R;

public abstract class SaveDialog extends Dialog implements View.OnClickListener {

	private final Bord bord;

	public SaveDialog(Bord bord) {
		super(bord, R.style.GalleryDialog);
		this.bord = bord;

		setContentView(R.layout.save_dialog);

		findViewById(R.id.save_to_photos).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);

		setCanceledOnTouchOutside(true);
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
		getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons registered in the constructor route here, and any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.save_to_photos:
			// The callback runs before dismiss, while the dialog is still showing.
			onSave();
			dismiss();
			break;
		case R.id.share:
			onShare();
			dismiss();
			break;
		default:
			break;
		}
	}

	public abstract void onSave();

	public abstract void onShare();
}
