// Stand-in for the ad SDK's helpers: a random element of a list, null for none.
package com.leyun.core.tool;

import java.util.List;
import java.util.Random;

public class Enhance {
    private static final Random RANDOM = new Random();

    public static <T> T random(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(RANDOM.nextInt(list.size()));
    }
}
