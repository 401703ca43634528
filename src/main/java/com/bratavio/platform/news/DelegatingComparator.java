package com.bratavio.platform.news;

import java.util.Comparator;

/**
 * Orders NewsItem objects by delegating 'compare' to NewsItem.compareItems().
 */
final class DelegatingComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {
		// Both arguments must be NewsItem instances; any other type throws ClassCastException.
		NewsItem newsItem1 = (NewsItem) item1;
		NewsItem newsItem2 = (NewsItem) item2;

		return newsItem1.compareItems(newsItem2);
	}
}
