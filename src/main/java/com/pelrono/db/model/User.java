/*
 * Entity for the stored user: a login token, phone, user name, company, group code, plate number
 * and vehicle id. UserDao maps each field to a column of the USER table in declaration order and
 * sets the id after an insert.
 */
package com.pelrono.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class User {
    /**
     * Null until the entity is inserted; the database then assigns it.
     */
    @Id(autoincrement = true)
    private Long id;
    private String token;
    private String phone;
    private String userName;
    private String company;
    /**
     * A primitive long, so an unset group code is stored as 0 and the column is never NULL.
     */
    private long groupCode;
    private String plateNo;
    private String vehicleId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(long groupCode) {
        this.groupCode = groupCode;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
