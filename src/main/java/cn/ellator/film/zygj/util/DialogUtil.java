/*
 * Shows one app-wide message dialog at a time, plus toasts, and keeps the button and cancel
 * callbacks in static fields. Callers set listeners through the setters, before or after calling
 * showAlertDialog or showUpdateAlertDialog; every short overload ends in the seven-argument
 * showAlertDialog. After a successful show, a message posted to the front of the calling thread's
 * queue copies the listeners into the shown* fields. When a request is dropped because a dialog is
 * already up for the same context, a similar message copies them back. A button press or a cancel
 * calls the matching listener and then clears all three.
 */
package cn.ellator.film.zygj.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.widget.MessageDialog;

public class DialogUtil {
    
    
    public static final int MSG_SHOW_ALERTDIALOG = 1;
    private static final String TAG = "DialogUtil";
    
    /**
     * The last dialog built. The field is kept after the dialog closes and is checked together
     * with ct to decide whether a new request is dropped.
     */
    private static MessageDialog mMessageDialog;
    /**
     * The context the current dialog was shown for, compared by reference rather than with equals.
     */
    private static Context ct = null;
    /**
     * Each listener is read when its button or the cancel fires, not when the dialog is built, so
     * a listener set right after the show call still takes effect.
     */
    private static OnAlertDialogButtonClickListener leftListener = null;
    private static OnAlertDialogButtonClickListener rightListener = null;
    private static DialogInterface.OnCancelListener cancelListener = null;
    /**
     * 显示中的对话框的监听: 调用方在显示前或显示后设置, 紧接显示它的这条消息记下;
     * 同一界面被丢弃的请求所设的监听, 紧接其消息换回这些
     */
    private static OnAlertDialogButtonClickListener shownLeftListener = null;
    private static OnAlertDialogButtonClickListener shownRightListener = null;
    private static DialogInterface.OnCancelListener shownCancelListener = null;
    /**
     * Runs only after the message that showed the dialog has finished, so listeners the caller
     * sets right after the show call are included in the copy.
     */
    private static final Runnable KEEP_SHOWN_LISTENERS = new Runnable() {
        @Override
        public void run() {
            shownLeftListener = leftListener;
            shownRightListener = rightListener;
            shownCancelListener = cancelListener;
        }
    };
    /**
     * Undoes listener changes made by a caller whose request was dropped, whether they were made
     * before that call or after it in the same message.
     */
    private static final Runnable RESTORE_SHOWN_LISTENERS = new Runnable() {
        @Override
        public void run() {
            leftListener = shownLeftListener;
            rightListener = shownRightListener;
            cancelListener = shownCancelListener;
        }
    };
    
    /**
     * 弹出提示框，只有一个按钮
     * 
     * @param c
     *            显示Dialog的Activity对像Context
     * @param tipMsg
     *            提示信息
     * @param isHtml 提示信息是否为HTML格式
     */
    public static void showAlertDialog(Context c, String tipMsg, boolean isHtml) {
        // A null title hides the title bar, and a null right-button text leaves only button 1
        // visible.
        showAlertDialog(c, null, null, null, tipMsg, isHtml);
    }

    /**
     * 弹出提示框，只有一个按钮
     * 
     * @param c
     *            显示Dialog的Activity对像Context
     * @param tipMsg
     *            提示信息
     */
    public static void showAlertDialog(Context c, String tipMsg) {
        showAlertDialog(c, null, null, null, tipMsg,false);
    }
    
    /**
     * 弹出提示框，只有一个按钮
     * 
     * @param c
     *            显示Dialog的Activity对像Context
     * @param tipMsg
     *            提示信息
     * @param btnMsg
     *            按钮文字
     */
    public static void showAlertDialog(Context c, String tipMsg, String btnMsg) {
        showAlertDialog(c, null, btnMsg, null, tipMsg,false);
    }
    
    /**
     * 弹出提示框，只有一个按钮，可设置文字对齐方式
     * 
     * @param c
     *            显示Dialog的Activity对像Context
     * @param tipMsg
     *            提示信息
     * @param btnMsg
     *            按钮文字
     * @param centerGravity
     *            提示信息文字对齐方式
     */
    public static void showAlertDialog(Context c, String tipMsg, String btnMsg, int centerGravity) {
        // The int goes straight through as the message text gravity, for example Gravity.CENTER.
        showAlertDialog(c, null, btnMsg, null, tipMsg,false,centerGravity);
    }

