/*
 * Shows an ongoing status-bar notification that displays a piece of copied text, opens that text
 * in the browser activity when tapped, and sends an action to the core service from its cancel
 * button. The constructor builds one Notification object and a Handler on the main looper.
 * postUpdate can be called from any thread and hands the text to that Handler. updateNotification
 * then runs on the main thread, rebuilds the content view for the current theme and reposts under
 * one fixed id, so each update replaces the previous notification instead of adding another.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.service.CoreService;

import java.util.Random;

public class CopyFloatNotification {

	/**
	 * Label shown for this channel in the system notification settings on Android O and later.
	 */
	private static final CharSequence CHANNEL_NAME = "Quick Search Notification";

	/**
	 * Gates logging and stack traces; while false, every caught failure passes silently.
	 */
	private boolean debug = false;

	/**
	 * Recomputed on each update and used to pick the dark or light layout.
	 */
	private boolean isDarkTheme;

	private NotificationManager notificationManager;
	private Notification notification;
	private Context context;
	private Handler mHandler;

	/**
	 * The context is kept for the object's lifetime because each update needs it for resources,
	 * RemoteViews and intents.
	 */
	public CopyFloatNotification(Context context) {
		isDarkTheme = false;
		this.context = context;
		
		// If anything here throws, the manager or notification stays null and every later
		// updateNotification returns at its first check.
		try {
			notificationManager = (NotificationManager) SystemServices.getSystemService(context,
					Context.NOTIFICATION_SERVICE);

			// On O and later a channel must exist before posting; recreating an existing channel
			// keeps the importance the user may have changed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel notificationChannel = new NotificationChannel("notification_quick_search",
						CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
				notificationChannel.setDescription("Quick Search Notification");
				notificationManager.createNotificationChannel(notificationChannel);
				notification = new Notification.Builder(context,"notification_quick_search")
						.setSmallIcon(R.drawable.tersearch_copy_view_icon)
						.setAutoCancel(true)
						.setTicker(
								context.getResources()
										.getString(R.string.copy_success_flip_to_check)).build();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.tersearch_copy_view_icon)
						.setAutoCancel(true)
						.setTicker(
								context.getResources()
										.getString(R.string.copy_success_flip_to_check)).build();
			} else {
				// Before Jelly Bean, Notification.Builder has no build(), so getNotification() is
				// used.
				notification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.tersearch_copy_view_icon)
						.setAutoCancel(true)
						.setTicker(
								context.getResources()
										.getString(R.string.copy_success_flip_to_check))
						.getNotification();
			}
			// Assigning flags replaces those the builder set, including auto-cancel, so the
			// notification is ongoing and not clearable and stays until cancelled by id.
			notification.flags = Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_NO_CLEAR;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// The priority field exists only from Jelly Bean; on O and later the channel
				// importance governs instead.
				notification.priority = Notification.PRIORITY_MAX;
			}
		} catch (Exception e) {
		}

		// Binding to the main looper makes updateNotification run on the UI thread whichever
		// thread calls postUpdate.
		Looper looper = Looper.getMainLooper();
		if (looper != null) {
			mHandler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Only this message code is handled; any other message is ignored.
					case 1044482:
						String text = (String) msg.obj;
						updateNotification(text);
						break;
					}
				}
			};
		}
	}

	/**
	 * Queues the text for the main thread; if no Handler was created, the update is dropped.
	 */
	public void postUpdate(final String text) {
		if (mHandler != null)
			mHandler.sendMessage(mHandler.obtainMessage(
					1044482, text));
	}

	/**
	 * Must run on the main thread through the Handler; it returns early when the constructor
	 * failed to set up the manager or notification.
	 */
	private void updateNotification(final String text) {

		if (debug)
			Log.d("CopyFloatNotification", "doUpdateNotify");

		if (notificationManager == null || notification == null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				// If detection throws, isDarkTheme keeps its value from the previous update.
				isDarkTheme = NotificationColorUtil.isDarkBackground(context);
			} catch (Exception e) {
				if (debug)
					e.printStackTrace();
			}
		} else {
			isDarkTheme = false;
		}

		RemoteViews mRemoteView;
		if(isDarkTheme) {
			mRemoteView = new RemoteViews(context.getPackageName(),
					R.layout.layout_copy_float_notify_black);
		} else {
			mRemoteView = new RemoteViews(context.getPackageName(),
					R.layout.layout_copy_float_notify);
		}
		// A new RemoteViews is built on every call, so only this text and the click targets below
		// appear in the content.
		mRemoteView.setTextViewText(R.id.copy_float_text, text);

		notification.contentView = mRemoteView;

		// A random request code from 0 to 999 usually makes this PendingIntent distinct from
		// earlier ones; on a matching code, FLAG_CANCEL_CURRENT replaces the old one, so a tap
		// carries the latest text either way.
		int behavior = new Random().nextInt(1000);
		final Intent mMainIntent = new Intent(context	,SuperBrowserActivity.class);
        mMainIntent.setAction("action_copy_open_url");
        mMainIntent.putExtra("extra_copy_type", "type_copy_open_url");
        // The copied text travels as the URL extra, tagged by the action and type strings, for the
        // activity to open.
        mMainIntent.putExtra("extra_copy_url", text);

		PendingIntent content = PendingIntent.getActivity(context, behavior,
				mMainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		mRemoteView.setOnClickPendingIntent(R.id.copy_flow_notify_layout,
				content);

		// The fixed request code with FLAG_CANCEL_CURRENT replaces the cancel button's previous
		// intent on every update.
		PendingIntent closeIntent = PendingIntent.getService(context,
				1044736,
				new Intent(context, CoreService.class).setAction("action_copy_open_url"),
				PendingIntent.FLAG_CANCEL_CURRENT);
		mRemoteView.setOnClickPendingIntent(R.id.copy_float_cancel_btn,
				closeIntent);

		try {
			// The same id is used on every update, so the posted notification is replaced rather
			// than duplicated.
			notificationManager.notify(1044481,
					notification);
		} catch (Exception e) {
			if (debug)
				e.printStackTrace();
		}catch (Error e) {
			if (debug)
				e.printStackTrace();
		}
	}
}
