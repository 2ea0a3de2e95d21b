// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// A native request: place id and size.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    private String adPlaceId;
    private int width;
    private int height;

    public String getAdPlaceId() { return adPlaceId; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public static class Builder {
        private final RequestParameters params = new RequestParameters();

        public Builder setAdPlaceId(String id) { params.adPlaceId = id; return this; }
        public Builder setWidth(int width) { params.width = width; return this; }
        public Builder setHeight(int height) { params.height = height; return this; }
        public RequestParameters build() { return params; }
    }
}
