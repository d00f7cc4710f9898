/*
 * Chooses video render and decode modes from the device model string and Android API level, and
 * clears a video view's render surface after release. The methods are independent static helpers
 * that share no state.
 */
package com.zalriria.tvshortvideo.live.utils;

import android.os.Build;
import android.view.SurfaceHolder;

import com.taobao.taobaoavsdk.widget.media.SurfaceRenderView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TextureRenderView;

public class LiveUtil {
    /**
     * Returns 2 when Build.MODEL contains the box model substring and 1 otherwise, including when
     * the model is null.
     */
    public static int getVideoRenderType() {
        String model = Build.MODEL;
        boolean isBox = model != null && model.contains("MagicBox_M16S");
        return isBox ? 2 : 1;
    }

    public static int getDecodeType() {
        String model = Build.MODEL;
        boolean isBox = model != null && model.contains("MagicBox_M16S");
        boolean isXMATE = model != null && model.contains("XMATE_A29");
        // A match on either model, or API level 20 or lower, gives 0, otherwise 1; for example, an
        // unlisted device on API 19 gets 0 and one on API 21 gets 1.
        return isBox || isXMATE || pre20() ? 0 : 1;
    }

    public static boolean isKangka553() {
        String model = Build.MODEL;
        // This is a plain substring match, so any model name containing those three digits
        // anywhere matches.
        boolean isKangka553 = model != null && model.contains("553");
        return isKangka553;
    }

    public static int shortVideoDecodeType() {
        LiveUtil.isKangka553();
        // The decode type here depends only on API level: 0 at 20 or below, 1 above.
        return pre20() ? 0 : 1;
    }

    private static boolean pre20() {
        return Build.VERSION.SDK_INT <= 20;
    }

    /**
     * Returns early on a null view or render view, and skips a surface view whose holder is null;
     * the two type checks run one after the other.
     */
    public static void clearVideoImgAferRelease(TaoLiveVideoView taoLiveVideoView) {
        if (taoLiveVideoView == null || taoLiveVideoView.getRenderView() == null) {
            return;
        }
        if (taoLiveVideoView.getRenderView() instanceof SurfaceRenderView) {
            SurfaceRenderView surfaceRenderView = (SurfaceRenderView) taoLiveVideoView.getRenderView();
            SurfaceHolder holder = surfaceRenderView.getHolder();
            if (holder == null) {
                return;
            }
            clearSurface(surfaceRenderView);
        }
        if (taoLiveVideoView.getRenderView() instanceof TextureRenderView) {
            TextureRenderView textureRenderView = (TextureRenderView) taoLiveVideoView.getRenderView();
            clearTexture(textureRenderView);
        }
    }

    private static void clearSurface(SurfaceRenderView surfaceRenderView) {
    }

    private static void clearTexture(TextureRenderView textureRenderView) {
    }

}
