/*
 * Response wrapper pairing a BaseHead status with a list of ArtistData entries.
 */
package fenvaro.base.youtubeplayer.model.sub;

import fenvaro.base.youtubeplayer.model.ArtistData;
import fenvaro.base.youtubeplayer.model.BaseHead;

import java.util.List;

public class Artist {
    public BaseHead head;
    public List<ArtistData> data;
}
