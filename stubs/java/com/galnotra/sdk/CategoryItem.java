package com.galnotra.sdk;

/** Stand-in for Helpshift's FAQ item of a section (a renamed Helpshift internal); used as a type only. */
public class CategoryItem {
}
