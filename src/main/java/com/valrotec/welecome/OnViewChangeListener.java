package com.valrotec.welecome;

/** Told by ScrollLayout which page it snapped to (the page count when snapped past the last page). */
public interface OnViewChangeListener {
	void OnViewChange(int position);
}
