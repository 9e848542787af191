/*
 * Pairs a name string with an img value that, unlike its sibling models, is an int.
 */
package com.app.carcshj.Model;

public class PublishCarModel {
    public String name;
    public int img;
}
