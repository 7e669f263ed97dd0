/*
 * Task lifecycle callbacks with empty bodies, so subclasses override only the events they care
 * about.
 */
package com.cymevia.app.concurrent;

public class TaskListener<Progress, Result> {
	public void onStart() {
	}

	public void onProgressUpdate(Progress... values) {
	}

	public void onSuccess(Result result) {
	}

	public void onCancelled() {
	}

	public void onError(Throwable e) {
	}

	public void onFinish() {
	}
}
