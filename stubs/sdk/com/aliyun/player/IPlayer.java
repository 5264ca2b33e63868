// Stand-in for the Aliyun player SDK (a video renderer that cannot be had here).
package com.aliyun.player;

public interface IPlayer {
    enum ScaleMode {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL
    }
}