    /**
     * 弹出提示框，其中有两个按钮
     * 
     * @param c
     *            显示Dialog的Activity对像Context
     * @param tipMsg
     *            提示信息
     * @param leftBtnMsg
     *            按钮1文字
     * @param rightBtnMsg
     *            按钮2文字
     */
    public static void showAlertDialog(Context c, String tipMsg, String leftBtnMsg, String rightBtnMsg) {
        showAlertDialog(c, null, leftBtnMsg, rightBtnMsg, tipMsg,false);
    }

    /**
     * 弹出提示框，其中有两个按钮
     * 
     * @param c
     *            显示Dialog的Activity对像Context
     * @param tipTitle
     *            提示标题
     * @param tipMsg
     *            提示信息
     * @param leftBtnMsg
     *            按钮1文字
     * @param rightBtnMsg
     *            按钮2文字
     */
    public static void showAlertDialog(Context c, String tipTitle, String leftBtnMsg, String rightBtnMsg, String tipMsg) {
        showAlertDialog(c, tipTitle, leftBtnMsg, rightBtnMsg, tipMsg,false);
    }

    /**
     * 弹出提示框，其中有两个按钮
     * 
     * @param c
     *            显示Dialog的Activity对像Context
     * @param tipTitle
     *            提示标题
     * @param tipMsg
     *            提示信息
     * @param leftBtnMsg
     *            按钮1
     * @param rightBtnMsg
     *            按钮2
     * @param isHtmlFormat
     *            提示信息是否为HTML格式
     */
    public static void showAlertDialog(Context c, String tipTitle, String leftBtnMsg, String rightBtnMsg, String tipMsg, boolean isHtmlFormat) {
    	// Message gravity defaults to Gravity.CENTER_VERTICAL when the caller gives none.
    	showAlertDialog(c, tipTitle, leftBtnMsg, rightBtnMsg, tipMsg, isHtmlFormat,Gravity.CENTER_VERTICAL);
    }
    /**
     * 弹出提示框，其中有两个按钮
     * 
     * @param c
     *            显示Dialog的Activity对像Context
     * @param tipTitle
     *            提示标题
     * @param tipMsg
     *            提示信息
     * @param leftBtnMsg
     *            按钮1
     * @param rightBtnMsg
     *            按钮2
     * @param isHtmlFormat
     *            提示信息是否为HTML格式
     * @param textViewGravity
     *            提示信息文字对齐方式           
     */
    public static void showAlertDialog(Context c, String tipTitle, String leftBtnMsg, String rightBtnMsg, String tipMsg, boolean isHtmlFormat,int textViewGravity) {
        //防止Activity Destory以后的显示
        if(mMessageDialog!=null && mMessageDialog.isShowing()&&ct == c&&c!=null){
            // A second request for the same context while a dialog is up is dropped and its
            // message is lost; the listeners its caller sets are undone. A request for a different
            // context replaces the static reference instead.
            LogUtil.e(TAG, "alertDialog.isShowing()");
            // postAtFrontOfQueue runs the restore once the current message ends, so a listener
            // this caller sets after the return is also undone. new Handler() needs a Looper on
            // the calling thread.
            new Handler().postAtFrontOfQueue(RESTORE_SHOWN_LISTENERS);
            return;
        }else{
            // This branch is reached when no dialog is up, when it was shown for another context,
            // or when c is null. c must be a non-null Activity, or the cast or the isFinishing
            // call throws.
            Activity a = (Activity) c;
            // A finishing Activity gets no dialog and no listener copy, and mMessageDialog and ct
            // keep their old values.
            if(a.isFinishing()){
                return;
            }
            // 弹出窗口的构建类
            mMessageDialog = new MessageDialog(c);
            //设置内容区域文字对其方式
            mMessageDialog.setTextViewGravity(textViewGravity);
            // 设置可取消
            mMessageDialog.setCancelable(true);
            // 设置弹出窗的标题
            if (!isEmpty(tipTitle)) {
            	mMessageDialog.setTitle(tipTitle);
            }else{
            	//隐藏标题栏
            	mMessageDialog.hideTitle();
            }
            // The message is set even when it is blank; isHtmlFormat is passed on to MessageDialog
            // to choose how the text is rendered.
            mMessageDialog.setMessage(tipMsg,isHtmlFormat);
            // 设置按钮1文字
            if (!isEmpty(leftBtnMsg)) {
            	// Without leftBtnMsg, button 1 keeps whatever label MessageDialog gives it.
            	mMessageDialog.setBtn1Text(leftBtnMsg);
            }
            // Button 1 is wired in every dialog, including one-button dialogs, and reads
            // leftListener at click time.
            mMessageDialog.setBtn1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(leftListener!=null){
                        // Pressing either button clears all three listeners, as a cancel does.
                        leftListener.onClick();
                    }
                    leftListener = null;
                    rightListener = null;
                    cancelListener = null;
                }
                
            });
            // 按钮监听事件
            if (isEmpty(rightBtnMsg)) {
                //设置只有一个按钮
            	mMessageDialog.setBtn2Visible(false);
            }else{
            	//不移除提示按钮
            	mMessageDialog.setBtn2Visible(true);
            	mMessageDialog.setBtn2Text(rightBtnMsg);
            	// Button 2 gets a handler only when it has text, and that handler clears all three
            	// listeners just as button 1 does.
            	mMessageDialog.setBtn2ClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(rightListener!=null){
                            rightListener.onClick();
                        }
                        rightListener = null;
                        leftListener = null;
                        cancelListener = null;
                    }
                });
            }
            // A cancel, such as the back key while setCancelable(true) is in force, runs
            // cancelListener and then clears the same three fields as a button press.
            mMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(cancelListener!=null){
                        cancelListener.onCancel(dialog);
                    }
                    cancelListener = null;
                    leftListener = null;
                    rightListener = null;
                }
            });
            // 显示窗口
            mMessageDialog.show();
            // ct is set only after show(), so it names the context of the dialog shown last.
            ct = c;
            // For example, if the caller calls showAlertDialog(...) and then
            // setOnAlertDialogRightButtonClickListener(r), r is both the live listener and the one
            // copied.
            new Handler().postAtFrontOfQueue(KEEP_SHOWN_LISTENERS);
        }
    }
    
    /**
     * 弹出版本更新提示框，其中有两个按钮
     * 
     * @param c
     *            显示Dialog的Activity对像Context
     * @param tipTitle
     *            提示标题
     * @param tipMsg
     *            提示信息
     * @param leftBtnMsg
     *            按钮1
     * @param rightBtnMsg
     *            按钮2
     * @param isHtmlFormat
     *            提示信息是否为HTML格式
     * @param textViewGravity
     *            提示信息文字对齐方式      
     * @param isForceUpdate
     *            是否强制更新
     */
    public static void showUpdateAlertDialog(Context c, String tipTitle, String leftBtnMsg, String rightBtnMsg, String tipMsg, boolean isHtmlFormat,int textViewGravity,boolean isForceUpdate) {
        //防止Activity Destory以后的显示
        if(mMessageDialog!=null && mMessageDialog.isShowing()&&ct == c&&c!=null){
            LogUtil.e(TAG, "alertDialog.isShowing()");
            // Same drop-and-restore rule as in showAlertDialog; the dropped update prompt is not
            // queued for later.
            new Handler().postAtFrontOfQueue(RESTORE_SHOWN_LISTENERS);
            return;
        }else{
            Activity a = (Activity) c;
            if(a.isFinishing()){
                return;
            }
            // 弹出窗口的构建类
            mMessageDialog = new MessageDialog(c);
            //设置内容区域文字对其方式
            mMessageDialog.setTextViewGravity(textViewGravity);
            // 设置取消弹框
            mMessageDialog.setCancelable(true);
            //如果是强制更新状态，隐藏按钮1
            if(isForceUpdate){
                // A forced update hides button 1, but its text and click handler below are still
                // set.
                mMessageDialog.setBtn1Visible(false);
            }
            // 设置弹出窗的标题
            if (!isEmpty(tipTitle)) {
                mMessageDialog.setTitle(tipTitle);
            }else{
                //隐藏标题栏
                mMessageDialog.hideTitle();
            }
            mMessageDialog.setMessage(tipMsg,isHtmlFormat);
            // 设置按钮1文字
            if (!isEmpty(leftBtnMsg)) {
                mMessageDialog.setBtn1Text(leftBtnMsg);
            }
            mMessageDialog.setBtn1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(leftListener!=null){
                        leftListener.onClick();
                    }
                    leftListener = null;
                    rightListener = null;
                    cancelListener = null;
                }
                
            });
            // 按钮监听事件
            if (isEmpty(rightBtnMsg)) {
                //设置只有一个按钮
                mMessageDialog.setBtn2Visible(false);
            }else{
                //不移除提示按钮
                mMessageDialog.setBtn2Visible(true);
                mMessageDialog.setBtn2Text(rightBtnMsg);
                mMessageDialog.setBtn2ClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(rightListener!=null){
                            rightListener.onClick();
                        }
                        rightListener = null;
                        leftListener = null;
                        cancelListener = null;
                    }
                });
            }
            mMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(cancelListener!=null){
                        cancelListener.onCancel(dialog);
                    }
                    cancelListener = null;
                    leftListener = null;
                    rightListener = null;
                }
            });
            // 显示窗口
            mMessageDialog.show();
            ct = c;
            // As in showAlertDialog, the listener copy is taken once the caller's current message
            // finishes.
            new Handler().postAtFrontOfQueue(KEEP_SHOWN_LISTENERS);
        }
    }
    
    
    
    /**
     * 关闭提示窗口
     */
    public static void hideMessageDialog(){
        // Dismisses the last dialog built, whichever context it was shown for; this method does
        // not clear the static listeners itself.
        if(mMessageDialog!=null){
            mMessageDialog.dismiss();
        }
    }
    
    
    
    /**
     * 为单个按钮的弹出框设置监听事件
     * 
     * @param listener
     */
    public static void setOnAlertDialogButtonClickListener(OnAlertDialogButtonClickListener listener) {
        // One-button dialogs use button 1, so this setter and the left-button setter write the
        // same field, and the last call wins.
        leftListener = listener;
    }
    
    /**
     * 为左边按钮的弹框设置监听事件
     * 
     * @param listener
     */
    public static void setOnAlertDialogLeftButtonClickListener(OnAlertDialogButtonClickListener listener) {
        leftListener = listener;
    }
    
    /**
     * 为右边按钮的弹出框设置监听事件
     * 
     * @param listener
     */
    public static void setOnAlertDialogRightButtonClickListener(OnAlertDialogButtonClickListener listener) {
        rightListener = listener;
    }
    
    /**
     * The listener receives the cancelled dialog's DialogInterface, and all three listeners are
     * cleared right after it returns.
     */
    public static void setOnCancelListener(DialogInterface.OnCancelListener listener){
        cancelListener = listener;
    }
    
    
    
    /**
     * 按钮的点击事件监听类
     */
    public interface OnAlertDialogButtonClickListener {
        
        /**
         * Takes no arguments; the handler that calls it clears the static listeners once it
         * returns.
         */
        public void onClick();
        
    }
    
    /**
     * 显示短时toast提示
     */
    public static void showToastMsg(Context c,String msg){
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 参数说明：
     * tipStr 要居中显示的提示信息
     * gravity 显示的位置
     * 自定义布局显示toast
     */
    public static void showCustomerToastDialog(Context c, String tipStr,int gravity) {
    	// Only null and "" are skipped here; a whitespace-only string, which isEmpty treats as
    	// empty, is still shown.
    	if(null == tipStr || "".equals(tipStr))
    		return;
        // The toast uses the dialog_toast_view layout with the text in its msg_id view, shows for
        // LENGTH_LONG, and is placed by gravity with zero offsets.
        Toast toast = new Toast(c);
        toast.setGravity(gravity, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(c);
        View view = inflater.inflate(R.layout.dialog_toast_view, null);
        TextView tx = (TextView)view.findViewById(R.id.msg_id);
        tx.setText(tipStr);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    
    
    /**
     * 判断String是否为空
     */
    public static boolean isEmpty(String str) {
        // Blank means null, zero length or whitespace only: null and "  " return true, while " a"
        // returns false at its second character.
        if (str == null || (str.length() == 0)) {
            return true;
        } else {
            int strLen = str.length();
            for (int i = 0; i < strLen; i++) {
                if ((Character.isWhitespace(str.charAt(i)) == false)) {
                    return false;
                }
            }
        }
        return true;
    }
    				
}
