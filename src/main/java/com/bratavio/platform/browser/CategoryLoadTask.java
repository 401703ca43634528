/*
 * Loads web categories on a background thread, converts them to UrlEntry items and passes them to
 * the FileCallback on the main thread inside a MessageData tagged with UpdateAction.LOAD.
 */
package com.bratavio.platform.browser;

import android.os.AsyncTask;

import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;
import com.bratavio.websec.WSCategory;

public final class CategoryLoadTask extends AsyncTask<Void, Void, UrlEntry[]> {
	
	final BrowsingProtection owner;

	private FileCallback listener;

	private WSCategory categories[];
	
	private UrlEntry loadedCategories[];
	
	private MessageData loadState;

	@Override
	protected final UrlEntry[] doInBackground(final Void... params) {
		if (AppSettings.getInstance().isResetToDefaultCategories()) {

			// Retries with no pause until getCategories returns non-null; the settings flag
			// chooses whether true or false is requested.
			while (categories == null) {

				categories = WebSecurityService.getInstance()
						.getCategories(true);

			}
			
		} else {

			while (categories == null) {

				categories = WebSecurityService.getInstance().getCategories(
						false);

			}
		}
		
		loadedCategories	=	BrowsingProtection.toWebsiteCategories(categories);
		
			return loadedCategories;

	}

	@Override
	protected final void onPostExecute(final UrlEntry[] resultData) {

		// The same MessageData instance, created in the constructor, carries the result.
		loadState.what = UpdateAction.LOAD.ordinal();

		loadState.payload = resultData;

		listener.onFailed(loadState);

	}

	public CategoryLoadTask(final BrowsingProtection owner, FileCallback listener) {

		super();

		this.owner = owner;
		
		this.listener = listener;
		
		loadState = new MessageData();

	}

}
