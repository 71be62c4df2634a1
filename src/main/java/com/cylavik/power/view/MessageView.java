/*
 * Adds one showToast callback to the error, loading and page-finish methods of BaseView.
 */
package com.cylavik.power.view;

public interface MessageView extends BaseView {

    void showToast(String msg);

}
