package com.pelneto.sample.model;

/**
 * One lesson as the lesson tasks read it from the web service.
 */
public class Lesson {
    public int id;
    public String name;
    public String author;
    public String content;
    public String sound;
}
