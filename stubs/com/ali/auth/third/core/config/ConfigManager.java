// Sign-in stand-in (plain replacement for the member SDK's settings; not the maker's code).
package com.ali.auth.third.core.config;

public class ConfigManager {
    /** The QR code holds this address followed by "&lgToken=" and the login token. */
    public static String getQrCodeContentUrl = "https://qr.login.example/qrcodelogin/generateNoLoginQRCode.do?lt=m";
    public static boolean DEBUG = false;
}
