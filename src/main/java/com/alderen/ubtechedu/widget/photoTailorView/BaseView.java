package com.alderen.ubtechedu.widget.photoTailorView;

/**
 * Base view in MVP.
 *
 */
public interface BaseView<T> {

	/**
	 * Set the presenter 
	 * 
	 * @param presenter
	 *            the presenter of this view
	 */
	void setPresenter(T presenter);
}
