/*
 * Static entry points that forward WeChat login, payment, install-check and share requests to
 * AppActivity.instance, tagging each with a callback id. Payment and share arguments are packed
 * into a Bundle whose "what" key names the request type. AppActivity.instance must be set before
 * any of these are called.
 */
package com.renlelia.paohuzi;

import android.os.Bundle;

public class Wchat {
    public static void login(int _callbackid){
        AppActivity.instance.doWChatLodin(_callbackid);
    }
    /**
     * The notify URL, order id and price are passed on as strings, unchanged.
     */
    public static void pay(int _callbackid,String url,String orderid,String price){
        Bundle bd=new Bundle();
        bd.putInt("what", AppActivity.WCHAT_PAY);
        bd.putString("notify_url",url);
        bd.putString("price",price);
        bd.putString("orderid",orderid);

        AppActivity.instance.onSend(_callbackid,bd);
    }
    /*
     * 微信是否安装
     */
    public static  int installWchat(){

       return AppActivity.instance.installWchat();
    }
    /*
     * 微信分享
     */
    public static  void Wxshare(int _callbackid,String shareType,String desc,String whichPicture,String Picturepath,String title,String shareurl,String randStr,String extInfo,int isAppExtend){
        Bundle bd=new Bundle();
        bd.putInt("what", AppActivity.WCHAT_SHARE);
        bd.putString("shareType", shareType);//分享动作
        bd.putString("whichPicture", whichPicture);//分享的图片
        bd.putString("Picturepath", Picturepath);//图片路径
        bd.putString("shareurl", shareurl);//分享url
        bd.putString("desc",desc);//描述
        bd.putString("title",title);//标题
        bd.putString("randStr",randStr);//随机字符串
        bd.putString("extInfo", extInfo);//透传参数
        // isAppExtend and what are the only int entries in the share Bundle.
        bd.putInt("isAppExtend", isAppExtend);
        AppActivity.instance.doWChatShare(_callbackid, bd);
    }
}
