/*
 * Gathers shared constants and process-wide state for other classes to read and set. The final
 * strings are keys and tags, and the final ints are server status codes. The non-final statics are
 * mutable flags and settings with no owner, so their value is whatever the last assignment made.
 * The NUTS_FACEBOOK_* strings are the tags NutsFaceBookSupport writes into its FacebookConfig
 * record.
 */
package com.weltario.play.support;

/**
 * 基本常量
 */
public class NutsConstant {

    public static final int GOOGLE_RESULT_CODE = 101;// google play 支付成功
    /**
     * Each of these strings has a value equal to its own name. Changing the value, not the name,
     * is what changes the key written or looked up.
     */
    public static final String NUTS_USER_BEAN = "NUTS_USER_BEAN";// 用户数据bean写入数据库
    public static final String NUTS_USER_BIND = "NUTS_USER_BIND";// 用户绑定token
    public static final String NUTS_USER_TYPE = "NUTS_USER_TYPE";// 用户登陆类型
    public static final String NUTS_USER_ID = "NUTS_USER_ID";// 用户ID,游客机型的唯一表示uuid
    public static final String NUTS_USER_BLANCE = "NUTS_USER_BLANCE";
    public static final String NUTS_USER_TICKET = "NUTS_USER_TICKET";
    public static final String NUTS_USER_NUTS = "NUTS_USER_NUTS";
    public static final String NUTS_USER_GUEST = "NUTS_USER_GUEST";
    public static final String NUTS_USER_GOOGLE = "NUTS_USER_GOOGLE";
    public static final String NUTS_USER_FACEBOOK = "NUTS_USER_FACEBOOK";
    public static final String NUTS_USER_FACEBOOK_BIND = "NUTS_USER_FACEBOOK_BIND";
    public static final String NUTS_USER_EMAIL_BIND = "NUTS_USER_EMAIL_BIND";
    public static final String NUTS_USER_SETTING = "NUTS_USER_SETTING";
    public static final String PAY_CURRENCY = "PAY_CURRENCY";// 用户货币
    public static final String GUESTCOUNT = "GUESTCOUNT";//游客返回UUID的标识
    public static final String FACEBOOKCOUNT = "FACEBOOKCOUNT";
    public static final String  PAY_NUTSVALUE= "PAY_NUTSVALUE";
    public static final String  PAY_TRANSACTIONID= "PAY_TRANSACTIONID";
    public static final String  PAY_GOOGLE= "PAY_GOOGLE";
    public static final String  PAY_NUTS= "PAY_NUTS";
    /**
     * NutsFaceBookSupport passes four of these to setTAG before it starts NutsFacebookActivity:
     * INVITE, INVITE_DATA, SHARE and SHARE_PHOTO.
     */
    public static final String NUTS_FACEBOOK_INVITE = "NUTS_FACEBOOK_INVITE";
    public static final String NUTS_FACEBOOK_INVITE_DATA = "NUTS_FACEBOOK_INVITE_DATA";
    public static final String NUTS_FACEBOOK_RESULT = "NUTS_FACEBOOK_RESULT";
    public static final String NUTS_FACEBOOK_SHARE = "NUTS_FACEBOOK_SHARE";
    public static final String NUTS_FACEBOOK_INVITE_NUM = "NUTS_FACEBOOK_INVITE_NUM";
    public static final String NUTS_FACEBOOK_SHARE_PHOTO = "NUTS_FACEBOOK_SHARE_PHOTO";
    /**
     * Not final, and it starts out holding the same string as FACEBOOKCOUNT. An assignment
     * elsewhere can change it while FACEBOOKCOUNT stays fixed.
     */
    public static String TAGTest = FACEBOOKCOUNT;// 全局配置
    public static String monthCard = "monthCard";// 全局配置
    public static final String NutsConfigCheck = "NutsConfigCheck";// 全局配置
    /**
     * Has no initializer, so by Java defaults it starts as false. FacebookInviteBack likewise
     * starts as null.
     */
    public static boolean SettingTAG;// 全局配置
    public static final String Nuts_Pay_Success = "Nuts_Pay_Success";// 全局配置
    public static String NUTS_ISLOGOGINACTIVITY= "NUTS_ISLOGOGINACTIVITY";// 全局配置
    public static String FacebookInviteBack;// 全局配置
    /**
     * Status codes are negative and distinct. They are not contiguous: -17 is followed by -21, and
     * -41 sits between -26 and -27. Compare against the named constants, not against numeric
     * ranges.
     */
    public static final int status_account_exist = -1; //账号已存在
    public static final int status_account_do_not_exist = -2;//账号不存在
    public static final int status_password_error = -3;//密码错误
    public static final int status_email_exist = -4;//邮箱已存在
    public static final int status_parameter_error = -5;//参数错误
    public static final int status_ticket_invalid = -6;//ticket无效，非法
    public static final int status_verify_invalid = -7;//验证码无效或过期
    public static final int status_account_bound = -8;//账号已被绑定
    public static final int status_game_invalid = -9;//game无效
    public static final int status_user_frozen = -10;//用户已经被冻结
    public static final int status_account_error = -11;//账号错误
    public static final int status_email_not_fixed = -12;//邮箱尚未验证
    public static final int status_token_invalid = -13;//token非法
    public static final int status_email_format_invalid = -14;//邮箱格式不合法
    public static final int status_account_format_invalid = -15;//账号格式非法
    public static final int status_passwd_format_invalid = -16;//密码格式非法
    public static final int status_server_invalid = -17;//服务器无效
    public static final int status_pay_fail = -21;//支付失败
    public static final int status_pay_balance_not_enough = -22;//余额不足
    public static final int status_pay_save_to_balance = -23;//money转余额失败
    public static final int status_pay_balance_plus_deposit_not_enough = -24;//扣钱过程中money+balance小于disposit
    public static final int status_deal_balance_fail = -25;//交易失败
    public static final int status_production_do_not_exist = -26;//商品不存在
    public static final int status_email_not_exist = -41;//邮箱不存在
    public static final int status_card_used = -27;//月卡-27,被人使用了（商品数量）
    public static final int status_card_or_pass_invalid = -28;//卡号错误或密码错误
    /**
     * The only positive result code among these, set against the negative error codes above.
     */
    public static final int SuccessCode = 1;// 支付成功
    public static final int ToastShowAll = 10000;
    /**
     * These booleans hold the values shown only when the class loads; after that they keep the
     * last value any class assigned.
     */
    public static boolean isBind = false;//是否绑定
    public static boolean isNUtsPayOnSucess = false;
    public static boolean islogin = false;// 是否登陆
    public static boolean isLoginShow = false;
    public static boolean switchAccount = false;// 是否是切换
    public static boolean isSwitchAccout = false;
    public static boolean isDebug = false;// 是否是调试界面
    public static boolean isSetting = false;// 顶部状态栏切换
    public static boolean isRegDes = false;// 游客切换注册界面诶两个界面
    public static boolean FragmentTAG = false;// 顶部状态栏切换
    public static boolean isNUtsBindFacebook = false;
    /**
     * The three language flags start with only EN set to true.
     */
    public static boolean loginWithEN = true;// 登陆显示语言
    public static boolean loginWithAR = false;
    public static boolean loginWithVI = false;
    public static boolean isGooglePay = false;//是否是google支付

}
