/*
 * Feeds a Gallery-style picker in which position 0 is a fixed "none" entry and each later position
 * shows one TagSearchBean, so the list index is always position minus one. getView builds a new
 * tile of image plus label, and it starts an ImageLoader request whose callback caches the bitmap
 * under the tile's view id, which is the position. Callers then look up the chosen item by
 * position through the getters, mark it with setSelected, and release bitmaps with clearBitmaps.
 */
package com.evvitix.liwo.nice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.nice.util.TagSearchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerContainerAdapter extends BaseAdapter {

    private static final String TAG = "StickerContainerAdapter";
    /**
     * Tile side in pixels; the constructor may replace this default of 150 according to screen
     * width.
     */
    int width = 150;
    private BaseActivity baseActivity;
    private Context mContext;
    private Drawable itemSelect;
    /**
     * Loaded bitmaps keyed by view id, which getView sets to the position; key 0 never appears,
     * because entry 0 loads nothing.
     */
    private Map<Integer, Bitmap> bitmaps;
    private List<TagSearchBean> shuiyinUrls;
    protected ImageLoader imageLoader;
    /**
     * Every ImageView that getView has created, appended on each call; setSelected indexes into
     * this list.
     */
    private List<ImageView> imageViews=new ArrayList<ImageView>();
    private int color=0;

    public StickerContainerAdapter(Context context, List<TagSearchBean> shuiYinUrls) {
        this.mContext = context;
        // The context must be a BaseActivity, because the image loader and display options come
        // from it; any other Context fails this cast.
        baseActivity = (BaseActivity) mContext;
        this.bitmaps = new HashMap<Integer, Bitmap>();
        imageLoader=baseActivity.getImageLoader();
        this.shuiyinUrls = shuiYinUrls;
        itemSelect = mContext.getResources().getDrawable(R.drawable.bg_shuiyin_item);
        color = context.getResources().getColor(R.color.popup_categor_default);
        int screenWidth = BaseApplication.getInstance().getScreenWidth();
        // Screen width 480 gives 150, 720 gives 160 and 1080 gives 180; widths outside these open
        // ranges, such as exactly 730 or 1440, keep the default 150.
        if(470< screenWidth && screenWidth< 490){
            width=150;
        }else if(710< screenWidth && screenWidth< 730){
            width=160;
        }else if(730< screenWidth && screenWidth< 1110){
            width=180;
        }
    }

    public Bitmap getItemBitmap(int viewId) {
        // Other ids return null until their image has finished loading.
        return viewId == 0 ? null : bitmaps.get(viewId);
    }

    /**
     * Recycles each cached bitmap and then sets the map to null, so call it only once the adapter
     * will no longer load or look up bitmaps.
     */
    public void clearBitmaps() {
        if (bitmaps != null && bitmaps.size() > 0) {
            for (Integer integer : bitmaps.keySet()) {
                Bitmap bitmap = bitmaps.get(integer);
                bitmap.recycle();
            }
            bitmaps.clear();
        }
        bitmaps = null;
    }

    public String getImageSDPath(int position) {
        String path = null;
        if (position == 0) {
            path = null;
        } else {
            String url = shuiyinUrls.get(position - 1).getImg_url();
            // Keeps the text after the last slash, so a/b/c.png gives c.png; a URL with no slash
            // makes lastIndexOf return -1, and the whole string is returned.
            path = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        return path;
    }

    public String getImageUrl(int position){
        return position == 0 ? null : shuiyinUrls.get(position - 1).getImg_url();
    }

    @Override
    public int getCount() {
        return shuiyinUrls.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return shuiyinUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setLayoutParams(new Gallery.LayoutParams(width, Gallery.LayoutParams.WRAP_CONTENT));
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_nice_1D1D1D));
        final ImageView imageview = new ImageView(mContext);
        imageview.setLayoutParams(new Gallery.LayoutParams(width, width));
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The position doubles as the view id, so the load callback can key its bitmap by
        // position.
        imageview.setId(position);
        TextView tv = new TextView(mContext);
        tv.setLayoutParams(new Gallery.LayoutParams(width, Gallery.LayoutParams.WRAP_CONTENT));
        tv.setTextColor(color);
        tv.setPadding(0, 5, 0, 5);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        if(position == 0){
            imageview.setBackgroundResource(R.drawable.shuiyin_0);
            tv.setText("无");
        }else{
            tv.setText(shuiyinUrls.get(position-1).getName());
            // Images go into the background, which leaves the ImageView's own image slot free for
            // the highlight that setSelected draws.
            imageLoader.displayImage(shuiyinUrls.get(position-1).getImg_url(),
                    imageview, baseActivity.getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageview.setBackgroundDrawable(new BitmapDrawable());
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Caches the bitmap so getItemBitmap can return it for this position.
                    bitmaps.put(view.getId(),loadedImage);
                    imageview.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        imageViews.add(imageview);
        itemLayout.addView(imageview);
        itemLayout.addView(tv);
        return itemLayout;
    }
    /**
     * Clears the highlight on every created tile, then puts itemSelect on the tile at that index
     * in imageViews; an index past the end of the list leaves no tile highlighted.
     */
    public void setSelected(int position){
        if(imageViews!=null&&imageViews.size()>0){
            for (ImageView imageView : imageViews) {
                imageView.setImageDrawable(null);
            }
            if(position<imageViews.size()){
                imageViews.get(position).setImageDrawable(itemSelect);
            }
        }
    }
}
