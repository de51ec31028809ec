package com.mikelau.croperino;

/** Stand-in for Croperino's settings: the name of the next photo's file. */
public class CroperinoConfig {
    public static String sImageName = "photo";
}
