/*
 * Entity that the Dao maps to a table: each @Column field becomes a column of the same name, with
 * id as the primary key. Saving an instance whose id is already stored replaces that row, so at
 * most one stored order exists per id. Only String and int fields appear, matching the types Dao
 * supports.
 */
package com.weltario.play.bean;

import com.weltario.play.db.annotation.Column;
import com.weltario.play.db.annotation.Table;

import java.io.Serializable;

/**
 * Stored in the "payconfig" table; only row "1" is used, it holds the order being paid.
 */
@Table(name = "payconfig")
public class PayConfig implements Serializable {
    /**
     * A String id, so lookups and replacement compare this text exactly.
     */
    @Column(id = true)
    private String id;
    /**
     * The column takes the field's spelling; renaming the field makes Dao add a new empty column
     * and leave stored values in the old one.
     */
    @Column
    private int blance;
    @Column
    private int price;
    @Column
    private String gameExt;
    @Column
    private String referenceId;
    @Column
    private String serviceId;
    /**
     * Stored as NULL when unset, and read back as null.
     */
    @Column
    private String ticket;
    @Column
    private String orderid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBlance() {
        return blance;
    }

    public void setBlance(int blance) {
        this.blance = blance;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getGameExt() {
        return gameExt;
    }

    public void setGameExt(String gameExt) {
        this.gameExt = gameExt;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
