/*
 * Address record with getters for every field but setters only for name, phone and address, so id
 * and city can be set only by reflection when the record is parsed.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity.home.bean;

/**
 * One delivery address of the user, from AddressList: its id, the receiver's name and phone, the
 * city and the street address.
 */
public class SiteListBean {

    private String id;
    private String name;
    private String phone;
    /**
     * City has no setter; SiteListAdapter prints it directly in front of the street address.
     */
    private String city;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
