// Stand-in for the user center SDK's login result.
package com.leyun.user.result;

public class Result {
    private final String message;

    public Result(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
