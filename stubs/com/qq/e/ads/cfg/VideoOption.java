// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// Video play settings.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
