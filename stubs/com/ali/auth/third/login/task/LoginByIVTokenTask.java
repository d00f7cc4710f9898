// Sign-in stand-in (plain replacement for the member SDK's login-after-SMS-check task; not the maker's code).
package com.ali.auth.third.login.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.rpc.MemberGateway;
import com.ali.auth.third.core.service.impl.CredentialManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Arguments: login token, scene, "havana_iv_token=<token>". Logs in as the user that the gateway names. */
public class LoginByIVTokenTask extends AsyncTask<String, Void, Object> {
    private final LoginCallback callback;

    public LoginByIVTokenTask(Activity activity, LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... args) {
        Map<String, String> params = new HashMap<>();
        params.put("loginToken", args.length > 0 ? args[0] : "");
        params.put("scene", args.length > 1 ? args[1] : "");
        params.put("ext", args.length > 2 ? args[2] : "");
        String[] error = new String[2];
        JSONObject data = MemberGateway.sendSync(MemberGateway.API_LOGIN_IVTOKEN, params, error);
        if (data == null) {
            return error;
        }
        Session session = MemberGateway.session(data);
        return session != null ? session : new String[] {"", data.optString("message", "no user")};
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Session) {
            CredentialManager.INSTANCE.refreshWhenLogin((Session) result);
            if (callback != null) {
                callback.onSuccess((Session) result);
            }
        } else if (callback != null) {
            callback.onFailure(10004, ((String[]) result)[1]);
        }
    }
}
