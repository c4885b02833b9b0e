// Stand-in for the user center SDK: logs the player in (setLoginFails makes logins fail), asks in a
// dialog before the game exits, and opens the more-games page.
package com.leyun.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.leyun.user.result.Result;

public class UserCenterManager {
    public static final String MORE_GAMES_URL = "https://example.com/more-games";
    private static final UserCenterManager INSTANCE = new UserCenterManager();
    private boolean loginFails;

    public static UserCenterManager getInstance() {
        return INSTANCE;
    }

    public void setLoginFails(boolean loginFails) {
        this.loginFails = loginFails;
    }

    public void doLogin(Activity activity, UserCenterListener listener) {
        if (loginFails) {
            listener.onFailed(1, new Result());
        } else {
            listener.onSuccess(0, new Result());
        }
    }

    public void exitGame(Activity activity, UserCenter.ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> listener.result(true))
                .setNegativeButton("继续游戏", (dialog, which) -> listener.result(false))
                .show();
    }

    public void jumpLeisureSubject(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_URL)));
    }
}
