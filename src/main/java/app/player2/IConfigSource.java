/*
 * Supplies the ad configuration of the app that hosts the library.
 */
package app.player2;

public interface IConfigSource {
    AdConfig getAdConfig();
}
