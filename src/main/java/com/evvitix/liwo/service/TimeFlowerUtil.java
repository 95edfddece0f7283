/*
 * Shows a bottom popup that offers two share modes for one item of a share list, chosen by the
 * position given at construction. showshareMenu inflates the popup layout, relabels its two action
 * buttons and wires them to simple and spoof with the stored position. simple builds a share link
 * from the app id in shared preferences and the item's share id. It adds the item's first photo
 * and the current map location, then hands everything to BaseActivity.showShare.
 */
package com.evvitix.liwo.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.MapModel;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.model.SharePhotosBean;

import java.util.ArrayList;
import java.util.List;

public class TimeFlowerUtil {

    BaseActivity baseActivity;
    /**
     * The constructor stores the caller's list reference itself, so changes the caller makes later
     * are seen when a button is pressed.
     */
    private List<ShareListBean> shareListBeans = new ArrayList<ShareListBean>();
    /**
     * Index into shareListBeans used by both share actions. It must still be in range when a
     * button is clicked, or get throws IndexOutOfBoundsException.
     */
    int position;
    View parent;
    /**
     * Created on the first showshareMenu call and reused on later calls. Only its content view is
     * replaced each time.
     */
    private PopupWindow popupWindow;
    private Button btnCameraChild;
    private Button btnPhotoAlbumChild;
    private Button btnCancel;

    public TimeFlowerUtil(BaseActivity baseActivity,List<ShareListBean> shareListBeans,int position,View parent){
        this.baseActivity = baseActivity;
        this.shareListBeans = shareListBeans;
        this.position = position;
        this.parent = parent;
    }

    public void showshareMenu() {
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.deliver_photograph_popwindow, null);

        btnCameraChild = (Button)contentView.findViewById(R.id.btnCameraChild);
        btnPhotoAlbumChild = (Button)contentView.findViewById(R.id.btnPhotoAlbumChild);
        btnCancel = (Button)contentView.findViewById(R.id.btnCancel);

        // The layout's camera and album buttons are reused with new labels for direct sharing and
        // spoof sharing.
        btnCameraChild.setText("直接分享");
        btnPhotoAlbumChild.setText("恶搞分享");

        btnCameraChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               simple(position);
            }
        });
        btnPhotoAlbumChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spoof(position);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The whole content view and the inner ll_popup panel each get their own animation every
        // time the menu is shown.
        contentView.startAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.pw_deliver_in));
        LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.pw_deliver_out));
        // Window size, background and focus are set only when the window is first created. The
        // background drawable lets outside touches dismiss the focusable window.
        if(popupWindow == null){
            popupWindow = new PopupWindow(baseActivity);
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        popupWindow.setContentView(contentView);
        // Anchored to the bottom of the window that holds parent with zero offsets, so parent must
        // already be attached.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    /**
     * 直接分享
     *
     * @param position
     */
    void simple(int position) {

        String imageUrl = "";
        // Only the first photo is used. With no photos the image URL stays an empty string.
        if (shareListBeans.get(position).getSharePhotosBeans() != null && shareListBeans.get(position).getSharePhotosBeans().size() > 0) {
            imageUrl = shareListBeans.get(position).getSharePhotosBeans().get(0).getImg_url();
        }

        SharedPreferences preferences_ac = baseActivity.getSharedPreferences("final_appid", Context.MODE_PRIVATE);
        // The app id defaults to 0 when the "final_appid" preferences hold no "appid" entry. For
        // example, with appid 5 and share id 42 the link's query becomes app_id=5&id=42&type=0.
        int appid = preferences_ac.getInt("appid", 0);

        String shortURL = "http://app.example/common/share.aspx?app_id=" + appid + "&id=" + shareListBeans.get(position).getShare_id() + "&type=" + 0;
        String shareshortURL = shortURL;

        // A trailing space is appended, and the same string is passed twice to showShare.
        String shareContent = shareListBeans.get(position).getContent() + " ";
        MapModel mapModel = BaseApplication.getInstance().getMapModel();
        // Location falls back to 0,0 when no MapModel exists; otherwise the getter values are
        // narrowed to float.
        float latitude = 0;
        float longitude = 0;
        if (mapModel != null) {
            // Each value is read from its own getter.
            latitude = (float) mapModel.getLatitude();
            longitude = (float) mapModel.getLongitude();
        }

        baseActivity.showShare(false, null, shareContent,shareContent,shareshortURL, imageUrl, latitude, longitude);
    }

    /**
     * 恶搞分享
     * @param position
     */
    void spoof(int position) {

        // Unlike simple, the image URL stays null here when the item has no photos.
        String imgurl = null;
        if (shareListBeans.get(position).getSharePhotosBeans() != null && shareListBeans.get(position).getSharePhotosBeans().size() > 0){
            SharePhotosBean sharePhotosBean = shareListBeans.get(position).getSharePhotosBeans().get(0);
            imgurl = sharePhotosBean.getImg_url();
        }

        SharedPreferences preferences_ac = baseActivity.getSharedPreferences("final_appid", Context.MODE_PRIVATE);

        int appid = preferences_ac.getInt("appid", 0);
        // This link differs from simple's only in type, which is 2 instead of 0.
        String shortURL = "http://app.example/common/share.aspx?app_id=" + appid + "&id=" + shareListBeans.get(position).getShare_id() + "&type=" + 2;
    }
}
