// Stand-in for the user center SDK's callbacks.
package com.leyun.user;

public interface UserCenter {
    interface ExitListener {
        void result(boolean exit);
    }
}
