/*
 * Holds the campaign list shown to the user and the pending-delete state behind it. allCampaigns
 * is loaded from storage for the current user, and visibleCampaigns is either that same list
 * object or a new filtered list built by search. Removing a campaign moves it into
 * selectedCampaign along with its old index. discardSelected commits the removal with a storage
 * deactivate and a REMOVE event, while undoRemove puts the campaign back. Most list changes commit
 * a pending removal first. The inactive flag, set by suspend and cleared by resume, keeps
 * campaigns added in between out of the visible list.
 */
package com.galnotra.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * this class will maintain intermediate state of campaign list while undergoing modifications such as
 * delete, search and sync.
 */
public final class CampaignListManager implements IssueListener {
    /**
     * Set by suspend. It stops storage updates from replacing the visible list, and it makes
     * discardSelected also drop the campaign from allCampaigns.
     */
    public boolean inactive = false;
    public CampaignStorage storage;

    public List<Campaign> visibleCampaigns;

    public List<Campaign> allCampaigns;

    public Campaign selectedCampaign;

    /**
     * Position the pending campaign had in visibleCampaigns; undoRemove reinserts it there.
     */
    public int selectedIndex;

    public CampaignListener listener;

    public CampaignListManager(CampaignStorage storage) {
        this.storage = storage;
        allCampaigns = storage.getCampaigns(SdkContext.SdkContextHolder.get().config.identity.userId);
        // Both fields point to one list here, so removals from the visible list also change
        // allCampaigns until search assigns a filtered copy.
        visibleCampaigns = allCampaigns;
    }

    public int getCount() {
        return visibleCampaigns != null ? visibleCampaigns.size() : 0;
    }

    /**
     * Removes only the first campaign with this id and records it as pending. It returns false for
     * an empty id, a null list or no match, and leaves the pending state untouched in those cases.
     */
    private boolean removeFromVisible(String id) {
        if (!TextUtils.isEmpty(id) && visibleCampaigns != null) {
            Iterator<Campaign> itr = visibleCampaigns.iterator();
            Campaign bundle = null;

            while (itr.hasNext()) {
                Campaign ca = itr.next();

                if (ca.getId().equals(id)) {
                    bundle = ca;
                    break;
                }
            }
            if (bundle != null) {
                selectedIndex = visibleCampaigns.indexOf(bundle);
                selectedCampaign = bundle;
                visibleCampaigns.remove(bundle);
                CampaignTracker.track(id, 1);
                return true;
            }
        }
        return false;
    }

    public Campaign getCampaign(int index) {
        if (visibleCampaigns != null && index < visibleCampaigns.size() && index >= 0) {
            return visibleCampaigns.get(index);
        }
        return null;
    }

    public void register() {
        storage.register(this);
    }

    public void unregister() {
        storage.unregister(this);
    }

    public void undoRemove() {
        if (selectedCampaign != null) {
            // selectedIndex must still lie within 0..size; if the list shrank since the removal,
            // add throws.
            visibleCampaigns.add(selectedIndex, selectedCampaign);
            selectedCampaign = null;
        }
    }

    public void setListener(CampaignListener listener) {
        this.listener = listener;
    }

    public void suspend() {
        if (selectedCampaign != null) {
            discardSelected();
        }
        inactive = true;
    }

    public void cancelPending() {
        discardSelected();
    }

    /**
     * Commits any pending removal, then reloads from storage, which also drops any search filter.
     */
    public void resume() {
        inactive = false;
        if (selectedCampaign != null) {
            discardSelected();
        }
        allCampaigns = storage.getCampaigns(SdkContext.SdkContextHolder.get().config.identity.userId);
        visibleCampaigns = allCampaigns;
    }


