// Stand-in for Play Games services' AnnotatedData. Not the real library: see README.md.
package com.google.android.gms.games;

public class AnnotatedData<T> {

	private final T data;

	AnnotatedData(T data) {
		this.data = data;
	}

	public T get() {
		return data;
	}
}
