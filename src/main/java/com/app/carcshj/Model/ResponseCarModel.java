/*
 * Holds a list of CarModel entries beside a separate list of name strings, both null until
 * assigned.
 */
package com.app.carcshj.Model;

import java.util.List;

public class ResponseCarModel {
    public List<CarModel> cars;
    public List<String> names;
}
