/*
 * Callback pair for the decoded answer of a request or its failure.
 */
package com.valrotec.http;

/**
 * Receives the decoded answer of a call, or its failure with the body.
 */
public interface OnDataArrivedListener<T> {
	void onDataArrived(T data);

	void onFailure(Throwable error, String content);
}
