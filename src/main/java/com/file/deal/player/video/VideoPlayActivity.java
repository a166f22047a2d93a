package com.file.deal.player.video;

import android.os.Message;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.file.deal.R;
import com.file.deal.player.BasePlayActivity;
import com.file.deal.widget.gesture.VideoShowChangeLayout;

import unnamed.VideoAnalytics;
import unnamed.VideoGestureController;

/**
 * Plays a video handed in (DispatchActivity, or a web video from the download dialog). A swipe
 * across the picture seeks, one up or down its right half sets the volume and its left half the
 * brightness; each shows its level over the picture. It pauses when it leaves the screen.
 */
public class VideoPlayActivity extends BasePlayActivity {
    private static final int SWIPE_NONE = 0;
    private static final int SWIPE_SEEK = 1;
    private static final int SWIPE_VOLUME = 2;
    private static final int SWIPE_BRIGHTNESS = 3;

    private VideoGestureController gestures;
    private long createdAt;
    private long shownAt;
    private int swipe;
    private int seekStart;
    private float seekDelta;

    @Override
    protected int getLayoutId() {
        return R.layout.deal_activity_video_play;
    }

    @Override
    protected String getPageName() {
        return "video_play_ui";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createdAt = SystemClock.uptimeMillis();
        super.onCreate(savedInstanceState);
        if (player == null) {
            return;
        }
        final SurfaceView surface = (SurfaceView) findViewById(R.id.video_surface);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.handleMessage(Message.obtain(null, 0, holder.getSurface()));
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.handleMessage(Message.obtain(null, 0, null));
            }
        });
        gestures = new VideoGestureController(this, (VideoShowChangeLayout) findViewById(R.id.video_change_layout));
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                swipe = SWIPE_NONE;
                gestures.captureOriginalState();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent start, MotionEvent now, float dx, float dy) {
                float x = now.getX() - start.getX();
                float y = start.getY() - now.getY();
                if (swipe == SWIPE_NONE) {
                    if (Math.abs(x) > Math.abs(y)) {
                        swipe = SWIPE_SEEK;
                        seekStart = seekBar.getProgress();
                    } else {
                        swipe = start.getX() > surface.getWidth() / 2 ? SWIPE_VOLUME : SWIPE_BRIGHTNESS;
                    }
                }
                if (swipe == SWIPE_SEEK) {
                    seekDelta = x / surface.getWidth();
                    gestures.handleSeekBar(seekBar, seekStart, seekDelta);
                } else if (swipe == SWIPE_VOLUME) {
                    gestures.adjustVolume(y / surface.getHeight());
                } else {
                    gestures.adjustBrightness(y / surface.getHeight());
                }
                return true;
            }
        });
        surface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onSwipeEnd();
                }
                return true;
            }
        });
    }

    private void onSwipeEnd() {
        if (swipe == SWIPE_SEEK) {
            onStopTrackingTouch(seekBar);
            VideoAnalytics.reportSeekChange(local, seekDelta > 0);
        } else if (swipe == SWIPE_VOLUME) {
            VideoAnalytics.reportVolumeChange(local);
        } else if (swipe == SWIPE_BRIGHTNESS) {
            VideoAnalytics.reportLightChange(local);
        }
        swipe = SWIPE_NONE;
    }

    /** A local video reports how long it took to start and which way it stands. */
    @Override
    protected void onPlayerPrepared() {
        shownAt = SystemClock.uptimeMillis();
        if (local) {
            VideoAnalytics.reportLocalDisplayTimes(shownAt - createdAt, getIntent().getType(), fromSource,
                    player.getVideoHeight() > player.getVideoWidth());
        }
    }

    @Override
    protected void onPlayError() {
        VideoAnalytics.reportVideoPlayFail(local, "prepare", player.getState(), null, fromSource);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        VideoAnalytics.reportBack(local);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (local && shownAt > 0) {
            VideoAnalytics.reportLocalDisplayDuration(getIntent().getType(), fromSource,
                    SystemClock.uptimeMillis() - shownAt, (int) player.getDuration());
        }
        super.onDestroy();
    }
}
