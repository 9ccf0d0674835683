/*
 * Base class that leaves the ad configuration for subclasses to supply.
 */
package app.player2;

public abstract class ConfigSource implements IConfigSource {
    @Override
    public abstract AdConfig getAdConfig();
}
