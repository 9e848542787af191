/*
 * Plain holder pairing a string id with a name, with no behavior.
 */
package com.app.carcshj.Model;

public class WarrantSellerModel {
    public String id;
    public String name;
}
