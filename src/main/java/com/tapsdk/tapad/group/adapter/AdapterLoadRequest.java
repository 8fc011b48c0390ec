/*
 * A mutable request whose setters return this for chaining; only the placement id is fixed at
 * construction.
 */
package com.tapsdk.tapad.group.adapter;

/**
 * What every load asks for: the placement, the accepted size (0 = the provider's default), the
 * number of ads and the host's query.
 */
public final class AdapterLoadRequest {
    private final String placementId;
    private int acceptedWidthPx;
    private int acceptedHeightPx;
    /**
     * adCount defaults to 1 and query to an empty string; the setters take any value without
     * checks, including a count of 0 or below.
     */
    private int adCount = 1;
    private String query = "";

    public AdapterLoadRequest(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Sets width and height together, so for example setAcceptedSize(0, 0) restores the provider's
     * default size for both.
     */
    public AdapterLoadRequest setAcceptedSize(int widthPx, int heightPx) {
        acceptedWidthPx = widthPx;
        acceptedHeightPx = heightPx;
        return this;
    }

    public AdapterLoadRequest setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public AdapterLoadRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAcceptedWidthPx() {
        return acceptedWidthPx;
    }

    public int getAcceptedHeightPx() {
        return acceptedHeightPx;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getQuery() {
        return query;
    }
}
