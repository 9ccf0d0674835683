/*
 * Empty abstract base that MediaButtonHandler extends; it declares no members.
 */
package com.fenvaro.musicplayer5.service;

public abstract class MediaButtonHandlerBase {
}
