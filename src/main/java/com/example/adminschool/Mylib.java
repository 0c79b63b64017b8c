package com.example.adminschool;

//the app's helper library; ClaimbillActivity holds one and calls nothing on it yet
public class Mylib {
}
