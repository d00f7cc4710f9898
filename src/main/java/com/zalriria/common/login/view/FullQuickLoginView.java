/*
 * Full-screen quick-login view. It offers to log in with a stored account, to switch to QR login
 * for another account, or to clear the saved login. The init override inflates the layout and
 * wires the focus and click listeners, which call inherited members: loginWithSsotoken,
 * clearSsoToken, onQuickLoginListener and nick. Clearing takes two steps: the history button shows
 * a confirmation overlay, whose confirm clears the token and whose cancel hides the overlay
 * through dismissClearLoginView. Focus starts on the login button and returns there whenever the
 * view becomes visible.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.sso.UserInfo;
import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseQuickLoginView;
import com.zalriria.common.util.NickUtil;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.widget.round.RoundedImageView;

public class FullQuickLoginView extends BaseQuickLoginView {

    private LinearLayout layoutOtherUserLogin;
    private LinearLayout layoutCurrentUserLogin;
    private RoundedImageView imgHead;
    private TextView txtNick;
    private TextView txtLogin;
    private TextView txtChangeAccount;
    private TextView txtClearLoginHistory;
    private TextView txtLoginTitle;
    private ImageView imgQrcodeIcon;

    private FrameLayout clearLoginHintLayout;
    private TextView txtClearLogin;
    private TextView txtSaveLogin;

    public FullQuickLoginView(@NonNull Context context, ScreenType screenType) {
        super(context, screenType);
    }

    /**
     * The screenType argument is ignored, because this view always inflates the same layout.
     */
    @Override
    protected void init(ScreenType screenType) {

        initView();
    }

    private void initView() {

        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.garvotra_quick_login_full, this, true);

        layoutOtherUserLogin = findViewById(R.id.layout_other_user_login);
        layoutCurrentUserLogin = findViewById(R.id.layout_current_user_login);
        imgHead = findViewById(R.id.img_head);
        txtNick = findViewById(R.id.txt_nick);
        txtLogin = findViewById(R.id.txt_login);
        txtClearLoginHistory = findViewById(R.id.txt_clear_login_history);
        txtChangeAccount = findViewById(R.id.txt_change_account);
        txtLoginTitle = findViewById(R.id.txt_login_title);
        imgQrcodeIcon = findViewById(R.id.img_qrcode_icon);
        clearLoginHintLayout = findViewById(R.id.layout_clear_login_hint);
        txtClearLogin = findViewById(R.id.txt_clear_account);
        txtSaveLogin = findViewById(R.id.txt_save_account);

        // Initial focus goes to the stored-account login button, so the first confirm press calls
        // loginWithSsotoken(true).
        txtLogin.requestFocus();

        // When the change-account button gains focus, the highlighted panel, the title text and
        // the QR icon switch to the other-account state. When it loses focus, they switch back to
        // the current-user state, so only one panel looks focused at a time.
        txtChangeAccount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtLoginTitle.setText("使用其它淘宝或支付宝账号，在设备上登录电视淘宝");
                    layoutOtherUserLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.garvotra_bg_full_login_layout_focus));
                    layoutCurrentUserLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.garvotra_bg_full_login_layout_nofocus));
                    imgQrcodeIcon.setImageResource(R.drawable.garvotra_full_qrceode_icon_focus);
                } else {
                    txtLoginTitle.setText("使用本账号在设备上登录电视淘宝");
                    layoutOtherUserLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.garvotra_bg_full_login_layout_nofocus));
                    layoutCurrentUserLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.garvotra_bg_full_login_layout_focus));
                    imgQrcodeIcon.setImageResource(R.drawable.garvotra_full_qrceode_icon_nofocus);
                }
            }
        });

        txtChangeAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and no tracking event is sent. The
                // inherited nick is passed to the QR login flow.
                if (onQuickLoginListener != null) {
                    onQuickLoginListener.toQrLogin(nick);
                    TvCommonUT.smartloginAddClick();
                }
            }
        });

        txtClearLoginHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation overlay appears and focus lands on its keep option rather than
                // on clear.
                clearLoginHintLayout.setVisibility(VISIBLE);
                txtSaveLogin.requestFocus();
                TvCommonUT.logoutExpose();
                TvCommonUT.smartloginDeleteClick();
            }
        });

        txtLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithSsotoken(true);
                TvCommonUT.smartloginLoginClick();
            }
        });

        txtClearLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.logoutSubmitClick();
                // The tracking event is sent before clearSsoToken runs.
                clearSsoToken();
            }
        });

        txtSaveLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.logoutCancelClick();
                // Cancel hides the overlay and returns focus to the clear-history button through
                // dismissClearLoginView.
                dismissClearLoginView();
            }
        });
    }

    @Override
    protected void showUserInfo(UserInfo userInfo) {

        // Only the nickname is shown, after NickUtil.format. userInfo must be non-null because
        // mNick is read directly.
        txtNick.setText(NickUtil.format(userInfo.mNick));
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {

        super.onVisibilityChanged(changedView, visibility);

        // Focus moves back to the login button each time this view is shown, because it may have
        // moved to the overlay or elsewhere while the view was hidden.
        if (visibility == VISIBLE) {
            txtLogin.requestFocus();
        }
    }

    /**
     * Returns true only when the confirmation overlay was visible and has now been hidden.
     * Otherwise nothing changes and it returns false, so the caller can tell whether this call
     * handled anything.
     */
    public boolean dismissClearLoginView() {

        boolean isDismissed = false;

        if (clearLoginHintLayout.getVisibility() == VISIBLE) {

            clearLoginHintLayout.setVisibility(GONE);
            // Focus goes back to the button that opened the overlay.
            txtClearLoginHistory.requestFocus();

            isDismissed = true;
        }

        return isDismissed;
    }
}
