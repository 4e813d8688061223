/*
 * Static helpers that share through the Cajian app. getInstanceCJAPI lazily creates the API object
 * from AppActivity.currInstance, and both send methods use that object directly, so it must be
 * created first. Each send shows a toast when the app is not installed, otherwise builds a media
 * message and sends it with scene 0. A separate string field holds user data through a setter and
 * getter.
 */
package org.cocos2dx.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.zenvora.cjsdk.api.CJAPIFactory;
import org.zenvora.cjsdk.api.ICJAPI;
import org.zenvora.cjsdk.modelmsg.CJGameObject;
import org.zenvora.cjsdk.modelmsg.CJImageObject;
import org.zenvora.cjsdk.modelmsg.CJMediaMessage;
import org.zenvora.cjsdk.modelmsg.SendMessageToCJ;

public class CajianSDK
{
	public static final String CJ_APPID = "YOUR_CJ_APP_ID";
	private static ICJAPI icjapi = null;
	private static String userData = "";
	private static final int THUMB_SIZE_WIDTH= 1280;
	private static final int THUMB_SIZE_HEIGHT= 720;
	
	public static ICJAPI getInstanceCJAPI(){
		if(null == icjapi){
			icjapi = CJAPIFactory.createCJAPI(AppActivity.currInstance, CJ_APPID);
		}
		return icjapi;
	}

	public static void sendWithCajianImage(String strImage,String title) {
		Log.d("aaaaaaaaaaaaaaaaaaaaaa",strImage);
		if(!icjapi.isCJAppInstalled()){
     			AppActivity.currInstance.showToast("您尚未安装擦肩");	 
		}else{	
			Bitmap bmp = BitmapFactory.decodeFile(strImage);
			float bmpw = THUMB_SIZE_WIDTH;
			float bmph = THUMB_SIZE_HEIGHT;
			float imgw = bmp.getWidth();
			float imgh = bmp.getHeight();
			// The image is scaled to fit 1280×720 keeping its aspect ratio: 2000×1000 is wider
			// than 16:9 and becomes 1280×640, while 1000×1000 becomes 720×720; smaller images are
			// scaled up the same way.
			if(imgw/imgh > bmpw/bmph)
			{
				bmph = (imgh/imgw)*bmpw;
			}
			else
			{
				bmpw = (imgw/imgh)*bmph;
			}
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, (int)bmpw, (int)bmph, true);
			CJImageObject imageObject = new CJImageObject(thumbBmp);

			CJMediaMessage msg = new CJMediaMessage();	
			msg.mediaObject = imageObject;
			msg.title = title;

			SendMessageToCJ.Req req = new SendMessageToCJ.Req();
			req.transaction = "t_image";
			req.mediaMessage = msg;
			req.scene = 0;

			icjapi.sendReq(req);

		}	
	}
	
	/**
	 * 通过擦肩分享游戏下载地址给好友。
	 *  */
	public static void shareWithCajian(String kTxt,String strUrl,String strShareTitle,int type)
	{
		if(!icjapi.isCJAppInstalled()){
   			AppActivity.currInstance.showToast("您尚未安装擦肩");	 
		}else{	
			CJGameObject gameObject = new CJGameObject();
			gameObject.extention = strShareTitle;
			// With no URL given, the game's own page is shared.
			gameObject.DownloadUrl = TextUtils.isEmpty(strUrl) ? "http://www.game-portal.example/39.html" : strUrl;

			CJMediaMessage msg = new CJMediaMessage();
			msg.mediaObject = gameObject;
			msg.title = strShareTitle;
			msg.description = kTxt;

			SendMessageToCJ.Req req = new SendMessageToCJ.Req();
			req.transaction = "t_game";
			req.mediaMessage = msg;
			req.scene = 0;
			icjapi.sendReq(req);
			
		}
	}
	
	
	/**
	 *设置到擦肩的userdata
	 */
	public static void setCajianUserData(String kTx)
	{
		// Replaces any earlier value; getCajianUserData returns the last one set, or an empty
		// string before any set.
		userData = kTx;
	}
	
	/**
	 * 取得保存的userdata
	 */
	public static String getCajianUserData()
	{
		return userData.toString();
	}
	
	/**
	 * 返回AppKey
	 */
	public static String getCajianAppKey()
	{
		return CajianSDK.CJ_APPID;
	}
	
}
