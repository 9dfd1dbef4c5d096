/*
 * Row of the user table, built from a registration result or a login result. The password column
 * holds the EncryptUtils-encoded form: setPassword encodes on write and getPassword decodes on
 * read. On failure, the setter leaves the field unchanged and the getter returns null.
 * loginAccount has no @Column and is not persisted.
 */
package com.alderen.ubtechedu.core.db.bean;

import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.bean.UserLoginBean;
import com.alderen.ubtechedu.core.webapi.bean.RegisterBean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "user")
public class User {

    public static final String LOCAL_PART_FILE = "local";

    public static final String LOCAL_USER_ID = "local";

    @Column(name = "id", isId = true)
    public String userId;

    /**
     * 唯一ID
     */
    @Column(name = "only_id")
    public String userOnlyId;
    public String loginAccount;

    @Column(name = "nick_name")
    public String nickName;

    @Column(name = "user_name")
    public String userName;

    @Column(name = "country")
    public String country;

    @Column(name = "gender")
    public String gender;

    @Column(name = "email")
    public String email;

    @Column(name = "phone_number")
    public String phone;

    @Column(name = "country_code")
    public String countryCode;

    @Column(name = "portrait")
    public String userImage;

    /**
     * Private so that it is only reached through the encoding setter and decoding getter.
     */
    @Column(name = "password")
    private String password;

    @Column(name = "token")
    public String token;

    @Column(name = "register_type")
    public int type;

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setPassword(String password) {
        try {
            // If encoding throws, the previous stored value is kept and the error is only printed.
            this.password = EncryptUtils.encode(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPassword() {
        String pwd = null;
        try {
            // Returns null if decoding throws.
            pwd = EncryptUtils.decode(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pwd;
    }

    public User() {

    }

    public User(RegisterBean bean) {
        this.token = bean.getToken();
        this.email = bean.getUserEmail();
        this.phone = bean.getUserPhone();
        this.userImage = bean.getUserImage();
        // Appending "" turns the id into the String that the id column needs; for example, 42
        // becomes "42".
        this.userId = bean.getUserId() + "";
        this.userOnlyId = bean.getUserOnlyId();
        this.type = bean.getType();
        this.countryCode = bean.countryCode;
        this.userName = bean.getUserName();
        this.gender = bean.getUserGender();
        this.nickName = bean.getNickName();
        this.country = bean.getCountry();
    }

    /**
     * Unlike the RegisterBean constructor, this one does not copy country, so it stays null.
     */
    public User(UserLoginBean.ModelsBean userBean) {
        this.token = userBean.getToken();
        this.email = userBean.getUserEmail();
        this.phone = userBean.getUserPhone();
        this.userImage = userBean.getUserImage();
        this.userId = userBean.getUserId() + "";
        this.userOnlyId = userBean.getUserOnlyId();
        this.type = userBean.getType();
        this.countryCode = userBean.getCountryCode();
        this.userName = userBean.getUserName();
        this.gender = userBean.getUserGender();
        this.nickName = userBean.getNickName();
    }

}
