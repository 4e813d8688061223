/*
 * Turns a Bitmap into PNG bytes at construction, so the image can travel serialized in an Intent.
 */
package org.zenvora.cjsdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * An image, held as PNG bytes.
 */
public class CJImageObject implements CJMediaMessage.IMediaObject
{
	public byte[] imageData;

	public CJImageObject(Bitmap bmp)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality argument of 100 here.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		imageData = os.toByteArray();
	}
}
