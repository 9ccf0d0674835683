/*
 * Response wrapper pairing a BaseHead status with a list of GenreData entries.
 */
package fenvaro.base.youtubeplayer.model.sub;

import fenvaro.base.youtubeplayer.model.BaseHead;
import fenvaro.base.youtubeplayer.model.GenreData;

import java.util.List;

/**地区类别**/
public class Genre {
    public BaseHead head;
    public List<GenreData> data;
}
