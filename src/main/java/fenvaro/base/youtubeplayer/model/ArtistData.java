package fenvaro.base.youtubeplayer.model;

/**
 * Plain holder with public fields; nothing here checks or fills them, so any may be null.
 */
public class ArtistData {
    //艺人ID
    public String id;
    //地区
    public String country;
    //性别
    public String sex;
    //对应YB的ID
    public String yb_id;
    //群组
    public int is_group;
    //头像
    public String avatar;
    //艺人名称
    public String name;
}
