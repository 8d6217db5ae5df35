package com.obvezo.utils;

public final class Ln {
    public static void d(String message) { }
    public static void w(Throwable t) { }
}
