/*
 * Holds ten string fields, the same as CarModel minus its name and time.
 */
package com.app.carcshj.Model;

public class SearchCarModel {
    public String brand;
    public String brief;
    public String head;
    public String id;
    public String license;
    public String mileage;
    public String motor;
    public String payment;
    public String price;
    public String volume;

}
