/*
 * Holds one static flag shared by the whole process; it resets to false when the process restarts.
 */
package com.weltario.play.bean;

/**
 * 进程内的登录标记，不入库。
 */
public class OtherConfig {
    public static boolean isGoogleLogin = false;

    public static void setIsGoogleLogin(boolean isGoogleLogin) {
        OtherConfig.isGoogleLogin = isGoogleLogin;
    }
}
