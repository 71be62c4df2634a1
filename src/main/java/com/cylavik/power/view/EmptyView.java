/*
 * Adds nothing to BaseView; implementers supply only error, loading and page-finish callbacks.
 */
package com.cylavik.power.view;

public interface EmptyView extends BaseView{
}
