/*
 * Builds notifications for four fixed channel ids and can also post them, covering platforms with
 * notification channels and those without. showNotification gets a builder from createBuilder and
 * fills in the icon, intent, ticker and custom view. buildNotification then takes one of two paths
 * chosen by ChannelSupport: on devices that require channels it registers the channel from
 * createChannel and then builds, otherwise it sets a priority for the channel id. An empty channel
 * id, or one outside the four known ids, yields no notification on either path.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.file.deal.R;

public class NotificationHelper {


	/**
	 * ChannelSupport decides whether the id is passed to the builder; when it is not, the id still
	 * decides the priority later on.
	 */
	public static NotificationCompat.Builder createBuilder(@NonNull Context context, @NonNull String channelId) {
		NotificationCompat.Builder builder;
		if (ChannelSupport.supportsChannelBuilder(context)) {
			builder = new NotificationCompat.Builder(context, channelId);
		} else {
			builder = new NotificationCompat.Builder(context);
		}
		return builder;
	}

	/**
	 * Returns the built notification even when skipNotify is true, so the caller can post it
	 * itself. It returns null when the context is null, the channel id is empty or unknown, or the
	 * NotificationManager is missing. An exception from notify is swallowed and the notification
	 * is still returned.
	 */
	public static Notification showNotification(String channelId, Context context, String ticker, RemoteViews contentView, PendingIntent contentIntent, boolean autoCancel, boolean clearable, int notificationId, boolean skipNotify) {
		if (context == null) {
			return null;
		}
		NotificationCompat.Builder builder = createBuilder(context, channelId);
		if (builder == null) {
			return null;
		}

		// On API 20 and 22 the app's own icon is used when it has one; on every other level, and
		// for an app whose icon is 0, the bundled music drawable is used.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (context.getApplicationInfo() != null) {
				int icon = context.getApplicationInfo().icon;
				if (icon == 0) {
					builder.setSmallIcon(R.drawable.deal_ic_music);
				} else {
					builder.setSmallIcon(icon);
				}
			} else {
				builder.setSmallIcon(R.drawable.deal_ic_music);
			}
		} else {
			builder.setSmallIcon(R.drawable.deal_ic_music);
		}

		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}
		builder.setAutoCancel(autoCancel);
		if (!TextUtils.isEmpty(ticker)) {
			builder.setTicker(ticker);
		}
		if (contentView != null) {
			builder.setContent(contentView);
		}

		Notification notification = buildNotification(context, builder, channelId);
		if (notification == null) {
			return null;
		}
		// FLAG_NO_CLEAR is or-ed into the built object, so flags the builder already set, such as
		// auto-cancel, are kept.
		if (!clearable) {
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}

		if (!skipNotify) {
			try {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager == null) {
					return null;
				}

				notificationManager.notify(notificationId, notification);
			} catch (Exception ex) {
				// ignored
			}
		}
		return notification;
	}

	private static Notification buildNotification(Context context, NotificationCompat.Builder builder, String channelId) {
		// An empty channel id stops here on every API level, even where channels are not used.
		if (context == null || builder == null || TextUtils.isEmpty(channelId)) {
			return null;
		}

		if (ChannelSupport.requiresChannel(context)) {
			return buildChannelNotification(context, channelId, builder);
		} else {
			return buildCompatNotification(context, channelId, builder);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private static Notification buildChannelNotification(@NonNull Context context, @NonNull String channelId,
	                                                     @NonNull NotificationCompat.Builder builder) {
		if (context == null || TextUtils.isEmpty(channelId) || builder == null) {
			return null;
		}

		// createNotificationChannel runs on every build; the platform treats a repeat call with an
		// existing id as an update, not an error.
		if (ChannelSupport.requiresChannel(context)) {
			NotificationChannel notificationChannel = createChannel(context, channelId);
			if (notificationChannel == null) {
				return null;
			}
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm == null) {
				return null;
			}
			nm.createNotificationChannel(notificationChannel);
		}

		return builder.build();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static Notification buildCompatNotification(@NonNull Context context, @NonNull String channelId,
	                                                    @NonNull NotificationCompat.Builder builder) {
		if (context == null || TextUtils.isEmpty(channelId) || builder == null) {
			return null;
		}

		// On a device that requires channels this path returns null; that case belongs to
		// buildChannelNotification.
		if (ChannelSupport.requiresChannel(context)) {
			return null;
		}

		// Below API 16 nothing is built.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return null;
		}

		// Each known id gets the priority that matches its channel's importance in createChannel:
		// LOW for three ids and MIN for optimize_recommendation_channel.
		if (TextUtils.equals("rubbish_clean_channel", channelId)) {
			builder.setPriority(Notification.PRIORITY_LOW);
			return builder.build();
		}

		if (TextUtils.equals("file_tran_channel", channelId)) {
			builder.setPriority(Notification.PRIORITY_LOW);
			Notification notification = builder.build();
			// DEFAULT_VIBRATE is added to the built object, matching enableVibration on the
			// file_tran_channel channel.
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			return notification;
		}

		if (TextUtils.equals("media_channel", channelId)) {
			builder.setPriority(Notification.PRIORITY_LOW);
			// Public visibility is set only from API 21 up, matching the lockscreen visibility of
			// media_channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setVisibility(Notification.VISIBILITY_PUBLIC);
			}
			return builder.build();
		}

		if (TextUtils.equals("optimize_recommendation_channel", channelId)) {
			builder.setPriority(Notification.PRIORITY_MIN);
			return builder.build();
		}

		return null;
	}

	@TargetApi(Build.VERSION_CODES.O)
	public static NotificationChannel createChannel(@NonNull Context context, @NonNull String channelId) {
		// Returns null below API 26 and for any id outside the four known ones; names and
		// descriptions come from the app's string resources through the application context.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return null;
		}

		if (TextUtils.equals("rubbish_clean_channel", channelId)) {
			NotificationChannel channel = new NotificationChannel(channelId, context.getApplicationContext().getResources().getString(R.string.notification_rubbish_clean_channel_name),
					NotificationManager.IMPORTANCE_LOW);
			channel.setDescription(context.getApplicationContext().getResources().getString(R.string.notification_rubbish_clean_channel_description));
			return channel;
		} else if (TextUtils.equals("file_tran_channel", channelId)) {
			NotificationChannel channel = new NotificationChannel(channelId, context.getApplicationContext().getResources().getString(R.string.notification_file_tran_channel_name),
					NotificationManager.IMPORTANCE_LOW);
			channel.setDescription(context.getApplicationContext().getResources().getString(R.string.notification_file_tran_channel_description));
			channel.enableVibration(true);
			return channel;
		} else if (TextUtils.equals("media_channel", channelId)) {
			NotificationChannel channel = new NotificationChannel(channelId, context.getApplicationContext().getResources().getString(R.string.notification_media_channel_name),
					NotificationManager.IMPORTANCE_LOW);
			channel.setDescription(context.getApplicationContext().getResources().getString(R.string.notification_media_channel_description));
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			return channel;
		} else if (TextUtils.equals("optimize_recommendation_channel", channelId)) {
			NotificationChannel channel = new NotificationChannel(channelId, context.getApplicationContext().getResources().getString(R.string.notification_optimize_recommendation_channel_name),
					NotificationManager.IMPORTANCE_MIN);
			channel.setDescription(context.getApplicationContext().getResources().getString(R.string.notification_optimize_recommendation_channel_description));
			channel.setShowBadge(false);
			return channel;
		}

		return null;
	}
}