    /**
     * Storage is updated even when the campaign is not visible. The in-memory read flag and the
     * MARK_READ event follow only for a visible match.
     */
    public void markAsRead(String id) {
        if (!TextUtils.isEmpty(id)) {
            storage.markRead(id);
            if(visibleCampaigns != null) {
                for (Campaign bundle : visibleCampaigns) {
                    if (bundle.getId().equals(id)) {
                        bundle.setRead(true);
                        SdkContext.SdkContextHolder.get().analytics.track(AnalyticsEvent.EventType.MARK_READ, bundle.getId(), false);
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onCampaignSeen(String id) {

        if (!TextUtils.isEmpty(id) && visibleCampaigns != null) {

            Iterator<Campaign> itr = visibleCampaigns.iterator();

            Campaign campaign;

            while (itr.hasNext()) {
                campaign =  itr.next();
                if (campaign.getId().equals(id)) {
                    campaign.setSeen(true);
                    if (listener != null) {
                        listener.campaignMarkedAsSeen();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onCampaignAdded(Campaign campaign) {
        // Reloads using the added campaign's group id; while inactive, the new list is kept in
        // allCampaigns only.
        allCampaigns = storage.getCampaigns(campaign.getGroupId());

        if (!inactive) {
            visibleCampaigns = allCampaigns;
        }
        if (listener != null) {
            listener.campaignAdded();
        }
    }

    @Override
    public void onIconDownloaded(String id) {
        if(allCampaigns != null) {
            // The index counts every campaign visited, so it names the match only when contains is
            // true. A found campaign is replaced with a fresh copy from storage, and the listener
            // is told even when nothing matched.
            int index = -1;
            boolean contains = false;
            for (Campaign bundle : allCampaigns) {
                index++;
                if (bundle.getId().equals(id)) {
                    contains = true;
                    break;
                }
            }

            if (index >= 0 && index < allCampaigns.size() && contains) {
                allCampaigns.set(index, storage.getCampaign(id));
            }

            if (listener != null) {
                listener.campaignIconImageDownloaded();
            }
        }
    }

    @Override
    public void onCampaignActivated(String id) {
    }

    @Override
    public void onCampaignDismissed(String id) {
    }

    @Override
    public void onCampaignPinned(String id) {
    }

    /**
     * Commits any earlier pending removal first, so only one campaign at a time can be undone;
     * with keepForUndo false the new removal is committed at once.
     */
    public void removeCampaign(String id, boolean keepForUndo) {
        if (selectedCampaign != null) {
            discardSelected();
        }
        removeFromVisible(id);

        if (!keepForUndo) {
            discardSelected();
        }

    }

    /**
     * Does nothing when no campaign is pending; otherwise deactivates it in storage and logs
     * REMOVE before clearing it.
     */
    public void discardSelected() {
        if (selectedCampaign != null) {
            String id = selectedCampaign.getId();
            storage.deactivate(id);

            SdkContext context = SdkContext.SdkContextHolder.get();
            AnalyticsManager manager = context.analytics;
            manager.track(AnalyticsEvent.EventType.REMOVE, id, false);

            if (inactive) {
                allCampaigns.remove(selectedCampaign);
            }
            selectedCampaign = null;
        }
    }

    public void search(String query) {
        if (selectedCampaign != null) {
            discardSelected();
        }
        // Only queries longer than two characters filter, so "ab" or an empty query restores the
        // full list. Each whitespace-separated word is matched case-insensitively against title
        // and body, and one matching word is enough: "big sale" keeps a campaign titled "Summer
        // Sale".
        if (!TextUtils.isEmpty(query) && query.length() > 2 && allCampaigns != null) {

            List<Campaign> filteredResults = new ArrayList<Campaign>();

            for (Campaign bundle : allCampaigns) {
                String lowerCaseQuery = query.toLowerCase().trim();

                String[] queryStrings = lowerCaseQuery.split("\\s+");
                String bundleBody = bundle.getBody();
                String bundleTitle = bundle.getTitle();
                boolean shouldIncludeBundle = false;
                for (String queryString : queryStrings) {
                    if (bundleTitle != null && bundleTitle.toLowerCase().contains(queryString)
                            || bundleBody != null && bundleBody.toLowerCase().contains(queryString)) {
                        shouldIncludeBundle = true;
                        break;
                    }
                }

                if (shouldIncludeBundle) {
                    filteredResults.add(bundle);
                }
            }
            visibleCampaigns = filteredResults;

        } else {
            visibleCampaigns = allCampaigns;
        }
        if ( listener != null) {
            listener.searchResultsUpdated();
        }
    }

}
