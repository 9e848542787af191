/*
 * Plain data holder of six public string fields, the type among them kept as text.
 */
package com.app.carcshj.Model;

public class MessageModel {
    public String id;
    public String name;
    public String img;
    public String text;
    public String time;
    public String type;
}
