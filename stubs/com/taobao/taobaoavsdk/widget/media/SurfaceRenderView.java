// Stand-in for the Taobao audio/video SDK: the surface a video view would render into.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceRenderView extends SurfaceView {

    public SurfaceRenderView(Context context) {
        super(context);
    }
}
