/*
 * Keeps one ongoing search-bar notification whose content views are rebuilt on each update: a
 * theme check picks light or dark layouts, a randomly chosen hot word fills the text, and click
 * targets open either a search URL or an activity in this package. requestUpdate stores the inputs
 * and debounces an update on the main thread by 500 ms. refresh rebuilds at once and fills an
 * empty hot word list from HotwordManager. Both run rebuildRemoteViews before setting text and
 * before postNotification, because rebuilding replaces remoteViews and attaches it to the shared
 * notification.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import org.tercel.searchprotocol.lib.HWInfo;
import org.tercel.searchprotocol.lib.HotwordManager;

public class SearchBarNotification {
	private static final boolean DEBUG = BuildFlags.DEBUG;

	private Context context;
	private Notification notification;
	/**
	 * Default id; requestUpdate replaces it only with a positive value.
	 */
	private int notificationId = 10020;
	private NotificationManager notificationManager;
	private RemoteViews remoteViews;
	/**
	 * Candidates for the displayed hot word; requestUpdate may set it to null, which every reader
	 * treats as empty.
	 */
	private List<HWInfo> hwInfoList = new ArrayList<>();
	/**
	 * The hot word now shown; it keeps its previous value when a pick has an empty word.
	 */
	private HWInfo hwInfo;
	private String keyword;
	private String targetPackage;
	private String targetClassName;
	private boolean showVoice = false;
	/**
	 * Selects between the *_black and plain view ids, which must match the layout that
	 * rebuildRemoteViews inflated.
	 */
	private boolean darkTheme = false;
	private final String groupKey;

	private Handler handler;

	public SearchBarNotification(Context context) {
		groupKey = "org.tersearch.searchnotification.search";
		this.context = context;

		try {
			notificationManager = (NotificationManager) SystemServices.getSystemService(
					context, Context.NOTIFICATION_SERVICE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				// Low importance with lights, vibration and sound off, so reposting the bar makes
				// no noise or buzz.
				int importance = NotificationManager.IMPORTANCE_LOW;
				NotificationChannel notificationChannel = new NotificationChannel(
						"TerSearchNotify", "TerSearchNotifyName", importance);
				notificationChannel.enableLights(false);
				notificationChannel.enableVibration(false);
				notificationChannel.setSound(null, null);
				notificationManager.createNotificationChannel(notificationChannel);

				notification = new Notification.Builder(context, "TerSearchNotify")
						.setSmallIcon(R.drawable.tersearch_notify_icon)
						.setGroup(groupKey)
						.build();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

				notification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.tersearch_notify_icon)
						.setGroup(groupKey)
						.build();
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				// Below Jelly Bean build() is unavailable, so getNotification() is used; no group
				// is set before N.
				notification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.tersearch_notify_icon)
						.getNotification();
			} else {
				notification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.tersearch_notify_icon)
						.build();
			}

			// Plain assignment replaces any flags the builder set, making the notification ongoing
			// and not clearable by the user.
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			// The priority field exists from API 16, the first level above ICE_CREAM_SANDWICH_MR1.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				notification.priority = Notification.PRIORITY_MAX;
			}

		} catch (Exception e) {

        }

		// Updates run on the main thread whichever thread called requestUpdate.
		final Looper looper = Looper.getMainLooper();
		if (looper != null) {
			handler = new Handler(looper) {
				@Override
				public void handleMessage(final Message msg) {

					final int msgWhat = msg.what;
					switch (msgWhat) {
						case HandlerMessages.MSG_NOTIFICATION_UPDATE:
							updateNotification();
							break;
					}
				}
			};
		}

		if (DEBUG) {
			Log.w("SearchBarNotification", "SearchBarNotification init");
		}
	}

	/**
	 * Wires click targets into the current remoteViews and posts the notification. key is the
	 * request code for the hot-word PendingIntent, so different keys keep separate PendingIntents.
	 * Nothing is posted without a manager, a notification, or a targetClassName that Class.forName
	 * can load.
	 */
	private void postNotification(int key) {
		if (notificationManager == null || notification == null) {
			return;
		}

		String packageName = context.getPackageName();
		if (DEBUG) {
			Log.d("SearchBarNotification", "updateNotification: packageName:" + packageName);
		}
		if (TextUtils.isEmpty(targetClassName)) {
			return;
		}

		try {
			Class cl = Class.forName(targetClassName);

			if (!TextUtils.isEmpty(packageName)) {
				// The dark and light branches match apart from their *_black view ids.
				if (darkTheme) {
					int icon_container;
					int icon_settings;

					String url = "";
					String actionKeyword = "";
					icon_container = R.id.notify_container_black;
					// A hot word with its own url uses it as is; otherwise keyword acts as a
					// template. composeSearchUrl puts the encoded word in place of %s, then the
					// country code in place of %c. For example, the word news and a keyword
					// containing q=%s&gl=%c give q=news&gl=us. composeSearchUrl returns null when
					// the placeholder is missing, which the emptiness checks absorb.
					if (hwInfo != null) {
						url = hwInfo.url;
						if (TextUtils.isEmpty(url)) {
							actionKeyword = hwInfo.word;
							if (!TextUtils.isEmpty(hwInfo.word) && !TextUtils.isEmpty(keyword)) {
								url = URLUtil.composeSearchUrl(hwInfo.word, keyword, "%s");
								if (!TextUtils.isEmpty(url) && url.contains("%c")) {
									url = URLUtil.composeSearchUrl(CountryCodeUtil.getCountryCode(context), url, "%c");
								}
							}
						}
					}
					PendingIntent pendingIntent;
					// With a URL, the click views it in targetPackage. Without one, the click
					// opens targetClassName in this package and carries the whole hwInfo, which
					// may be null.
					if (!TextUtils.isEmpty(url)) {
						Intent actionIntent = new Intent();
						actionIntent.setAction(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						actionIntent
								.setData(uri);
						actionIntent.putExtra("extra_notify_operation_key_word", actionKeyword);
						actionIntent.setPackage(targetPackage);
						pendingIntent = PendingIntent.getActivity(context, key, actionIntent,
								PendingIntent.FLAG_CANCEL_CURRENT);
						remoteViews.setOnClickPendingIntent(icon_container,
								pendingIntent);
						// The same intent: a second one made with FLAG_CANCEL_CURRENT would
						// cancel the container's.
						remoteViews.setOnClickPendingIntent(
								R.id.tercel_hotword_layout_black, pendingIntent);
					} else {
						Intent intent = new Intent(context, cl);
						intent.setAction("org.tercel.searchnotificaion.ACTION_NOTIFY_OPERATION");
						intent.setPackage(packageName);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("extra_notify_operation_index", 0x000FF101);
						intent.putExtra("extra_notify_operation_key_word_data", hwInfo);

						remoteViews.setOnClickPendingIntent(
									icon_container,
									PendingIntent.getActivity(context, key, intent,
											PendingIntent.FLAG_CANCEL_CURRENT));
					}

					icon_settings = R.id.notify_open_setting_black;
					int intent_index = 0x000FF103;

					// Extras do not distinguish PendingIntents, and this intent matches the
					// hot-word fallback in component and action, so the fixed request code is what
					// keeps the two apart.
					int requestCode = 4084;

					Intent settings_intent = new Intent(context, cl);
					settings_intent.setAction("org.tercel.searchnotificaion.ACTION_NOTIFY_OPERATION");
					settings_intent.setPackage(packageName);
					settings_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					settings_intent.putExtra("extra_notify_operation_index", intent_index);
					PendingIntent pendingIntent2 = PendingIntent.getActivity(context,
							requestCode, settings_intent, PendingIntent.FLAG_CANCEL_CURRENT);

					remoteViews.setOnClickPendingIntent(icon_settings, pendingIntent2);
				} else {
					int icon_container;
					int icon_settings;

					String url = "";
					String actionKeyword = "";
					icon_container = R.id.notify_container;
					if (hwInfo != null) {
						url = hwInfo.url;
						if (TextUtils.isEmpty(url)) {
							actionKeyword = hwInfo.word;
							if (!TextUtils.isEmpty(hwInfo.word) && !TextUtils.isEmpty(keyword)) {
								url = URLUtil.composeSearchUrl(hwInfo.word, keyword, "%s");
								if (!TextUtils.isEmpty(url) && url.contains("%c")) {
									url = URLUtil.composeSearchUrl(CountryCodeUtil.getCountryCode(context), url, "%c");
								}
							}
						}
					}
					PendingIntent pendingIntent;
					if (!TextUtils.isEmpty(url)) {
						Intent actionIntent = new Intent();
						actionIntent.setAction(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						actionIntent.putExtra("extra_notify_operation_key_word", actionKeyword);
						actionIntent
								.setData(uri);
						actionIntent.setPackage(targetPackage);
						pendingIntent = PendingIntent.getActivity(context, key, actionIntent,
								PendingIntent.FLAG_CANCEL_CURRENT);
						remoteViews.setOnClickPendingIntent(icon_container,
								pendingIntent);
						// The same intent: a second one made with FLAG_CANCEL_CURRENT would
						// cancel the container's.
						remoteViews.setOnClickPendingIntent(
								R.id.tercel_hotword_layout, pendingIntent);
					} else {
						Intent intent = new Intent(context, cl);
						intent.setAction("org.tercel.searchnotificaion.ACTION_NOTIFY_OPERATION");
						intent.setPackage(packageName);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("extra_notify_operation_index", 0x000FF101);
						intent.putExtra("extra_notify_operation_key_word_data", hwInfo);

						remoteViews.setOnClickPendingIntent(
									icon_container,
									PendingIntent.getActivity(context, key, intent,
											PendingIntent.FLAG_CANCEL_CURRENT));
					}

					icon_settings = R.id.notify_open_setting;
					int intent_index = 0x000FF103;
					int requestCode = 4084;

					Intent settings_intent = new Intent(context, cl);
					settings_intent.setAction("org.tercel.searchnotificaion.ACTION_NOTIFY_OPERATION");
					settings_intent.setPackage(packageName);
					settings_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					settings_intent.putExtra("extra_notify_operation_index", intent_index);
					PendingIntent pendingIntent2 = PendingIntent.getActivity(context,
							requestCode, settings_intent, PendingIntent.FLAG_CANCEL_CURRENT);

					remoteViews.setOnClickPendingIntent(icon_settings, pendingIntent2);
				}
				// Posting with the same id replaces the earlier notification in place.
				notificationManager.notify(notificationId, notification);
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.e("SearchBarNotification", "catch", e);
			}
		}
	}

	private void updateNotification() {
		if (DEBUG) {
			Log.w("SearchBarNotification", "SearchBarNotification,updateNotification!");
		}
		if (notification != null) {
			// A fixed when value is set on every update instead of the current time.
			notification.when = 0x7FFFFFFE;
		}

		// isDarkBackground relies on Jelly Bean builder APIs, so older versions stay light; a
		// thrown exception keeps the previous darkTheme.
		if (Build.VERSION.SDK_INT >= 16) {
			try {
				darkTheme = NotificationColorUtil.isDarkBackground(context);
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		} else {
			darkTheme = false;
		}

		// Must come before setTextViewText, because it replaces remoteViews.
		rebuildRemoteViews();

		if (hwInfoList != null && hwInfoList.size() > 0) {
			// A uniform pick; for example, 5 hot words give an index from 0 to 4.
			int index = new Random().nextInt(hwInfoList.size());
			HWInfo hwInfo = hwInfoList.get(index);

			if (!TextUtils.isEmpty(hwInfo.word)) {
				if (remoteViews != null) {
					final int id = darkTheme ? R.id.tersearch_notification_text_black
							: R.id.tersearch_notification_text;
					try {
						remoteViews.setTextViewText(id, hwInfo.word);
					} catch (Exception e) {
					}
					
					this.hwInfo = hwInfo;
				}
			}
		}
		
		// Always key 0 here, whereas refresh passes the chosen index.
		postNotification(0);
		refreshBuilderViews();
	}


	private void rebuildRemoteViews() {
		// A fresh RemoteViews each time drops the texts and click actions set earlier.
		remoteViews = darkTheme ? new RemoteViews(context.getPackageName(), R.layout.tersearch_notify_search_black)
				: new RemoteViews(context.getPackageName(), R.layout.tersearch_notify_search);
		
		// With an icon URL configured, Glide loads the bitmap asynchronously into the icon view
		// and reposts through NotificationTarget, using the notification and notificationId read
		// now. With no URL, the icon is hidden.
		if (!TextUtils.isEmpty(SearchNotificationConfig.getInstance(context).getIconUrl())) {
			Uri uri = Uri.parse(SearchNotificationConfig.getInstance(context).getIconUrl());

			if (darkTheme) {
				NotificationTarget mNotificationIconTarget = new NotificationTarget(
						context, remoteViews, R.id.tersearch_notification_icon_black, notification, notificationId);
				Glide.with(context).load(uri).asBitmap()
						.into(mNotificationIconTarget);
				remoteViews.setViewVisibility(R.id.tersearch_notification_icon_black, View.VISIBLE);
			} else {
				NotificationTarget mNotificationIconTarget = new NotificationTarget(
						context, remoteViews, R.id.tersearch_notification_icon, notification, notificationId);
				Glide.with(context).load(uri).asBitmap()
						.into(mNotificationIconTarget);
				remoteViews.setViewVisibility(R.id.tersearch_notification_icon, View.VISIBLE);
			}
			
		} else {
			if (darkTheme) {
				remoteViews.setViewVisibility(R.id.tersearch_notification_icon_black, View.GONE);
			} else {
				remoteViews.setViewVisibility(R.id.tersearch_notification_icon, View.GONE);
			}
		}
		
		try {
			if (showVoice) {
				if (darkTheme) {
					remoteViews.setViewVisibility(R.id.notify_open_voice_black, View.VISIBLE);
				} else {
					remoteViews.setViewVisibility(R.id.notify_open_voice, View.VISIBLE);
				}
			} else {
				if (darkTheme) {
					remoteViews.setViewVisibility(R.id.notify_open_voice_black, View.GONE);
				} else {
					remoteViews.setViewVisibility(R.id.notify_open_voice, View.GONE);
				}
			}
		} catch (Exception e) {
		}

		// Links the shared notification to the new views; postNotification is what shows them.
		if (notification != null && remoteViews != null) {
			notification.contentView = remoteViews;
		}
	}

	private void refreshBuilderViews() {
		// Nothing to do before N or without a notification.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || notification == null) {
			return;
		}
		// On Android 7.0/7.1 the builder's views are regenerated from the recovered notification
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
			Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification);
			builder.createContentView();
			builder.createBigContentView();
			builder.createHeadsUpContentView();
			try {
				// Called through reflection; any lookup or invocation failure is ignored, and the
				// other views stay as created.
				Method createMethod = Notification.Builder.class.getMethod("makePublicContentView");
				createMethod.invoke(builder);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Synchronous update used by refresh. It keeps the current darkTheme, loads hot words if
	 * needed, and posts with the chosen index as the request code. An empty list returns before
	 * posting, although the rebuilt views are already attached.
	 */
	private void showRandomHotword() {
		rebuildRemoteViews();
		
		loadHotwords();
		
		if (hwInfoList == null || hwInfoList.size() == 0) {
			return;
		}
		int index = new Random().nextInt(hwInfoList.size());
		HWInfo hwInfo = hwInfoList.get(index);

		if (!TextUtils.isEmpty(hwInfo.word)) {
			try {
				final int id = darkTheme ? R.id.tersearch_notification_text_black
						: R.id.tersearch_notification_text;
				remoteViews.setTextViewText(id, hwInfo.word);
			} catch (Exception e) {
			}
			
			this.hwInfo = hwInfo;
		}
		postNotification(index);
	}

	/**
	 * Fills only an empty or null list, homepage hot words first and then the defaults; a
	 * non-empty list from requestUpdate is kept.
	 */
	private void loadHotwords() {
		if (hwInfoList == null || hwInfoList.size() == 0) {
			hwInfoList = new ArrayList<HWInfo>();
			List<HWInfo> search = HotwordManager.getInstance(context).getHotwords("homepage");
			List<HWInfo> ads = HotwordManager.getInstance(context).getDefaultHotwords();
			if (search != null) {
				hwInfoList.addAll(search);
			}
			if (ads != null) {
				hwInfoList.addAll(ads);
			}
		}
	}

	public void cancel() {
		if (DEBUG) {
			Log.d("SearchBarNotification", "cancel");
		}
		try {
			// A null manager throws here and the exception is caught.
			notificationManager.cancel(notificationId);
		} catch (Exception e) {
			if (DEBUG) {
				Log.w("SearchBarNotification", "err", e);
			}
		}
	}

	/**
	 * Only stores the inputs, then schedules the update 500 ms later on the main thread. A call
	 * within that window replaces the pending one, so a burst of calls gives one update with the
	 * latest values.
	 */
	public final void requestUpdate(List<HWInfo> hotwords ,String targetClz, String keyword, String targetPkg, int notificationId, boolean showVoice) {
		if (DEBUG) {
			Log.d("SearchBarNotification", "SearchBarNotification,requestUpdate, this=" + hashCode());
		}
		
		if (notificationId > 0) {
			this.notificationId = notificationId;
		}
		this.keyword = keyword;
		this.targetPackage = targetPkg;
		this.hwInfoList = hotwords;
		this.targetClassName = targetClz;
		this.showVoice = showVoice;
		
		if (handler != null) {
			handler.removeMessages(HandlerMessages.MSG_NOTIFICATION_UPDATE);
			handler.sendEmptyMessageDelayed(HandlerMessages.MSG_NOTIFICATION_UPDATE, 500);
		}
	}

	public final void refresh() {
		if (notification == null) {
			return;
		}
		showRandomHotword();
	}

	public final void release() {
		if (handler != null) {
			handler.removeMessages(HandlerMessages.MSG_NOTIFICATION_UPDATE);
			// With the handler gone, later requestUpdate calls only store values and trigger no
			// update.
			handler = null;
		}
	}

	private interface HandlerMessages {
		int MSG_NOTIFICATION_UPDATE = 256;
	}
}
