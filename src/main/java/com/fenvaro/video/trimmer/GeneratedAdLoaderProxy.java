/*
 * Abstract source of an AdLoader; subclasses decide which instance is returned.
 */
package com.fenvaro.video.trimmer;

public abstract class GeneratedAdLoaderProxy {
    public abstract AdLoader getAdLoader();
}
