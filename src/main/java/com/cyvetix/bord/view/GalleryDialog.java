/*
 * Shows a bottom-right dialog with a grid of saved thumbnail paths read from BordStorage and shown
 * through LazyImageAdapter. A tap or a long press turns the chosen path into a bare name, hands it
 * to the subclass's onImageSelected or onImageDelete and then dismisses the dialog. Every close
 * path shown ends in dismiss, which runs adapter.cleanup.
 */
package com.cyvetix.bord.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.cyvetix.bord.R;
import com.cyvetix.bord.util.BordStorage;

import java.util.List;

public abstract class  GalleryDialog extends Dialog implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private final LazyImageAdapter adapter;
	private final List<String> files;
	
	public abstract void onImageSelected(String fileName);
	public abstract void onImageDelete(String fileName);
	
	public GalleryDialog(Context context) {
		super(context, R.style.GalleryDialog);
		setContentView(R.layout.gallery_dialog);
		
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
		
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// adapter is only assigned later in the constructor, but this runs on dismiss,
				// after the constructor has returned.
				adapter.cleanup();
			}
		});
		
		findViewById(R.id.gallery_close_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setCanceledOnTouchOutside(true);

		// Item positions index into this same list, so it must stay the list the adapter shows.
		files = new BordStorage().getThumbnailsFiles();
		adapter = new LazyImageAdapter(context, files);

		AdapterView<LazyImageAdapter> grid = findViewById(R.id.gallery_dialog_gallery);
		grid.setAdapter(adapter);
		grid.setVerticalScrollBarEnabled(false);
		grid.setHorizontalScrollBarEnabled(false);
		
		getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		String thumbnail = files.get(position);
		// Takes the text after the last slash up to the first ".thb", so "/dir/a1.thb" gives "a1",
		// and a path without ".thb" makes indexOf return -1 and substring throw.
		String fileName = thumbnail.substring(thumbnail.lastIndexOf("/") + 1, thumbnail.indexOf(".thb"));
		onImageDelete(fileName);
		dismiss();
		// Returning true consumes the long press, so no click fires after it.
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String thumbnail = files.get(position);
		String fileName = thumbnail.substring(thumbnail.lastIndexOf("/") + 1, thumbnail.indexOf(".thb"));
		onImageSelected(fileName);
		dismiss();
	}
}
