/*
 * Starts image loads for campaigns and reports the results to a presenter. Every load goes through
 * one ImageLoader backed by a disk cache sized from AppConfig and a five-thread pool. Full images
 * use options with no caching and no placeholder, while icons and thumbnails share cached options
 * with a placeholder. Each load gets its own callback object, which holds this downloader and the
 * campaign id or request and calls back into presenter.
 */
package com.galnotra.sdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * this class deals with downloading campaign images.
 */
public final class CampaignImageDownloader implements IssueListener, ImageRequestListener {

    private static final int KEEP_ALIVE_TIME = 1;
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 5;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    /**
     * Built once when the class loads, so AppContext must already hold a context by then.
     */
    private static final String IMAGE_DIR = AppContext.get().getPackageName() + "/helpshift/images/";

    private final ImageLoadOptions displayOptions;
    private final ImageLoadOptions thumbnailOptions;

    private final ImageLoader imageLoader;

    SdkEventListener presenter;


    public CampaignImageDownloader(SdkEventListener presenter) {
        this.presenter = presenter;

        ImageDiskCache cache = new ImageDiskCache(AppConfig.AppConfigHolder.get().imageCacheSize);

        LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();

        // The queue is unbounded, so the pool never grows past its five core threads, and the
        // one-second keep-alive does not apply to them.
        ThreadPoolExecutor executors = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                KEEP_ALIVE_UNIT, blockingQueue);


        imageLoader = new ImageLoader(AppContext.get(), cache, executors);


        ImageLoadOptions.ImageLoadOptionsBuilder builder =  new ImageLoadOptions.ImageLoadOptionsBuilder();
        builder.useMemoryCache = false;
        builder.useDiskCache = false;
        builder.showPlaceholder = false;
        builder.directory = IMAGE_DIR;
        displayOptions = builder.build();

        ImageLoadOptions.ImageLoadOptionsBuilder iconBuilder =  new ImageLoadOptions.ImageLoadOptionsBuilder();
        iconBuilder.useMemoryCache = true;
        iconBuilder.useDiskCache = true;
        iconBuilder.showPlaceholder = true;
        iconBuilder.directory = IMAGE_DIR;
        thumbnailOptions = iconBuilder.build();

    }

    /**
     * Uses the uncached display options; success or failure arrives through ImageDownloadCallback.
     */
    public void downloadImage(ImageRequest request) {
        ImageLoadCallback callback = new ImageDownloadCallback(this, request);
        imageLoader.load(request.getUrl(), displayOptions, callback, null);
        presenter.onImageDownloadStarted(request.getCampaignId());
    }


    public void loadIcon(String url, String campaignId) {
        IconDownloadCallback callback = new IconDownloadCallback(this, campaignId);
        imageLoader.load(url, thumbnailOptions, callback, null);

    }

    public void loadThumbnail(String url, String campaignId) {
        ThumbnailDownloadCallback callback = new ThumbnailDownloadCallback(this, campaignId);
        imageLoader.load(url, thumbnailOptions, callback, null);
    }


    @Override
    public void onCampaignAdded(Campaign campaign) {

        // A null setting counts as enabled; only an explicit true skips the icon and thumbnail
        // loads.
        Boolean disabled = ConfigManager.ConfigManagerHolder.get().imageConfig.imageDownloadDisabled;
        if (disabled == null || !disabled) {
            // load icon
            loadIcon(campaign.getIconUrl(), campaign.getId());

            // load thumbnail
            loadThumbnail(campaign.getThumbnailUrl(), campaign.getId());
        }

    }

    @Override
    public void onImageRequested(ImageRequest request) {
        downloadImage(request);
    }

    /**
     * This callback and the ones after it need no work here.
     */
    @Override
    public void onIconDownloaded(String id) {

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

    @Override
    public void onCampaignSeen(String id) {
    }

    @Override
    public void onAttached() {
    }
}
