/*
 * Search response: a status head, a page_token string and the matching BaseData items.
 */
package fenvaro.base.youtubeplayer.model.sub;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.base.youtubeplayer.model.BaseHead;

import java.util.List;

public class Search {
    public BaseHead head;
    public String page_token;
    public List<BaseData> data;
}
