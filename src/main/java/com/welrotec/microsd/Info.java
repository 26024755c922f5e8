package com.welrotec.microsd;

/**
 * Gathers libraries general information. These attributes gather together
 * attributes that apply to all classes and the whole set of implemented
 * classes.
 * 
 */
public class Info {

    /** The version of the current Java API */
    public static final String VERSION = "3.0.4";
    /** The name of the Java API */
    public static final String NAME = "Welrotec MicroSD Library";
}
