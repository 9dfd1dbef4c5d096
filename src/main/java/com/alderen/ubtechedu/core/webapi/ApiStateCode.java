/*
 * Maps server reply code strings to a string-resource ID for user-facing text and a descriptive
 * meaning. A resID of -1 marks constants with no resource text.
 */
package com.alderen.ubtechedu.core.webapi;

import com.alderen.ubtechedu.R;

/**服务器通讯返回的状态码*/
public enum ApiStateCode {

    CODE_SUCCESS_0000("0000",-1,"成功"),
    CODE_FAILED_9999("9999",R.string.tips_request_failed,"失败(找回密码时)"),

    //服务器返回来的异常
    CODE_WRONG_PWD_1001("1001",R.string.username_or_pwd_wrong,"登录时密码错误"),
    CODE_user_not_activate_1005("1005",R.string.toast_login_failed,"用户未激活"),

    CODE_USER_NOT_EXIST_1006("1006",-1,"邮箱找回密码时，用户不存在"),
    CODE_USER_ALREAD_EXIST_1003("1003",-1,"注册时返回1003，邮箱或者手机号已经被人注册"),

    CODE_USER_NOT_EXIST_3001("3001",-1,"用户不存在(找/修改回密码时)"),
    CODE_OLD_PASSWORD_WRONG_4001("4001",-1,"老密码不正确(重置密码时)"),
    CODE_USER_EXIST_1111("1111",-1,"检查用户是否存在"),
    /**
     * Code strings are not unique: "1111" and "0000" each belong to two constants, so a code alone
     * does not pick one constant, and this one alone carries resID 1.
     */
    CODE_MODEL_NAME_ALREADY_EXIST_1111("1111",1,"模型名称已经存在"),
    CODE_USER_NOT_EXIST_0000("0000",-1,"检查用户是否存在"),

    //验证码状态码
    VERIFICATION_CODE_STATE_0001("0001",-1,"验证码超时"),
    VERIFICATION_CODE_STATE_0002("0002",-1,"验证码不正确"),

    //点赞
    CODE_PARISE_REPETITION("4200",-1,"取消点赞，没有吐司提示"),

    ;

    private String stateCode;//应答码

    public int getResId() {
        return resID;
    }

    private int resID;

    public String getCode() {
        return stateCode;
    }

    public String getMeaning() {
        return meaning;
    }

    private String meaning;//对应的名称

    ApiStateCode(String code,int resId, String mean) {
        this.stateCode = code;
        this.meaning = mean;
        this.resID = resId;
    }
}
