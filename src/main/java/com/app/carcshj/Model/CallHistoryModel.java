/*
 * Plain data holder of four public string fields, with no behavior or validation.
 */
package com.app.carcshj.Model;

public class CallHistoryModel {
    public String uphone;
    public String time;
    public String brand;
    public String brief;
}
