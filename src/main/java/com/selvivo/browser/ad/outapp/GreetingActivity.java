/*
 * Shows a full-screen morning or evening greeting. The "extra_greeting_type" extra picks the kind:
 * 1 for morning, 2 for evening. The text comes from GreetingConfig and the background matches the
 * type. A delayed handler message ends the screen after the configured interval by posting a
 * GreetingNotification and finishing. The close button, the back key and a wide horizontal swipe
 * post that same message at once instead of waiting. Tapping the body opens the browser with a
 * source extra and finishes without any notification, because onDestroy drops the still pending
 * message.
 */
package com.selvivo.browser.ad.outapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.main.SuperBrowserActivity;

import unnamed.EventTracker;

public class GreetingActivity extends Activity {
	
	private FrameLayout greetingLayout;
	
	/*
	 * 问候类型。1：早，2：晚
	 */
	private int greetingType;
	private TextView titleView;
	private TextView descView;
	private GreetingWeatherView weatherView;
	private ImageView closeView;
	/**
	 * Holds the ACTION_DOWN x coordinate between calls to onTouchEvent, since each touch event
	 * arrives in its own call.
	 */
	private float touchStartX;
	
	/*
     * 延迟显示自己：X秒后(greetingConfig.getShowTimesInterval())，如果没有用户操作（左右滑动，或者点击），则启动贴图。
     */
	private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /*
             * 如果是左右滑动或者距离到了，点击角标
             */
            if (msg.what == 1044736) {
                /*
                 * 如同自动点击x号。
                 */
                showGreetingNotification();
                // Finishing after posting leaves the notification as the only trace once the
                // timer, close, back or swipe ends the screen.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_greeting_ad);
        // Defaults to 0 when the extra is missing. With 0, no text, background or events are set,
        // and showGreetingNotification posts nothing.
        greetingType = getIntent().getIntExtra("extra_greeting_type", 0);

        initViews();

        if (messageHandler != null) {
            // Example: an interval of 10 seconds gives a 10000 ms delay before the auto-exit
            // message fires.
            messageHandler.sendEmptyMessageDelayed(1044736,getShowDelay());
        }

    }

    private void initViews(){
        greetingLayout = findViewById(R.id.greeting_layout);
        closeView = findViewById(R.id.greeting_close);
        titleView = findViewById(R.id.ad_greeting_title);
        descView = findViewById(R.id.ad_greeting_desc);
        weatherView = findViewById(R.id.ad_weather_view);

        greetingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(greetingType == 1){//早
            		EventTracker.trackNameType("click_greeting_activity", "morning");
            	}else if (greetingType == 2) {//晚
            		EventTracker.trackNameType("click_greeting_activity", "evening");
				}
                // Started from this activity rather than the application context, so no new-task
                // flag is needed.
                Intent intent = new Intent(SuperBrowserApplication.mContext, SuperBrowserActivity.class);
                intent.putExtra("start_from_source_ad", "greetingad");
                startActivity(intent);
                // Finishing here reaches onDestroy, which removes the pending message, so clicking
                // through never also posts the notification.
                finish();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageHandler != null) {
                   // Removing first stops the delayed copy from firing again after this immediate
                   // one. The back key and swipe use the same pattern.
                   messageHandler.removeMessages(1044736);
                   messageHandler.sendEmptyMessage(1044736);
                }
            }
        });

        // getTextBean always returns a bean with all four texts filled, either from config or from
        // string resources.
        GreetingTextBean textBean = GreetingConfig.getInstance().getTextBean();
        if(greetingType == 1){//早
        	//title 和 desc
        	if(textBean != null){
        		titleView.setText(textBean.getMtitle());
        		descView.setText(textBean.getMdescription());
        	}
        	//背景图片
        	greetingLayout.setBackgroundResource(R.drawable.bg_greeting_day);
        	EventTracker.trackDisplayType("show_greeting_activity", "morning");
        }else if (greetingType == 2) {//晚
        	//title 和 desc
        	if(textBean != null){
        		titleView.setText(textBean.getEtitle());
        		descView.setText(textBean.getEdescription());
        	}
        	//背景图片
			greetingLayout.setBackgroundResource(R.drawable.bg_greeting_night);
			EventTracker.trackDisplayType("show_greeting_activity", "evening");
		}
        GreetingConfig.getInstance().isShowWeather();
    }

    /**
     * 启动时间
     * @return
     */
    private long getShowDelay(){
        // Converts seconds to milliseconds. getShowTimesInterval already raises values below 5, so
        // the delay is at least 5000 ms.
        return GreetingConfig.getInstance().getShowTimesInterval()*1000;
    }

    private void showGreetingNotification(){
        GreetingNotification greetingNotification = new GreetingNotification();
        // For a type other than 1 or 2, showNotification returns before building anything, and the
        // tracking below is skipped too.
        greetingNotification.showNotification(greetingType);
        if(greetingType == 1){//早
    		EventTracker.trackDisplayType("show_greeting_notification", "morning");
    	}else if (greetingType == 2) {//晚
			EventTracker.trackDisplayType("show_greeting_notification", "evening");
		}
    }

    @Override
    public void onBackPressed() {
    	//返回键后，贴图业务结束流程。
		if (messageHandler != null) {
			// super is not called, so the back key does not close the activity directly; finishing
			// happens in the handler after the notification is posted.
			messageHandler.removeMessages(1044736);
			messageHandler.sendEmptyMessage(1044736);
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*
         * 结束消息发送。
         */
        if (messageHandler != null) {
            // Clears a pending auto-exit so it cannot fire after the activity is gone, for example
            // after a body click finished it.
            messageHandler.removeMessages(1044736);
        }
    }


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Minimum horizontal travel, in pixels, between ACTION_DOWN and ACTION_UP that counts as a
		// swipe.
		int touchMinX = 200;
		// 获得action类型
		int action = event.getAction();
		// Both stay 0 for every action except ACTION_UP, so temp is 0 for downs and moves and the
		// check below does nothing.
		float startX = 0;
		float endX = 0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 记录起始X坐标
			touchStartX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// 记录结束X坐标
			endX = event.getX();
			startX = touchStartX;
			break;
		}
		// 如果这次偏移大于...
		int temp = (int) (endX - startX);
		// Example: down at x=100 and up at x=350 gives 250, which ends the screen. A swipe from
		// 300 to 150 gives -150, absolute 150, and is ignored. Direction does not matter because
		// of Math.abs.
		if (action == MotionEvent.ACTION_UP && Math.abs(temp) >= touchMinX) {
			if (messageHandler != null) {
				//左右滑动后，贴图业务结束流程。
				messageHandler.removeMessages(1044736);
				messageHandler.sendEmptyMessage(1044736);
			}
		}
		return super.onTouchEvent(event);
	}

}
