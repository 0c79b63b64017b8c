package com.example.adminschool;

/**
 * URL constants elsewhere copy this value when their class loads.
 */
public class Server {
    //base URL of the school's server (ends with "/"): a setting, pointed at this machine;
    //set it to the school's server before building the app for a device
    public static final String[] project_server = {"http://127.0.0.1:8088/"};
}
