/*
 * Holds one DefaultAdLoader created with the proxy, so every getAdLoader call on that proxy
 * returns the same instance.
 */
package com.fenvaro.video.trimmer;

import unnamed.DefaultAdLoader;

public final class GeneratedAdLoaderProxyImpl extends GeneratedAdLoaderProxy {
    public final AdLoader adLoader = new DefaultAdLoader();

    @Override // com.fenvaro.video.trimmer.GeneratedAdLoaderProxy
    public AdLoader getAdLoader() {
        return this.adLoader;
    }
}
