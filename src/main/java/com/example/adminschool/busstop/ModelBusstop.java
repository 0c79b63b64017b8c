/*
 * Mutable record of one bus stop as returned by the list endpoint: its id, bus id, stop name and
 * rate, all kept as strings exactly as the JSON gave them. BusstopActivity builds these and
 * BusstopHelper reads them into rows.
 */
package com.example.adminschool.busstop;

public class ModelBusstop {
    private String id, bus_id, stop_name, rate;

    public ModelBusstop(String id, String bus_id, String stop_name, String rate) {
        this.id = id;
        this.bus_id = bus_id;
        this.stop_name = stop_name;
        this.rate = rate;
    }

    public String getBus_id() {
        return bus_id;
    }

    public String getId() {
        return id;
    }

    public String getRate() {
        return rate;
    }

    public String getStop_name() {
        return stop_name;
    }

    public void setBus_id(String bus_id) {
        this.bus_id = bus_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setStop_name(String stop_name) {
        this.stop_name = stop_name;
    }
}
