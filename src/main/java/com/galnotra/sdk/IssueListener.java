package com.galnotra.sdk;

public interface IssueListener {
    void onCampaignReceived(Campaign campaign);
    void onIssueCreated(String issuePublishId);
    void onIssueUpdated(String issuePublishId);
    void onIssueClosed(String issuePublishId);
    void onScreenshotSelected(String screenshotJson);
    void onValueReceived(String value);
}
