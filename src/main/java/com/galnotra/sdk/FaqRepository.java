/*
 * Declares FAQ storage operations: counting by section and enabled state, query search and
 * filtering, saving, deleting and fetching by publish id, and listing by section or tag.
 */
package com.galnotra.sdk;

import com.helpshift.support.Faq;

import java.util.List;

public interface FaqRepository {

  int countFaqs(String sectionPublishId, Boolean enabled);

  List<Faq> searchFaqs(String sectionTitle, SearchQuery query);

  List<Faq> filterFaqs(List<Faq> items, SearchQuery query);

  void saveFaq(Faq item);

  void deleteFaq(String publishId);

  Faq getFaqById(String publishId);

  List<Faq> getFaqsBySection(String sectionTitle);

  List<Faq> getFaqsByTag(String tag);
}
