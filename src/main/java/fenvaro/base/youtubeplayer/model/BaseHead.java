/*
 * Status header shared by the response wrappers: a numeric code and message.
 */
package fenvaro.base.youtubeplayer.model;

public class BaseHead {
    public int Code;
    public String Msg;
}
