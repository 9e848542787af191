/*
 * Holds four string fields plus a list of shape strings that stays null until assigned.
 */
package com.app.carcshj.Model;

import java.util.List;

public class SellerModel {
    public String id;
    public String name;
    public String img;
    public String year;
    public List<String> shape;
}
