/*
 * Wraps one AliPlayer in a layout and forwards volume, loop, scaling and autoplay settings to it.
 * setLocalSource loads and prepares a source, and onDestroy releases the player.
 */
package net.duohuo.magappx.aliyunplayer.com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;

/**
 * Plays a local video through the Aliyun player.
 */
public class AliyunVodPlayerView extends FrameLayout {
    public boolean isHideNetChangeView;
    public final AliPlayer mAliyunVodPlayer = new AliPlayer();

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the control and tip views, leaving the bare video.
     */
    public void removeSubView() {
        removeAllViews();
    }

    public void setCurrentVolume(int volume) {
        // Divides by 100, so 50 becomes 0.5f.
        mAliyunVodPlayer.setVolume(volume / 100f);
    }

    public void setLoop(boolean loop) {
        mAliyunVodPlayer.setLoop(loop);
    }

    public void setVideoScalingMode(IPlayer.ScaleMode scaleMode) {
        mAliyunVodPlayer.setScaleMode(scaleMode);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAliyunVodPlayer.setAutoPlay(autoPlay);
    }

    /**
     * Prepares right after the source is set, so callers need no separate prepare call.
     */
    public void setLocalSource(UrlSource source) {
        mAliyunVodPlayer.setDataSource(source);
        mAliyunVodPlayer.prepare();
    }

    /**
     * The player field is final, so a released view cannot take a new player.
     */
    public void onDestroy() {
        mAliyunVodPlayer.release();
    }
}
