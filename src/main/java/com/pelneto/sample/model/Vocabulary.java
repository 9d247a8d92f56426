package com.pelneto.sample.model;

/**
 * A word with what GenerateInfoVocabulary takes from its dictionary page.
 */
public class Vocabulary {
    public String name;
    public String data;
    public String mean;
    public String example1;
    public String mean_exmaple1;
}
