/*
 * Writes debug lines under the tag "icupgrade", but only when the system property
 * persist.sys.log.ctrl reads "yes". Each argument's string form is joined with a trailing space.
 */
package com.vivo.upgradelibrary.log;

import com.vivo.upgradelibrary.log.Logger;

import com.vivo.upgradelibrary.utils.SystemPropertyUtils;

public class LogPrinter {
    private static int BUFFER_PER_ARG = 20;

    /**
     * Read once when the class loads, so a later change to the property has no effect until the
     * process restarts.
     */
    public static boolean sLog = SystemPropertyUtils.get("persist.sys.log.ctrl", "no").equals("yes");

    public static void print(Object... args) {
        if (false == sLog) {
            return;
        }

        if (null == args) {
            Logger.log("icupgrade", "----null---");
            return;
        }

        // Presizes the builder at 20 chars per argument. Longer output just grows it, so three
        // args reserve 60 chars.
        int bufferLen = BUFFER_PER_ARG * args.length;
        StringBuilder sb = new StringBuilder(bufferLen);
        for (Object o : args) {
            sb.append(o);
            sb.append(" ");
        }

        Logger.log("icupgrade", sb.toString());
    }
}
