/*
 * A Serializable holder for Facebook user details and for invite and share content, mapped by the
 * project's Table and Column annotations to the "facebookconfig" table. Every field is a String
 * column. The getters and setters read and write the fields with no checks, so any field may be
 * null or empty.
 */
package com.weltario.play.bean;

import com.weltario.play.db.annotation.Column;
import com.weltario.play.db.annotation.Table;

import java.io.Serializable;

@Table(name = "facebookconfig")
public class FacebookConfig implements Serializable {
    /**
     * Marked as the key column; it stays null until setId is called.
     */
    @Column(id = true)
    private String id;
    /**
     * The Facebook account's user id, name and email, each stored exactly as given.
     */
    @Column
    private String facebookUserid;
    @Column
    private String facebookName;
    @Column
    private String facebookEmail;
    /**
     * The four invite fields here and the four share fields further down are separate sets, so
     * invite content and share content can differ.
     */
    @Column
    private String facebookInviteImage;
    @Column
    private String facebookInviteDescription;
    @Column
    private String facebookInviteLink;
    @Column
    private String facebookInviteTitle;
    /**
     * TAG is an instance field with its own column, so unlike a log tag it is stored and
     * serialized with each record.
     */
    @Column
    private String TAG;
    @Column
    private String bitmapLocal;
    @Column
    private String facebookShareTitle;
    @Column
    private String facebookShareLink;
    @Column
    private String facebookShareImage;
    @Column
    private String facebookShareDescription;
    @Column
    private String requestContent;

    public String getId() {
        return id;
    }

    /**
     * Like every setter here, this replaces the value outright, keeping null and empty strings
     * apart as given.
     */
    public void setId(String id) {
        this.id = id;
    }


    public String getFacebookUserid() {
        return facebookUserid;
    }

    public void setFacebookUserid(String facebookUserid) {
        this.facebookUserid = facebookUserid;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getFacebookEmail() {
        return facebookEmail;
    }

    public void setFacebookEmail(String facebookEmail) {
        this.facebookEmail = facebookEmail;
    }

    public String getFacebookInviteImage() {
        return facebookInviteImage;
    }

    public void setFacebookInviteImage(String facebookInviteImage) {
        this.facebookInviteImage = facebookInviteImage;
    }

    public String getFacebookInviteDescription() {
        return facebookInviteDescription;
    }

    public void setFacebookInviteDescription(String facebookInviteDescription) {
        this.facebookInviteDescription = facebookInviteDescription;
    }

    public String getFacebookInviteLink() {
        return facebookInviteLink;
    }

    public void setFacebookInviteLink(String facebookInviteLink) {
        this.facebookInviteLink = facebookInviteLink;
    }

    public String getFacebookInviteTitle() {
        return facebookInviteTitle;
    }

    public void setFacebookInviteTitle(String facebookInviteTitle) {
        this.facebookInviteTitle = facebookInviteTitle;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getBitmapLocal() {
        return bitmapLocal;
    }

    public void setBitmapLocal(String bitmapLocal) {
        this.bitmapLocal = bitmapLocal;
    }

    public String getFacebookShareTitle() {
        return facebookShareTitle;
    }

    public void setFacebookShareTitle(String facebookShareTitle) {
        this.facebookShareTitle = facebookShareTitle;
    }

    public String getFacebookShareLink() {
        return facebookShareLink;
    }

    public void setFacebookShareLink(String facebookShareLink) {
        this.facebookShareLink = facebookShareLink;
    }

    public String getFacebookShareImage() {
        return facebookShareImage;
    }

    public void setFacebookShareImage(String facebookShareImage) {
        this.facebookShareImage = facebookShareImage;
    }

    public String getFacebookShareDescription() {
        return facebookShareDescription;
    }

    public void setFacebookShareDescription(String facebookShareDescription) {
        this.facebookShareDescription = facebookShareDescription;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    /**
     * Lists every field, email included; a null field prints as the word null because of string
     * concatenation.
     */
    @Override
    public String toString() {
        return "FacebookConfig{" +
                "id='" + id + '\'' +
                ", facebookUserid='" + facebookUserid + '\'' +
                ", facebookName='" + facebookName + '\'' +
                ", facebookEmail='" + facebookEmail + '\'' +
                ", facebookInviteImage='" + facebookInviteImage + '\'' +
                ", facebookInviteDescription='" + facebookInviteDescription + '\'' +
                ", facebookInviteLink='" + facebookInviteLink + '\'' +
                ", facebookInviteTitle='" + facebookInviteTitle + '\'' +
                ", TAG='" + TAG + '\'' +
                ", bitmapLocal='" + bitmapLocal + '\'' +
                ", facebookShareTitle='" + facebookShareTitle + '\'' +
                ", facebookShareLink='" + facebookShareLink + '\'' +
                ", facebookShareImage='" + facebookShareImage + '\'' +
                ", facebookShareDescription='" + facebookShareDescription + '\'' +
                ", requestContent='" + requestContent + '\'' +
                '}';
    }
}
