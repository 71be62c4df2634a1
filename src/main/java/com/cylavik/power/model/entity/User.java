package com.cylavik.power.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Account and ServiceCompanies are Serializable as well, since every nested object must be for a
 * User to serialize.
 */
public class User implements Serializable {

    public Account account;
    @JSONField(name = "user_id")
    public String userId;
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
        public String newCompany_id;
        @JSONField(name = "company_name")
        public String companyName;

    }

    public static class ServiceCompanies implements Serializable {
        public String id;
        public String name;
    }
}
