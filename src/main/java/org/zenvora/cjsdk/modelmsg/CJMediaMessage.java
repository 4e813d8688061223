/*
 * Writes a title, a description and one serializable media object into a Bundle and reads them
 * back. SendMessageToCJ.Req calls both directions, so the message shares one bundle with the
 * request's own fields.
 */
package org.zenvora.cjsdk.modelmsg;

import android.os.Bundle;

import java.io.Serializable;

/**
 * A message for the cj app: a title, a description and one media object.
 */
public class CJMediaMessage
{
	public static final String KEY_TITLE = "_cjmessage_title";
	public static final String KEY_DESCRIPTION = "_cjmessage_description";
	public static final String KEY_MEDIA_OBJECT = "_cjmessage_mediaobject";

	public String title;
	public String description;
	public IMediaObject mediaObject;

	/**
	 * A media object travels serialized in the Intent's extras.
	 */
	public interface IMediaObject extends Serializable
	{
	}

	public void toBundle(Bundle bundle)
	{
		bundle.putString(KEY_TITLE, title);
		bundle.putString(KEY_DESCRIPTION, description);
		// The object goes in as Serializable, so every field of an IMediaObject class must itself
		// be serializable for the Intent to carry it.
		bundle.putSerializable(KEY_MEDIA_OBJECT, mediaObject);
	}

	/**
	 * Static, unlike toBundle, because it builds a new message; missing keys leave the matching
	 * fields null.
	 */
	public static CJMediaMessage fromBundle(Bundle bundle)
	{
		CJMediaMessage msg = new CJMediaMessage();
		msg.title = bundle.getString(KEY_TITLE);
		msg.description = bundle.getString(KEY_DESCRIPTION);
		// The cast throws ClassCastException if the stored object is serializable but not an
		// IMediaObject.
		msg.mediaObject = (IMediaObject) bundle.getSerializable(KEY_MEDIA_OBJECT);
		return msg;
	}
}
