/*
 * Handles the positive button of the gallery delete dialog. It deletes the selected image file,
 * then reloads the gallery so the list and selection match the files left on disk.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

import com.raltetix.superposergotemba.command.OmoteBaseActivity;

import java.io.File;

final class GalleryDeleteListener implements DialogInterface.OnClickListener{
	final GalleryCommand command;

	GalleryDeleteListener(GalleryCommand command) {
		this.command = command;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		// deleteFile takes a bare name inside the app files directory, which is where
		// reloadGallery listed the paths, so the name alone identifies the file.
		File target = new File(command.files[command.selectedIndex]);
		((OmoteBaseActivity)command.activity).deleteFile(target.getName());
		command.reloadGallery();
		return;
	}
}
