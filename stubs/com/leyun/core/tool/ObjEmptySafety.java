// Stand-in for the ad SDK's null-safe wrapper, handed on to java.util.Optional.
package com.leyun.core.tool;

import java.util.Optional;

public class ObjEmptySafety {
    public static <T> Optional<T> ofNullable(T value) {
        return Optional.ofNullable(value);
    }
}
