// Stand-in for the Task class of Google Play services' Task API, which the Play Games and
// sign-in stand-ins hand back. Not the real library: see README.md.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The work is posted to the main thread, so a task always completes after the call that made it
 * has returned. Listeners run on the main thread once it completes; one added later is posted.
 * The Activity of an Activity-scoped listener is not tracked.
 */
public class Task<TResult> {

	private final List<Runnable> waiting = new ArrayList<>();
	private boolean complete;
	private TResult result;
	private Exception exception;

	/**
	 * The real Task is abstract, with no public constructor.
	 */
	public Task(Callable<TResult> work) {
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				result = work.call();
			} catch (Exception e) {
				exception = e;
			}
			complete = true;
			for (Runnable listener : waiting)
				listener.run();
			waiting.clear();
		});
	}

	private Task<TResult> when(Runnable listener) {
		if (complete)
			new Handler(Looper.getMainLooper()).post(listener);
		else
			waiting.add(listener);
		return this;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
		return when(() -> {
			if (exception == null)
				listener.onSuccess(result);
		});
	}

	public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
		return addOnSuccessListener(listener);
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener) {
		return when(() -> {
			if (exception != null)
				listener.onFailure(exception);
		});
	}

	public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
		return when(() -> listener.onComplete(this));
	}

	public boolean isSuccessful() {
		return complete && exception == null;
	}

	public TResult getResult() {
		// A failure is thrown as IllegalStateException and an unfinished task gives null, where
		// the real Task throws RuntimeExecutionException and IllegalStateException.
		if (exception != null)
			throw new IllegalStateException(exception);
		return result;
	}
}
