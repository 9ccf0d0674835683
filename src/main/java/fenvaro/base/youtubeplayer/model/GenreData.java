/*
 * Describes one genre: its name, Chinese name, and the ids of its hot and newest lists, plus a
 * local isShow flag.
 */
package fenvaro.base.youtubeplayer.model;

public class GenreData {

    public String id;
    /*** 名称 ***/
    public String name;
    /*** 中文名称 ***/
    public String cn_name;
    /*** 热门列表ID ***/
    public String hot_list_id;
    /*** 最新列表ID ***/
    public String new_list_id;
    /*** 是否显示 ***/
    public boolean isShow;

    /**
     * Sets only the name. The ids and cn_name stay null and isShow stays false until the setters
     * run.
     */
    public GenreData(String name) {
        this.name = name;
    }

    public GenreData() {

    }

    /**
     * Nothing in this class sets isShow except setShow, so it starts false.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getCnName() {
        return this.cn_name;
    }

    public String getHotListId() {
        return this.hot_list_id;
    }

    public String getNewListId() {
        return this.new_list_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCnName(String cn_name) {
        this.cn_name = cn_name;
    }

    public void setHotListId(String hot_list_id) {
        this.hot_list_id = hot_list_id;
    }

    public void setNewListId(String new_list_id) {
        this.new_list_id = new_list_id;
    }
}
