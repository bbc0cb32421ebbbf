/*
 * Holds one leaflet's data and builds its page image URLs by filling a template with a page number
 * and resolution. The retailer is looked up in RetailerCache once, at construction. Leaflets sort
 * by their validFrom date.
 */
package com.renmenex.leaflets.model;

import com.renmenex.leaflets.cache.RetailerCache;

import java.util.Calendar;
import java.util.UUID;

public final class Leaflet
        implements Comparable {
    /*
     * Members
     */
    public String name;
    public String label;
    public String code;
    public UUID guid;
    public Calendar validFrom;
    public Calendar validUntil;
    public int pageCount;
    public float zoomLevel;
    public String websiteUrl;
    public String websiteText;
    public Retailer retailer;
    public String publicationUrl;
    public String imageUrl;

    private String urlPrefix;
    private int previewPage;
    private String pageUrlTemplate;

    /*
     * Methods
     */
    public Leaflet(String name, String label, String code, UUID guid, UUID retailerGuid,
            Calendar validFrom, Calendar validUntil, String urlPrefix,
            int pageCount, int previewPage, float zoomLevel, String pageUrlTemplate,
            String publicationUrl, String imageUrl, String websiteUrl, String websiteText) {
        this.name = name;
        this.label = label;
        this.code = code;
        this.guid = guid;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        this.urlPrefix = urlPrefix;
        this.pageCount = pageCount;
        this.previewPage = previewPage;
        this.zoomLevel = zoomLevel;
        // A null template becomes "", so pageUrl then returns just the prefix instead of throwing.
        this.pageUrlTemplate = pageUrlTemplate == null ? "" : pageUrlTemplate;
        // The retailer is fixed at construction from the cache state at that moment;
        // Retailer.getLeaflets later matches leaflets by this reference.
        this.retailer = RetailerCache.getRetailer(retailerGuid);
        this.publicationUrl = publicationUrl;
        this.imageUrl = imageUrl;
        this.websiteUrl = websiteUrl;
        this.websiteText = websiteText;
    }

    /**
     * Both placeholders are replaced wherever they occur. Example: template
     * "{PageNumber}_{Resolution}.jpg", page 3, size Small gives urlPrefix + "3_small.jpg".
     */
    public String pageUrl(int page, ImageSize size) {
        return this.urlPrefix
        + this.pageUrlTemplate.replace("{PageNumber}", String.valueOf(page)).
                replace("{Resolution}", size.toString().toLowerCase());
    }

    public String previewUrl(ImageSize size) {
        // previewPage is passed unchanged, whereas OverviewAdapter adds 1 to its 0-based positions
        // before calling pageUrl.
        return this.pageUrl(previewPage, size);
    }

    public String displayName() {
        // The fallback order is the retailer's name, then the leaflet's own name, then "".
        return this.retailer != null ? this.retailer.name : this.name != null ? this.name
                : "";
    }

    @Override
    public int compareTo(Object obj) {
        Leaflet other = (Leaflet) obj;
        // The leaflet with the earlier validFrom sorts first.
        return this.validFrom.compareTo(other.validFrom);
    }
}
