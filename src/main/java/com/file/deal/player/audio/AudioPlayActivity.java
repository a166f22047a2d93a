package com.file.deal.player.audio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.file.deal.R;
import com.file.deal.player.BasePlayActivity;

import unnamed.MusicMetadata;
import unnamed.NotificationHelper;
import unnamed.TrackInfo;

/**
 * Plays an audio file handed in, showing its title, artist and album art from the media store.
 * While the screen lives the track's media notification stays, so it plays on when the screen is
 * left; a tap on the notification comes back to it.
 */
public class AudioPlayActivity extends BasePlayActivity {
    private static final int NOTIFICATION_ID = 41021;

    @Override
    protected int getLayoutId() {
        return R.layout.deal_activity_audio_play;
    }

    @Override
    protected String getPageName() {
        return "audio_play_ui";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (player == null) {
            return;
        }
        TrackInfo track = MusicMetadata.loadMetadata(this, getIntent().getData());
        ((TextView) findViewById(R.id.player_title)).setText(track.getTitle());
        ((TextView) findViewById(R.id.audio_artist)).setText(track.getArtist());
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.deal_notification_audio);
        views.setTextViewText(R.id.notification_title, track.getTitle());
        views.setTextViewText(R.id.notification_artist, track.getArtist());
        if (track.getAlbumArt() != null) {
            ((ImageView) findViewById(R.id.audio_art)).setImageBitmap(track.getAlbumArt());
            views.setImageViewBitmap(R.id.notification_art, track.getAlbumArt());
        }
        Intent back = new Intent(getIntent()).setClass(this, AudioPlayActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent open = PendingIntent.getActivity(this, NOTIFICATION_ID, back,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.showNotification("media_channel", this, track.getTitle(), views, open, false, false,
                NOTIFICATION_ID, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
