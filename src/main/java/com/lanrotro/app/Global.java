/*
 * Holds app-wide constants (database and preference file names, service base addresses, category
 * ids, enrolment lookup flags, sample video addresses) and stateless static helpers for string
 * checks, URL encoding and showing dialogs or toasts. The helpers share no state; encode relies on
 * isEmpty, so blank input comes back as "" and is never encoded.
 */
package com.lanrotro.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Global {
    public final static String DBNAME = "_college.db";
    /**
     * The same preference file name is written out as a literal in MyApplication's preference
     * calls.
     */
    public final static String SPNAME = "college";
    public final static boolean DEBUG = true;
    //系统更新接口
    public final static String ETURL = "http://www.update-service.example";
    public final static String ETAPIURL = "http://api.training.example";
    //分类中
    public final static int CLASSIFITION_PRIMARYCLASS = 449;//初级中
    public final static int CLASSIFITION_MIDDLECLASS = 436;//中级
    public final static int CLASSIFITION_LEADER = 438;//领导力
    public final static int CLASSIFITION_POWER = 521;//企业能力
    public final static int CLASSIFITION_SELL = 523;//企业销售力
    public final static int CLASSIFITION_COMPANY = 529;//企业内训
    public final static int CLASSIFITION_SAY = 435;//他们怎么说
    public final static int CLASSIFITION_HOT = 2;//热门推荐
    public final static int CLASSIFITION_MIANFEI = 1;//免费班
    public final static int CLASSIFITION_TRAIN = 556;//训练营
    public final static int CLASSIFITION_TOOLS = 544;//工具箱
    //报名时寻找大巴时，当地或者下一站的标识
    public final static int ENROLMENT_FIND_LOCAL = 1;
    public final static int ENROLMENT_FIND_LINE = 2;
    public final static String video3gp = "http://forum.ea3w.com/coll_ea3w/attach/2008_10/12237832415.3gp";//外网测试的视频
    public final static String videoswf = "http://static.video.qq.com/TPout.swf?vid=w0155c7nbah&auto=0";
    public final static String videophp = "http://player.youku.com/player.php/Type/Folder/Fid/26312178/Ob/1/sid/XMTQwMDY5OTUxMg==/v.swf";
    public final static String videomp4 = "http://www.androidbook.com/akc/filestorage/android/documentfiles/3389/movie.mp4";
    public final static String videowmv = "http://media.example/DownLoad/demo.wmv";

    /**
     * 判断字符串是否为null
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Null, zero-length and the literal text "null" all count as empty.
        if (str == null || str.length() == 0
                || "".equals(str) || str.equals("null")) {
            return true;
        } else {
            // Otherwise the string is empty only if every character is a tab, CR or LF, e.g.
            // "\t\n" gives true, but " " gives false because a space is not in that set.
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if ((c != 0x9) && (c != 0xD) && (c != 0xA)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Scans from the last character back; an empty string never enters the loop and returns
        // true, and a null string throws. Sign and decimal point fail the digit test, so "-1" and
        // "1.5" return false.
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 得到转码后的URL
     *
     * @param str
     * @return
     */
    public static String encode(String str) {
        if (isEmpty(str))
            return "";
        else {
            try {
                // Encodes as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c". If the catch runs,
                // control falls through and the raw input is returned.
                return URLEncoder.encode(str, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public static void Message(Context mContext, String message) {
        // Modal notice with one confirm button that dismisses it; touching outside also closes it,
        // set on the dialog returned by show(). mContext must be able to host a window, such as an
        // Activity.
        new AlertDialog.Builder(mContext).setTitle("系统消息")
                .setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).show().setCanceledOnTouchOutside(true);
    }

    public static void MakeText(Context mContext, String message) {
        // Short-duration toast; nothing is returned and the call does not block.
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void ErrorMessage(Context mContext) {
        // Same dialog shape as Message but with fixed text saying data could not be read,
        // submission is impossible, and the user should go back and edit again.
        new AlertDialog.Builder(mContext).setTitle("系统消息")
                .setMessage("数据读取失败，无法提交，返回上一页，重新编辑").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).show().setCanceledOnTouchOutside(true);
    }
}
