package com.example.adminschool;

//one tile of the main menu: its icon and title
public class items {
    private int image;
    private String title;

    /**
     * Both values are stored as passed, with no checks.
     */
    public items(int image, String title) {
        this.image = image;
        this.title = title;
    }
}
