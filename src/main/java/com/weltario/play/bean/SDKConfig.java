/*
 * Entity the Dao maps to a table, with one column per @Column field under the field's own name and
 * id as the primary key. It keeps the app id, key and language, a guest count, a token and another
 * key string. Writing an instance with a stored id overwrites every column of that row, including
 * ones left null.
 */
package com.weltario.play.bean;

import com.weltario.play.db.annotation.Column;
import com.weltario.play.db.annotation.Table;

import java.io.Serializable;

/**
 * Stored in the "sdkconfig" table; only row "1" is used.
 */
@Table(name = "sdkconfig")
public class SDKConfig implements Serializable {
    @Column(id = true)
    private String id;
    @Column
    private String app_id;
    @Column
    private String app_key;
    @Column
    private String app_language;
    /**
     * The column name follows this spelling; renaming the field would start a fresh column and
     * orphan the stored count.
     */
    @Column
    private int guest_cuont;
    /**
     * A null token is written as SQL NULL and comes back as null.
     */
    @Column
    private String token;
    /**
     * A column added after the table existed gets ALTER TABLE from Dao, and older rows read it as
     * null.
     */
    @Column
    private String appsFlyerKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_language() {
        return app_language;
    }

    public void setApp_language(String app_language) {
        this.app_language = app_language;
    }

    public int getGuest_cuont() {
        return guest_cuont;
    }

    public void setGuest_cuont(int guest_cuont) {
        this.guest_cuont = guest_cuont;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public void setAppsFlyerKey(String appsFlyerKey) {
        this.appsFlyerKey = appsFlyerKey;
    }
}
