// Stand-in for the ijk media player interface: the player handed to the listeners of the video view stand-in.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_IO = -1004;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, long what, long extra1, long extra2, Object obj);
    }
}
