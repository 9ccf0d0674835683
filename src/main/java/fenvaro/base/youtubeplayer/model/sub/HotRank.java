/*
 * Response wrapper holding a BaseHead status and a list of BaseData items.
 */
package fenvaro.base.youtubeplayer.model.sub;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.model.BaseHead;

import java.util.List;

public class HotRank {
    /*** 热门排行  ***/
    public BaseHead head;
    public List<BaseData> data;
}
