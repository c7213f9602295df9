// Stand-in for Mojang's LogUtils (com.mojang.logging), written for this project's calls.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
    private LogUtils() {
    }

    /** Logger named after the calling class. */
    public static Logger getLogger() {
        String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.skip(1).findFirst().map(f -> f.getDeclaringClass().getName()).orElse("minecraft"));
        return LoggerFactory.getLogger(caller);
    }
}
