/*
 * Commits the fragment's AppConfig on a separate thread instead of the caller's.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

final class RefreshThread extends Thread {

	final SetAlternateNumberFragment outer;
	RefreshThread(SetAlternateNumberFragment f){
		outer=f;
	}
	public void run()
	{
		super.run();

		outer.appConfig.commit();

	}

};
