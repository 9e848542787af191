/*
 * Carries an int code and a message string, with no interpretation here.
 */
package com.app.carcshj.Model;

public class ResponseCommonModel {
    public int code;
    public String message;
}
