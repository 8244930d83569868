/*
 * Holds the app's author, website, contact e-mail and package name as public, mutable static
 * strings.
 */
package com.pelvovo.konumalarmi;

public class AppInfo {

    public static String author = "Deniz Kaya";
    public static String website = "appmaker.example";
    public static String email = "info@appmaker.example";
    public static String packageName = "com.pelvovo.konumalarmi";
}
