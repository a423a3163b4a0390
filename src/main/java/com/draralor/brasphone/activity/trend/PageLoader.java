/*
 * Contract for paged lists: load the next page, or restart from the first.
 */
package com.draralor.brasphone.activity.trend;

/**
 * 分页加载
 */
public interface PageLoader {
	public void loadMore();

	public void refresh();
}
