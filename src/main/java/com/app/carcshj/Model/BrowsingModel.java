/*
 * Plain data holder pairing a name with a time, both stored as strings.
 */
package com.app.carcshj.Model;

public class BrowsingModel {
    public String name;
    public String time;
}
