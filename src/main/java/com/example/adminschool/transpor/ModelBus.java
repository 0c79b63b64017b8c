/*
 * Immutable holder of a bus's id and name, both kept as strings set once in the constructor.
 */
package com.example.adminschool.transpor;

public class ModelBus {
    private String id, bus_name;

    public ModelBus(String id, String bus_name) {
        this.id = id;
        this.bus_name = bus_name;
    }

    public String getId() {
        return id;
    }

    public String getBus_name() {
        return bus_name;
    }
}
