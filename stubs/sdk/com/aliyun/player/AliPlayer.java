// Stand-in for the Aliyun player SDK (a video renderer that cannot be had here): it renders
// nothing and only keeps its source and state.
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {
    public UrlSource source;
    public boolean loop;
    public boolean autoPlay;
    public boolean playing;
    public float volume = 1;
    public ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void prepare() {
        playing = autoPlay && source != null;
    }

    public void release() {
        playing = false;
    }
}
