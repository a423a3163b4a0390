/*
 * Holds one user's profile and builds it from a server JSON object. parse reads each field through
 * JsonUtils by key and copies it in with setters, and the rest of the app reads it back through
 * getters. clear resets the same object in place for reuse, and toString prints every field for
 * logging. Address, bloodtype and email have no setter or getter, so only clear and toString touch
 * them, and updatets has a setter but no getter.
 */
package com.draralor.brasphone.model;

import com.draralor.brasphone.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户信息
 * 
 */
public class AccountResult implements Serializable {
    
    /**
     * 账户
     */
    private String account;
    
    /**
     * 个人信息id
     */
    private long pid;
    
    /**
     * 地址
     */
    private String address;
    
    /**
     * 性别
     */
    private int sex;
    
    /**
     * 生日
     */
    private long birthdate;

    /**
     * 身高
     */
    private int height;
    
    /**
     * 血型
     */
    private String bloodtype;
    
    /**
     * 体重
     */
    private String weight;
    
    /**
     * 姓
     */
    private String surname;
    
    /**
     *名
     */
    private String firstname;
   
    /**
     * 后台更新时间
     */
    private long updatets;
    
    /**
     *手机 
     */
    private String phone;
    
    /**
     * 邮箱
     */
    private String email;

    /**
     * Only a null object returns null; an empty object still yields a record with empty or zero
     * values. Address, bloodtype and email are not read here, so they stay null after parsing.
     * The login name is the phone number, so it fills phone as well.
     */
    public static AccountResult parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        String surname = JsonUtils.getString(obj, "surname");
        String firstname = JsonUtils.getString(obj, "firstname");
        // The key read here is loginname, not account, so a rename on either side breaks this
        // mapping.
        String account = JsonUtils.getString(obj, "loginname");
        // birthdate, pid and updatets are read as long, sex and height as int, and weight as a
        // string, so changing a field's type also means switching to the matching JsonUtils
        // getter.
        long birthdate = JsonUtils.getLong(obj, "birthdate");
        int sex = JsonUtils.getInt(obj, "sex");
        String weight = JsonUtils.getString(obj, "weight");
        int height = JsonUtils.getInt(obj, "height");
        long pid = JsonUtils.getLong(obj, "pid");
        long updatets = JsonUtils.getLong( obj, "updatets");
        
        // Fields are filled through setters except phone, which has no setter and is assigned
        // directly.
        AccountResult ur = new AccountResult();
        ur.setAccount(account);
        ur.phone = account;
        ur.setSurname(surname);
        ur.setFirstname(firstname);
        ur.setBirthdate(birthdate);
        ur.setSex(sex);
        ur.setWeight(weight);
        ur.setHeight(height);
        ur.setPid(pid);
        ur.setUpdatets(updatets);

        return ur;
    }

    public String getAccount() {
        return account;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAccount(String name) {
        this.account = name;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getSex() {
        return sex;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSurname() {
        return surname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setUpdatets(long updatets) {
        this.updatets = updatets;
    }

    public long getPid() {
        return pid;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * 清除数据
     * 
     */
    public void clear() {
        // Strings are reset to empty strings, not null, so after clear the fields that parse
        // leaves null (address, bloodtype, email) read as "" instead.
        this.account = "";
        this.surname = "";
        this.firstname = "";
        this.address = "";
        this.bloodtype = "";
        this.birthdate = 0;
        // The char literal 'm' widens to its code 109, so sex holds 109 after clear while every
        // other number resets to 0.
        this.sex = 'm';
        this.weight = "";
        this.height = 0;
        this.phone = "";
        this.email = "";
        this.pid = 0;
        this.updatets = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The printed prefix is UserInfo rather than the class name, so log searches must use that
        // label; weight is printed without quotes, unlike the other strings.
        return "UserInfo{" + "account='" + account + '\'' + ", pid=" + pid + ", address='" + address
                + '\'' + ", sex=" + sex + ", birthdate=" + birthdate + ", height=" + height
                + ", bloodtype='" + bloodtype + '\'' + ", weight=" + weight + ", surname='"
                + surname + '\'' + ", firstname='" + firstname + '\'' + ", updatets=" + updatets
                + ", phone='" + phone + '\'' + ", email='" + email + '\'' +  '}';
    }
}
