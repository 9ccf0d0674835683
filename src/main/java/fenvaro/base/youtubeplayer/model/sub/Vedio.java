/*
 * Response wrapper holding a BaseHead status and BaseData items.
 */
package fenvaro.base.youtubeplayer.model.sub;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.model.BaseHead;

import java.util.List;

public class Vedio {
    public BaseHead head;
    public List<BaseData> data;
}
