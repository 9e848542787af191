/*
 * Plain data holder of six public string fields, with no behavior or validation.
 */
package com.app.carcshj.Model;

public class ProtectModel {
    public String img;
    public String id;
    public String name;
    public String year;
    public String phone;
    public String uphone;
}
