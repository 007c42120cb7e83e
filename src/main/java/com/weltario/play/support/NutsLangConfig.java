/*
 * Holds a fixed key-to-text table, filled once in the private constructor and reached through a
 * lazily created single instance. findMessage does a plain map lookup and falls back to the key.
 * Because of that fallback, a caller can detect a missing entry by comparing the result with the
 * key it passed. Keys fall into groups: numbered interface texts, named interface texts,
 * input-check hints, and server status keys built as "status_" plus a code.
 */
package com.weltario.play.support;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's text table: one English text per key the code passes to findMessage. A key that is not
 * in the table comes back as itself, so plain phrases used as keys ("Diamond", "Pack") and an
 * already looked-up text show unchanged.
 */
public class NutsLangConfig {

    /**
     * Created on the first getInstance call; every later call returns the same table.
     */
    private static NutsLangConfig mNutsLangConfig;
    /**
     * Only the constructor fills this map and nothing changes it afterwards, so every lookup sees
     * the same entries.
     */
    private final Map<String, String> messages = new HashMap<String, String>();

    public static NutsLangConfig getInstance() {
        if (mNutsLangConfig == null) {
            mNutsLangConfig = new NutsLangConfig();
        }
        return mNutsLangConfig;
    }

    private NutsLangConfig() {
        // 界面文字
        messages.put("5", "Could not send the verification code. Please try again.");
        // Numbered keys are strings, not ints, and skip values (5, then 14, 19, 20 on); a missing
        // number such as "6" falls back and shows the digits themselves.
        messages.put("14", "Payment failed.");
        messages.put("19", "Payment succeeded.");
        messages.put("20", "Guest account");
        messages.put("21", "Sending verification code...");
        messages.put("22", "The verification code has been sent to your email.");
        messages.put("23", "OK");
        messages.put("24", "Network error. Please try again.");
        messages.put("25", "Submitting...");
        messages.put("26", "Get code");
        messages.put("27", "Claiming reward...");
        messages.put("28", "Reward claimed.");
        messages.put("29", "Could not claim the reward.");
        messages.put("30", "Please bind a game account before binding an email.");
        messages.put("33", "Please enter your password.");
        messages.put("34", "Registering...");
        messages.put("42", "Loading payment information...");
        messages.put("44", "Verification code");
        messages.put("45", "Facebook login");
        messages.put("46", "Bind Facebook");
        messages.put("50", "Connecting...");
        messages.put("51", "This Facebook account is already bound to another account.");
        // Both key and text keep the leading space; a lookup of "Monthly Card" without it is not
        // in the table and comes back as itself.
        messages.put(" Monthly Card", " Monthly Card");
        messages.put("account_message", "Choose the account to log in automatically");
        messages.put("autoLogin", "This account will log in automatically.");
        messages.put("bindFacebookSucess", "Facebook account bound.");
        messages.put("bindSucess", "Email bound.");
        // Entries whose text equals their key do not change findMessage's result; they only make
        // the key's presence explicit.
        messages.put("Bluepay", "Bluepay");
        messages.put("cancel", "Cancel");
        messages.put("cardnull", "Please enter the card number and password.");
        // HashMap keys are case-sensitive: "Chose already" finds this text, while "chose already"
        // comes back unchanged.
        messages.put("Chose already", "Selected:");
        messages.put("Close", "Close");
        messages.put("comenuts", "!");
        messages.put("Customer Service", "Customer Service");
        messages.put("Diamond", "Diamond");
        messages.put("exit", "Exit");
        messages.put("exitmessage", "Do you want to exit the game?");
        messages.put("getDomin", "Diamonds are added to your game account right after payment.");
        messages.put("guestlogin", "Guest login");
        messages.put("mua", "Buy");
        messages.put("Ncoin Recharge", "Ncoin Recharge");
        messages.put("nuts_email", "Email");
        messages.put("nuts_service_err", "Network or server error. Please try again.");
        messages.put("nutsgood", "Login successful.");
        messages.put("nutspayinfo", "For help with payments, contact us on our fan page.");
        messages.put("nutsplay_viewstring_account_tips", "Account");
        messages.put("nutsplay_viewstring_Bind_Account", "Bind Account");
        messages.put("nutsplay_viewstring_bindemail", "Bind Email");
        messages.put("nutsplay_viewstring_cardno", "Card number");
        messages.put("nutsplay_viewstring_cardpass", "Card password");
        messages.put("nutsplay_viewstring_cardpay", "Card Payment");
        messages.put("nutsplay_viewstring_confirm", "Confirm");
        messages.put("nutsplay_viewstring_enter_game", "Enter Game");
        messages.put("nutsplay_viewstring_password_tips", "Password");
        messages.put("nutsplay_viewstring_pay_consume_coin", "Price:");
        messages.put("nutsplay_viewstring_pay_ncoin_balance", "Ncoin balance:");
        messages.put("nutsplay_viewstring_recharge", "Recharge");
        messages.put("nutsplay_viewstring_repeatpassword", "Repeat password");
        messages.put("nutsplay_viewstring_ResetPassword", "Forgot password?");
        messages.put("nutsplay_viewstring_signin", "Sign In");
        messages.put("nutsplay_viewstring_signining", "Signing in...");
        messages.put("nutsplay_viewstring_signining_fb", "Signing in with Facebook...");
        messages.put("nutsplay_viewstring_signup", "Sign Up");
        messages.put("nutsplay_viewstring_touristsignin", "Play as Guest");
        messages.put("nutsplay_viewstring_usercenter", "User Center");
        messages.put("Pack", "Pack");
        messages.put("playto", "Create an account");
        messages.put("pwInfo", "To reset your password, your account must have a bound email. A verification code will be sent to it.");
        messages.put("pwInfomessage", "Your password has been reset.");
        messages.put("pwsome", "The two passwords do not match.");
        messages.put("sdk_initial_error", "SDK initialization failed. Please check your network.");
        messages.put("Server", "Server");
        messages.put("SMS", "SMS");
        messages.put("tourist_signin_alert", "You are playing as a guest. Bind an account to keep your progress safe.");
        messages.put("User ID", "User ID");
        // The text ends in a comma and a space, so a name can follow it directly.
        messages.put("welcom", "Welcome back, ");
        messages.put("welcom_guest", "Welcome back, guest!");
        messages.put("welcomfacebook", "Welcome back, Facebook player");
        messages.put("yuekainfo", "The monthly card gives you a daily reward for 30 days.");

        // NutsGameUtils 输入检查的提示
        messages.put("account_format_err", "Account: 4-20 letters, digits or underscores.");
        // Matches the length check in NutsGameUtils.matchPw, which accepts 6 to 20 characters
        // inclusive.
        messages.put("pw_format_err", "Password: 6-20 characters.");
        messages.put("email_format_err", "Please enter a valid email address.");
        messages.put("code_format_err", "Please enter the verification code (letters and digits).");

        // 服务器状态码 (NutsConstant.status_*), read by NutsGameUtils.showServiceInfo
        messages.put("status_-1", "This account already exists.");
        messages.put("status_-2", "This account does not exist.");
        messages.put("status_-3", "Wrong password.");
        messages.put("status_-4", "This email is already in use.");
        messages.put("status_-5", "Invalid request.");
        messages.put("status_-6", "Your login has expired. Please log in again.");
        messages.put("status_-7", "The verification code is invalid or has expired.");
        messages.put("status_-8", "This account is already bound.");
        messages.put("status_-9", "Invalid game.");
        messages.put("status_-10", "This account has been frozen.");
        messages.put("status_-11", "Account error.");
        messages.put("status_-12", "This email has not been verified.");
        messages.put("status_-13", "Invalid token. Please restart the game.");
        messages.put("status_-14", "Please enter a valid email address.");
        messages.put("status_-15", "Invalid account format.");
        messages.put("status_-16", "Invalid password format.");
        messages.put("status_-17", "Server unavailable. Please try again later.");
        messages.put("status_-21", "Payment failed.");
        messages.put("status_-22", "Insufficient balance.");
        messages.put("status_-23", "Could not add the money to your balance.");
        // Has the same text as -22, so both codes show an identical toast.
        messages.put("status_-24", "Insufficient balance.");
        messages.put("status_-25", "Transaction failed.");
        messages.put("status_-26", "This item does not exist.");
        messages.put("status_-27", "This card has already been used.");
        messages.put("status_-28", "Wrong card number or password.");
        messages.put("status_-29", "This Facebook account is already bound to another account.");
        // Stands apart from the -1 to -29 run; codes -30 to -40 have no entry and use the
        // fallback.
        messages.put("status_-41", "This email does not exist.");
    }

    /**
     * @return the text for key, or key itself when the table has no text for it
     */
    public String findMessage(String key) {
        // No null key is ever stored, so findMessage(null) gets null here and returns the null
        // key.
        String message = messages.get(key);
        return message != null ? message : key;
    }
}
