package com.cylavik.power.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The logged-in user as the gateway's login answers it (fastjson names) and as MyApplication keeps
 * it (Gson, field names). Account and ServiceCompanies are Serializable as well, since every nested
 * object must be for a UserInfo to serialize.
 */
public class UserInfo implements Serializable {

    public Account account;
    @JSONField(name = "user_id")
    public String userId;
    public String token;
    @JSONField(name = "service_companies")
    public ArrayList<ServiceCompanies> companies;

    public static class Account implements Serializable {
        public String token;
        public String phone;
        @JSONField(name = "user_id")
        public String userId;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "company_id")
        public String companyId;
        @JSONField(name = "new_user_id")
        public String newUserId;
        /**
         * Maps the new_company_id key despite the mixed-case field name.
         */
        @JSONField(name = "new_company_id")
        public int newCompany_id;
        @JSONField(name = "company_name")
        public String companyName;

        public String getName() {
            return name;
        }

        public String getToken() {
            return token;
        }

        public String getNew_user_id() {
            return newUserId;
        }

        public int getNew_company_id() {
            return newCompany_id;
        }

        public String getCompany_name() {
            return companyName;
        }

    }

    public Account getAccount() {
        return account;
    }

    public String getUser_id() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public static class ServiceCompanies implements Serializable {
        public String id;
        public String name;
    }
}
