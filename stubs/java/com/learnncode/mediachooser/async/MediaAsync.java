// Stand-in for the media chooser library (com.learnncode.mediachooser), written from the app's calls.
package com.learnncode.mediachooser.async;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class MediaAsync {

	public static final Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
}
