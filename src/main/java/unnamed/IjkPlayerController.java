package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player screens' PlayerController over the player engine. init takes a Message whose obj is
 * the PlayRequest and prepares it (through the ProxyCache when the request caches); the engine's
 * events go back to that message's target handler as MSG_PREPARED, MSG_RENDERING, MSG_COMPLETED
 * or MSG_ERROR. handleMessage takes the display: a Message whose obj is the Surface, or null.
 */
public class IjkPlayerController implements PlayerController {
    public static final int MSG_PREPARED = 1;
    public static final int MSG_RENDERING = 2;
    public static final int MSG_COMPLETED = 3;
    public static final int MSG_ERROR = 4;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    private IjkMediaPlayer mediaPlayer;
    private ProxyCache proxyCache;
    private Handler target;
    private int state = STATE_IDLE;
    private int bufferPercent;

    @Override
    public void init(Context context, Message init, List<PlaylistItem> playlist, ProxyCache proxyCache) {
        this.proxyCache = proxyCache;
        target = init.getTarget();
        PlayRequest request = (PlayRequest) init.obj;
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer player) {
                state = STATE_PREPARED;
                send(MSG_PREPARED);
            }
        });
        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer player, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    send(MSG_RENDERING);
                }
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer player) {
                state = STATE_COMPLETED;
                send(MSG_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer player, int what, int extra) {
                state = STATE_ERROR;
                send(MSG_ERROR);
                return true;
            }
        });
        try {
            if (request.isCacheEnabled() && proxyCache != null) {
                proxyCache.registerCacheListener(new ProxyCache.CacheListener() {
                    @Override
                    public void onCacheAvailable(java.io.File cacheFile, String url, int percentsAvailable) {
                        bufferPercent = percentsAvailable;
                    }
                });
                proxyCache.attachToPlayer(context, mediaPlayer, request.getUrl(), request.getHeaders(),
                        request.getCacheFile());
            } else {
                bufferPercent = 100;
                mediaPlayer.setDataSource(context, Uri.parse(request.getUrl()), request.getHeaders());
            }
            mediaPlayer.setLooping(request.isLooping());
            mediaPlayer.setSpeed(request.getPlaybackSpeed());
            state = STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            state = STATE_ERROR;
            send(MSG_ERROR);
        }
    }

    private void send(int what) {
        if (target != null) {
            target.sendEmptyMessage(what);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface((Surface) message.obj);
        }
    }

    /** A finished track starts again from its beginning. */
    @Override
    public void start() {
        if (state == STATE_COMPLETED) {
            mediaPlayer.seekTo(0);
        }
        mediaPlayer.start();
        state = STATE_PLAYING;
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        state = STATE_IDLE;
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
        state = STATE_PAUSED;
    }

    @Override
    public void setVolume(float volume, boolean bMusicOff) {
        float level = bMusicOff ? 0f : volume;
        mediaPlayer.setVolume(level, level);
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
        state = STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public long getBufferedPosition() {
        return getDuration() * bufferPercent / 100;
    }

    @Override
    public void seekTo(long time) {
        mediaPlayer.seekTo(time);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setSpeed(float speed, boolean pitchChange) {
        mediaPlayer.setSpeed(speed);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    /** Also stops filling the cache. */
    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (proxyCache != null) {
            proxyCache.shutdown();
        }
        state = STATE_IDLE;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarDen() {
        return mediaPlayer.getVideoSarDen();
    }

    @Override
    public boolean isPrepared() {
        return state >= STATE_PREPARED;
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
