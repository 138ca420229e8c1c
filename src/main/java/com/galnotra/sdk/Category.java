/*
 * Holds one FAQ category: identifying strings fixed at construction plus mutable visibility, rank,
 * enabled flag and item list. Static helpers look a category up in CategoryStore by id for callers
 * holding only the id. Items may start null, in which case getItems fetches them from
 * CategoryStore by faqId on first use.
 */
package com.galnotra.sdk;

import java.util.List;

public final class Category {

  public int visibility;
  public int rank;

  public final String faqId;
  public final String author;
  public final String title;
  public final String language;
  public final String url;
  public final String searchText;
  public boolean enabled;

  public List<CategoryItem> items;

  Category(String title, String faqId, String language, String url, String searchText, String categoryAuthor, int visibility, List<CategoryItem> items, int rank, boolean enabled) {
    this.title = title;
    this.faqId = faqId;
    this.language = language;
    this.url = url;
    this.searchText = searchText;
    this.author = categoryAuthor;
    this.visibility = visibility;
    this.items = items;
    this.rank = rank;
    this.enabled = enabled;
  }

  public static String getTitleById(String categoryId) {
    Category category = CategoryStore.findCategory(categoryId);
    // An unknown id yields an empty title rather than null, so callers can display the result
    // directly.
    return category != null ? category.title : "";
  }

  public static boolean isHiddenById(String categoryId) {
    // The hidden check applies only when the "san" entry in ConfigFlags is true; otherwise every
    // id counts as visible. The cast and unboxing need that entry to be a non-null Boolean.
    if (!(Boolean) ConfigFlags.flags.get("san")) {
      return false;
    }
    Category category = CategoryStore.findCategory(categoryId);
    // With the flag on, an id is hidden only when its category exists and is disabled; unknown ids
    // count as not hidden.
    return category != null && !category.enabled;
  }

  public final String getTitle() {
    return title;
  }

  public final String getFaqId() {
    return faqId;
  }

  public final String getLanguage() {
    return language;
  }

  public final String getUrl() {
    return url;
  }

  public final String getAuthor() {
    return author;
  }

  public final String getSearchText() {
    return searchText;
  }

  public final int getVisibility() {
    return visibility;
  }

  public final int getRank() {
    return rank;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void markVisible(int categoryId) {
    visibility = 1;
  }

  public final void clearRank(int categoryId) {
    rank = -1;
  }

  public final List<CategoryItem> getItems() {
    // A null list is replaced by the store's items for this faqId and kept, so later calls reuse
    // it.
    if (items == null) {
      items = CategoryStore.findItems(faqId);
    }
    return items;
  }

  public final void setItems(List<CategoryItem> items) {
    this.items = items;
  }

  @Override
  public final boolean equals(Object object) {
    if (!(object instanceof Category)) {
      return false;
    }
    Category category = (Category) object;
    // Compares every field and calls getItems on both sides, so an equality check can trigger a
    // store load; a null string field on this side throws NullPointerException.
    return title.equals(category.title) &&
           faqId.equals(category.faqId) &&
           language.equals(category.language) &&
           url.equals(category.url) &&
           searchText.equals(category.searchText) &&
           author.equals(category.author) &&
            visibility == category.visibility &&
            rank == category.rank &&
            getItems().equals(category.getItems()) &&
            enabled == category.enabled;
  }
}
