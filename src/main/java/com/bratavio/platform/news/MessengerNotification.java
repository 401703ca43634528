package com.bratavio.platform.news;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;

import com.bratavio.messenger.News;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrDialogHelperActivity;
import com.bratavio.platform.components.phone.activities.ScrPhoneDashboardHome;
import com.bratavio.platform.notification2.AbstractNotification;
import com.bratavio.platform.notification2.LaunchableNotification;

/**
 * This class is used to generate notification in status bar.
 */
public final class MessengerNotification extends AbstractNotification
	implements LaunchableNotification
{

	/** Title for the notification */
	private String title;
	
	/** Message text for the notification */
	private String message;
	
	/**
	 * Initializes the notification title and message text.
	 */
	public MessengerNotification(String title, String message)
	{
		// The same key string is returned by getKey() and set as the intent data below, so the
		// three must stay in step.
		super("com.bratavio.platform.messenger");
		
		this.title = title;
		this.message = message;
	
		BrataVioApp app = BrataVioApp.getInstance();
		Context context = app.getContext();


		// The dashboard is pushed first so that Back from the launched activity returns to it.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		// adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addNextIntent(new Intent(context, ScrPhoneDashboardHome.class));

				
			Intent intent = new Intent(context, ScrDialogHelperActivity.class);
			intent.putExtra("KEY", "MessengerNotification");
		
			NewsManager nManager = new NewsManagerHolder().newsManager;
			
			// Stays empty when there is no news, so KEY_DATA is put even without a link.
			String messengerUrl = "";
			News news = NewsManager.getNews2(); 
			
			if (null != news) {
				// The links array needs at least one element here.
				String[] links = news.getMessageLinks();
				// always use first link
				messengerUrl = links[0];
			} else {
				Logger.log("MESSENGER", 3,
						"MessengerNotification : getPendingIntent :news null  ");
			}
		
			intent.putExtra("KEY_DATA", messengerUrl);
		
			Logger.log("MESSENGER", 3,
					"MessengerNotification : getPendingIntent : link : "
							+ messengerUrl);
		
			intent.putExtra(ScrDialogHelperActivity.EXTRA_SHOW_AS_DIALOG, false);

			intent.setData(Uri.parse("com.bratavio.platform.messenger")); 
		
		
			// adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(intent);
			// Built once at construction, so the link is fixed when the notification is created.
			pendingIntent =
	        stackBuilder.getPendingIntent(
	            android.app.PendingIntent.FLAG_CANCEL_CURRENT
	        );
			flags = android.app.PendingIntent.FLAG_CANCEL_CURRENT;		
	
		
	}

	@Override
	public CharSequence getTitle()
	{
		return this.title;
	}
	
	@Override
	public CharSequence getText() {
		return this.message;
	}

	@Override
	public CharSequence getTicker() {
		return this.message;
	}
	
	@Override
	public String getKey() {
		return "com.bratavio.platform.messenger";
	}
	
	@Override
    public PendingIntent getContentIntent() {
        // Flags are set again before each getPendingIntent() call, matching the constructor's
        // value.
        flags = android.app.PendingIntent.FLAG_CANCEL_CURRENT;
        return getPendingIntent();
    }
	
	 /**
     * @return - Returns the NotificationManager Flags
     */
	@Override
    public int getFlags() {
        // The notification is dismissed when the user taps it.
        return Notification.FLAG_AUTO_CANCEL;
    }
}
