// Stand-in for the media chooser library (com.learnncode.mediachooser), written from the app's calls.
package com.learnncode.mediachooser;

import android.app.AlertDialog;
import android.content.Context;

public class MediaChooserConstants {

	/** Folder (under Pictures) for the camera's photos. */
	public static String folderName = "MediaChooser";

	/** How many images may be selected in all (MediaChooser.setSelectionLimit). */
	public static int MAX_MEDIA_LIMIT = 100;

	/** How many are selected so far, counting those the caller already holds. */
	public static int SELECTED_MEDIA_COUNT = 0;

	public static AlertDialog.Builder getDialog(Context context) {
		return new AlertDialog.Builder(context).setMessage("Loading...").setCancelable(false);
	}
}
