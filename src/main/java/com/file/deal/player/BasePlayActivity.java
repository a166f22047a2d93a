package com.file.deal.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.file.deal.R;

import unnamed.DurationTimer;
import unnamed.FileProxyCache;
import unnamed.IjkPlayerController;
import unnamed.PlayRequest;
import unnamed.PlayerController;

/**
 * What the video and audio screens share: the file handed in (data, extra from_source) plays
 * through a PlayerController (a web one through the ProxyCache, which keeps it), starts once
 * prepared, and the play button and the seek bar follow it. The time the screen shows goes to the
 * file-deal stats under the screen's page name.
 */
public abstract class BasePlayActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private static final int MSG_PROGRESS = 100;

    protected PlayerController player;
    protected SeekBar seekBar;
    protected String fromSource;
    /** The file is on the device, not on the web. */
    protected boolean local;
    private TextView playButton;
    private DurationTimer timer;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IjkPlayerController.MSG_PREPARED:
                    onPlayerPrepared();
                    player.start();
                    refresh();
                    break;
                case IjkPlayerController.MSG_ERROR:
                    onPlayError();
                    break;
                default:
                    refresh();
                    break;
            }
        }
    };

    protected abstract int getLayoutId();

    /** The screen's name in the dwell-time stats. */
    protected abstract String getPageName();

    protected void onPlayerPrepared() {
    }

    protected void onPlayError() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        fromSource = getIntent().getStringExtra("from_source");
        String scheme = uri.getScheme();
        local = !"http".equals(scheme) && !"https".equals(scheme);
        ((TextView) findViewById(R.id.player_title)).setText(getTitle(uri));
        playButton = (TextView) findViewById(R.id.player_play_button);
        playButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.player_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        timer = new DurationTimer(getPageName());
        player = new IjkPlayerController();
        PlayRequest request = new PlayRequest(uri.toString(), null, !local, 1f, false, null, getTitle(uri));
        player.init(this, Message.obtain(handler, 0, request), null, local ? null : new FileProxyCache());
    }

    /** The name shown: the file name of the data. */
    protected String getTitle(Uri uri) {
        String name = uri.getLastPathSegment();
        return name == null ? uri.toString() : name;
    }

    /** The button, the bar and the buffered share, redrawn twice a second while playing. */
    protected void refresh() {
        boolean playing = player.isPlaying();
        playButton.setText(playing ? R.string.video_player_pause : R.string.common_play);
        seekBar.setMax((int) player.getDuration());
        seekBar.setProgress((int) player.getCurrentPosition());
        seekBar.setSecondaryProgress((int) player.getBufferedPosition());
        handler.removeMessages(MSG_PROGRESS);
        if (playing) {
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 500);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playButton && player.isPrepared()) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            refresh();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player.isPrepared()) {
            player.seekTo(seekBar.getProgress());
            refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
    }
}
