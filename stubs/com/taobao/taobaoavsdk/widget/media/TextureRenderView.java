// Stand-in for the Taobao audio/video SDK: the texture a video view would render into.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.view.TextureView;

public class TextureRenderView extends TextureView {

    public TextureRenderView(Context context) {
        super(context);
    }
}
