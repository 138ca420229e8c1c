package com.galnotra.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Helpshift's FAQ section store (a renamed Helpshift internal); no FAQs are fetched here, so it is empty. */
public final class CategoryStore {
    public static Category findCategory(String categoryId) {
        return null;
    }

    public static List<CategoryItem> findItems(String categoryId) {
        return new ArrayList<>();
    }
}
