// Stand-in for the media chooser library (com.learnncode.mediachooser), written from the app's calls.
package com.learnncode.mediachooser;

public class MediaChooser {

	public static void setSelectionLimit(int limit) {
		MediaChooserConstants.MAX_MEDIA_LIMIT = limit;
	}
}
