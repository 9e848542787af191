/*
 * Plain data holder for one car entry; every field, price and mileage included, is a string, so
 * numeric values stay unparsed text.
 */
package com.app.carcshj.Model;

public class CarModel {
    public String id;
    public String brand;
    public String name;
    public String motor;
    public String volume;
    public String license;
    public String mileage;
    public String price;
    public String payment;
    public String head;
    public String brief;
    public String time;
}
