// Stand-in for the user center SDK's login callback.
package com.leyun.user;

import com.leyun.user.result.Result;

public interface UserCenterListener {
    void onSuccess(int code, Result result);

    void onFailed(int code, Result result);
}
