/*
 * A Serializable login record for one user, mapped by the Table and Column annotations to the
 * "userconfig" table, with id as the key. Its fields are public and also have getters and setters,
 * so callers can use either path. Neither path checks values.
 */
package com.weltario.play.bean;

import com.weltario.play.db.annotation.Column;
import com.weltario.play.db.annotation.Table;

import java.io.Serializable;

@Table(name = "userconfig")
public class UserConfig implements Serializable {
    @Column
    public String emial;
    /**
     * The String key column; userID below is a separate int field.
     */
    @Column(id = true)
    public String id;
    @Column
    public String username;
    @Column
    public String userpw;
    /**
     * Starts at 0 on a new object, because an int cannot be null.
     */
    @Column
    public int userID;
    @Column
    public String ticket;
    @Column
    public String userType;
    @Column
    public String GetPw;
    @Column
    public String logingTypeInfo;
    /**
     * Three String fields for the Nuts, Facebook and guest logins, each stored in its own column.
     */
    @Column
    public String NutsLogin;
    @Column
    public String FacebookLogin;
    @Column
    public String GuestLogin;
    /**
     * Starts false. It is read through isLogout() and written through setLogout, following the
     * bean naming for booleans.
     */
    @Column
    public boolean isLogout;
    @Column
    public String token;
    public String getNutsLogin() {
        return NutsLogin;
    }

    public void setNutsLogin(String nutsLogin) {
        NutsLogin = nutsLogin;
    }

    public String getFacebookLogin() {
        return FacebookLogin;
    }

    public void setFacebookLogin(String facebookLogin) {
        FacebookLogin = facebookLogin;
    }

    public String getGuestLogin() {
        return GuestLogin;
    }

    public void setGuestLogin(String guestLogin) {
        GuestLogin = guestLogin;
    }

    public boolean isLogout() {
        return isLogout;
    }

    public void setLogout(boolean logout) {
        isLogout = logout;
    }

    public String getLogingTypeInfo() {
        return logingTypeInfo;
    }

    public void setLogingTypeInfo(String logingTypeInfo) {
        this.logingTypeInfo = logingTypeInfo;
    }

    public String getGetPw() {
        return GetPw;
    }

    public void setGetPw(String getPw) {
        GetPw = getPw;
    }

    public String getEmial() {
        return emial;
    }

    public void setEmial(String emial) {
        this.emial = emial;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpw() {
        return userpw;
    }

    public void setUserpw(String userpw) {
        this.userpw = userpw;
    }

    /**
     * Prints every field except userpw, which shows *** when set and null when not, so the
     * password itself never appears in this output.
     */
    @Override
    public String toString() {
        return "UserConfig{" +
                "emial='" + emial + '\'' +
                ", id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", userpw='" + (userpw == null ? null : "***") + '\'' +
                ", userID=" + userID +
                ", ticket='" + ticket + '\'' +
                ", userType='" + userType + '\'' +
                ", GetPw='" + GetPw + '\'' +
                ", logingTypeInfo='" + logingTypeInfo + '\'' +
                ", NutsLogin='" + NutsLogin + '\'' +
                ", FacebookLogin='" + FacebookLogin + '\'' +
                ", GuestLogin='" + GuestLogin + '\'' +
                ", isLogout=" + isLogout +
                ", token='" + token + '\'' +
                '}';
    }
}
