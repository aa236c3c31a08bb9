package com.google.android.gms.games;

/**
 * Stand-in for Play Games' AnnotatedData, which is not served here.
 */
public class AnnotatedData<T> {

    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
