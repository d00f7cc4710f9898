/*
 * Shows a half-screen quick-login panel for an account the base class already holds. It offers
 * buttons to log in with the stored SSO token, to switch to QR login and to delete the saved
 * login. The layout is chosen from the ScreenType in init, and initView binds every view and wires
 * every click and focus listener. Deleting takes two steps: the clear-history button reveals a
 * confirmation hint, whose two buttons either clear the token or hide the hint again through
 * dismissClearLoginView. Focus is moved explicitly at each step, so directional navigation lands
 * on the button that belongs to the current state.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.sso.UserInfo;
import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseQuickLoginView;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.NickUtil;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.widget.round.RoundedImageView;

public class HalfQuickLoginView extends BaseQuickLoginView {

    private LinearLayout layoutChangeAccount;
    private TextView txtChangeAccount, txtKefu;
    private ImageView imgChangeAccount;

    private TextView txtLogin, txtNick;
    private RoundedImageView imgHead;

    private TextView txtClearLogin;
    private TextView txtSaveLogin;
    private TextView txtClearLoginHistory;
    /**
     * Confirmation hint opened by the clear-history button; focus sits on txtSaveLogin while it is
     * open.
     */
    private RelativeLayout clearLoginHintLayout;

    public HalfQuickLoginView(@NonNull Context context, ScreenType screenType) {
        super(context, screenType);
    }

    @Override
    protected void init(ScreenType screenType) {
        initView(getLayoutRes(screenType));
    }

    /**
     * Maps the two half-screen types to their layouts; any other ScreenType leaves the result at
     * 0.
     */
    private int getLayoutRes(ScreenType screenType) {
        int layoutRes = 0;
        switch (screenType) {
            case HALF_VERTICAL:
                layoutRes = R.layout.garvotra_quick_login_view_v;
                break;
            case HALF_HORIZONTAL:
                layoutRes = R.layout.garvotra_quick_login_view_h;
                break;
        }

        return layoutRes;
    }

    private void initView(int layoutRes) {
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        imgHead = findViewById(R.id.img_head);
        txtNick = findViewById(R.id.txt_nick);
        txtLogin = (TextView) findViewById(R.id.txt_login);
        txtClearLoginHistory = (TextView) findViewById(R.id.txt_clear_login_history);
        layoutChangeAccount = (LinearLayout) findViewById(R.id.layout_change_account);
        imgChangeAccount = (ImageView) findViewById(R.id.img_change_account);
        txtChangeAccount = (TextView) findViewById(R.id.txt_change_account);

        clearLoginHintLayout = (RelativeLayout) findViewById(R.id.layout_clear_login_hint);
        txtClearLogin = (TextView) findViewById(R.id.txt_clear_account);
        txtSaveLogin = (TextView) findViewById(R.id.txt_save_account);

        txtKefu = findViewById(R.id.txt_kefu_phone);
        // The contact text is set from CommonConstans at run time, replacing whatever the layout
        // declares.
        txtKefu.setText(CommonConstans.getCustomerTelephone(context));

        // The login button takes focus first, so it is the default target when the panel is built.
        txtLogin.requestFocus();
        txtLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.smartloginLoginClick();
                loginWithSsotoken(true);
            }
        });

        txtClearLoginHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the hint opens, focus goes to the keep option rather than the clear option.
                clearLoginHintLayout.setVisibility(View.VISIBLE);
                txtSaveLogin.requestFocus();
                TvCommonUT.logoutExpose();
                TvCommonUT.smartloginDeleteClick();
            }
        });

        // Swaps the text colour and QR icon between focused and unfocused variants each time focus
        // enters or leaves the switch-account row.
        layoutChangeAccount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtChangeAccount.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    imgChangeAccount.setImageResource(R.drawable.garvotra_icon_login_btn_qrcode_focus);
                } else {
                    txtChangeAccount.setTextColor(context.getResources().getColor(R.color.colorcc98badf));
                    imgChangeAccount.setImageResource(R.drawable.garvotra_icon_login_btn_qrcode_nofocus);
                }
            }
        });
        layoutChangeAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing, not even the analytics event; the
                // inherited nick field is passed to toQrLogin.
                if (null != onQuickLoginListener) {
                    TvCommonUT.smartloginAddClick();
                    onQuickLoginListener.toQrLogin(nick);
                }
            }
        });

        txtClearLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.logoutSubmitClick();
                clearSsoToken();
            }
        });
        txtSaveLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TvCommonUT.logoutCancelClick();
                // Cancel reuses dismissClearLoginView, which also hands focus back to the
                // clear-history button.
                dismissClearLoginView();
            }
        });
    }

    /**
     * Hides the confirmation hint and refocuses the clear-history button. It returns true only
     * when the hint was visible; otherwise it returns false and changes nothing, so a caller can
     * tell whether there was a hint to close.
     */
    public boolean dismissClearLoginView() {
        if (clearLoginHintLayout.getVisibility() == View.VISIBLE) {
            clearLoginHintLayout.setVisibility(View.GONE);
            txtClearLoginHistory.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the panel becomes visible, focus returns to the login button, undoing any
        // focus left on other controls.
        if (visibility == VISIBLE) {
            txtLogin.requestFocus();
        }
    }

    @Override
    protected void showUserInfo(UserInfo userInfo) {
        // A null userInfo leaves the nick text as it was; otherwise the nick is shown through
        // NickUtil.format.
        if (null != userInfo) {
            txtNick.setText(NickUtil.format(userInfo.mNick));
        }
    }
}
