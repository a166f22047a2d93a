/*
 * Declares a media player controller. init receives a context, a setup Message, the playlist and a
 * ProxyCache, and handleMessage takes later Messages. The remaining methods cover playback
 * control, volume, speed, looping, buffering, position, video size and access to the underlying
 * IMediaPlayer.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface PlayerController {

    void init(Context context, Message init, List<PlaylistItem> playlist, ProxyCache proxyCache);

    void handleMessage(Message message);

    void start();

    void reset();

    void pause();

    void setVolume(float volume, boolean bMusicOff);

    void stop();

    boolean isPlaying();

    long getDuration();

    int getBufferPercent();

    long getBufferedPosition();

    void seekTo(long time);

    long getCurrentPosition();

    int getState();

    void setSpeed(float speed, boolean pitchChange);

    void setLooping(boolean looping);

    void release();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarDen();

    boolean isPrepared();

    IMediaPlayer getMediaPlayer();
}
