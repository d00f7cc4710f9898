/*
 * Builds and shows a short-lived message dialog. Builder collects optional texts, an icon and a
 * gravity. create inflates layout_tv_toast, shows or hides each part according to whether it was
 * set, sets the container padding, and registers a show listener that dismisses the dialog 3000 ms
 * after it appears. show refuses to open over a destroyed or finishing Activity, applies the
 * stored gravity to the window and drops any error from the platform show.
 */
package com.zalriria.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.ImageLoader;
import com.zalriria.com.R;

import java.lang.ref.WeakReference;

import mtopsdk.common.util.StringUtils;

/**
 * TV自定义Toast
 */

public class TvToast extends Dialog {
    private Context context;
    /**
     * Copied from Builder in create and written into the window attributes on each show; defaults
     * to centred.
     */
    private int gravity = Gravity.CENTER;

    public TvToast(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public TvToast(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    @Override
    public void show() {
        // Activity.isDestroyed exists from API 17, so older devices fall back to isFinishing.
        if (Build.VERSION.SDK_INT >= 17) {
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
        } else {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
        }
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = gravity;
        window.setAttributes(wl);
        // Any Throwable from the platform show is printed and dropped, so the caller does not see
        // it.
        try {
            super.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static class Builder {
        /**
         * Held weakly so the builder does not keep the Context alive; get() returns null once it
         * is collected.
         */
        private WeakReference<Context> wrContext;
        /**
         * Zero means no resource icon; a nonzero iconRes takes precedence over iconUrl in create.
         */
        private int iconRes = 0;
        private String iconUrl;
        private int gravity = Gravity.CENTER;
        private String mainContent;//主要内容
        private String message;//提示信息
        private String messageTag;//提示信息标识
        private String numMessage;//数字信息

        public Builder(Context context) {
            this.wrContext = new WeakReference<>(context);
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setIcon(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setNumMessage(String numMessage) {
            this.numMessage = numMessage;
            return this;
        }

        public Builder setMainContent(String mainContent) {
            this.mainContent = mainContent;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageTag(String messageTag) {
            this.messageTag = messageTag;
            return this;
        }

        public TvToast create() {
            final TvToast dialog = new TvToast(wrContext.get(), R.style.TvToast);
            dialog.setContentView(R.layout.layout_tv_toast);
            LinearLayout toastContainer = (LinearLayout) dialog.findViewById(R.id.toast_container);

            TextView mainContentTxt = (TextView) dialog.findViewById(R.id.tv_main_content);
            // TextUtils.isEmpty treats null and "" alike, so an unset or empty text hides its
            // TextView.
            if(!TextUtils.isEmpty(mainContent)){
                mainContentTxt.setText(mainContent);
                toastContainer.setPadding(0,0,0,0);
                mainContentTxt.setVisibility(View.VISIBLE);
            }else{
                mainContentTxt.setVisibility(View.GONE);
                toastContainer.setPadding(0,0,0,0);
            }

            TextView messageTxt = (TextView) dialog.findViewById(R.id.tv_message);
            if(!TextUtils.isEmpty(message)){
                messageTxt.setText(message);
                toastContainer.setPadding(0,0,0,0);
                messageTxt.setVisibility(View.VISIBLE);
            }else{
                messageTxt.setVisibility(View.GONE);
                toastContainer.setPadding(0,0,0,0);
            }

            TextView messageTagTxt = (TextView) dialog.findViewById(R.id.message_tag);
            if(!TextUtils.isEmpty(messageTag)){
                messageTagTxt.setText(messageTag);
                toastContainer.setPadding(0,0,0,0);
                messageTagTxt.setVisibility(View.VISIBLE);
            }else{
                messageTagTxt.setVisibility(View.GONE);
                toastContainer.setPadding(0,0,0,0);
            }

            ImageView ivDialogIcon = (ImageView) dialog.findViewById(R.id.iv_icon);
            // Icon priority: a resource id, else a URL shown through the shared ImageLoader, else
            // the icon is hidden.
            if (iconRes != 0) {
                ivDialogIcon.setImageResource(iconRes);
                ivDialogIcon.setVisibility(View.VISIBLE);
                int dp_30 = (int) wrContext.get().getResources().getDimension(R.dimen.dp_30);
                toastContainer.setPadding(0,dp_30,0,dp_30);
            } else if(!StringUtils.isEmpty(iconUrl)){
                ivDialogIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(iconUrl,ivDialogIcon);
                int dp_30 = (int) wrContext.get().getResources().getDimension(R.dimen.dp_30);
                toastContainer.setPadding(0,dp_30,0,dp_30);
            } else {
                ivDialogIcon.setVisibility(View.GONE);
                toastContainer.setPadding(0,0,0,0);
            }

            TextView numMessageTxt = (TextView) dialog.findViewById(R.id.tv_num_message);
            // This block runs last and sets padding on both branches, so it alone decides the
            // final container padding. With numMessage set, that is dp_30 left and right with
            // dp_46 top and bottom; otherwise it is zero on every side.
            if(!TextUtils.isEmpty(numMessage)){
                numMessageTxt.setText(numMessage);
                numMessageTxt.setVisibility(View.VISIBLE);

                int dp_30 = (int) wrContext.get().getResources().getDimension(R.dimen.dp_30);
                int dp_46 = (int) wrContext.get().getResources().getDimension(R.dimen.dp_46);

                toastContainer.setPadding(dp_30,dp_46,dp_30,dp_46);
            }else{
                numMessageTxt.setVisibility(View.GONE);
                toastContainer.setPadding(0,0,0,0);
            }

            dialog.gravity = gravity;
            // The timer starts when the dialog is actually shown, not at create, so a dialog
            // created early still stays up for the full 3000 ms.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The Handler binds to the Looper of the thread that delivers onShow.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Context tempContext = wrContext.get();
                            // The dismiss is skipped only when the Context is an Activity that is
                            // already finishing. If the weak reference was cleared, tempContext is
                            // null, the instanceof test fails and the dismiss still runs.
                            if (!(tempContext instanceof Activity && ((Activity) tempContext).isFinishing())) {
                                dialog.dismiss();
                            }
                        }
                    }, 3000);

                }
            });

            return dialog;
        }
    }
}
