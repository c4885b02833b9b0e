// Stand-in for the user center SDK's login result; the plug-in only hands it on.
package com.leyun.user.result;

public class Result {
}
