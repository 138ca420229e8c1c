package com.helpshift.support;

/** Stand-in for Helpshift's FAQ model (Helpshift SDK); used as a type only. */
public class Faq {
}
