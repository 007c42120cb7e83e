/*
 * Holds one event to send: action id, machine id, time as a long, action name, user id and extra
 * data. It has only setters, so its values are read back by reflection during serialization; unset
 * strings stay null and numbers 0.
 */
package com.weltario.play.bean;

/**
 * 打点数据，Gson 序列化后作为 data 发送，字段名就是 JSON 键。
 */
public class TrackingBean {
    private String actionId;
    private String machineId;
    private long time;
    private String action;
    private int userid;
    private String trackData;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }
}
