// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// The material of an express ad.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();
}
