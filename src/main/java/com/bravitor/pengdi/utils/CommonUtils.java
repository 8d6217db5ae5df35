/*
 * Looks up a process name from Linux procfs by reading the first line of /proc/<pid>/cmdline and
 * trimming it. Any failure is printed and yields null, and the reader is always closed in finally.
 */
package com.bravitor.pengdi.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CommonUtils {
    // 获取进程名称
    public static String getProcessName(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline separates arguments with NUL characters and has no newline, so readLine
            // returns the whole content, NULs included.
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim strips leading and trailing characters up to U+0020, which includes a
                // trailing NUL, so a process with no arguments comes back as its bare name.
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
        	throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
            	exception.printStackTrace();
            }
        }
        return processName;
    }

}
