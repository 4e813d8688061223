/*
 * Serializable media object whose two public string fields travel inside a CJMediaMessage.
 */
package org.zenvora.cjsdk.modelmsg;

/**
 * A game share: its extra text and where to download the game.
 */
public class CJGameObject implements CJMediaMessage.IMediaObject
{
	public String extention;
	public String DownloadUrl;
}
