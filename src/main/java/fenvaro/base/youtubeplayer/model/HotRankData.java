/*
 * Subclass of BaseData that adds no fields of its own.
 */
package fenvaro.base.youtubeplayer.model;

public class HotRankData extends BaseData {
}
