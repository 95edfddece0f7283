/*
 * Binds a list of orders to rows showing the order number, creation time, total price, item count,
 * optional messages and one product row per product, and sets the status label and three action
 * buttons according to the order status. getView keeps child views in an Item holder stored as the
 * row's tag. When the order has a product list, getView rebuilds the product rows through
 * initProductView. It also attaches fresh OrderClick listeners that report the row position to the
 * IOrderClick callback set with setOrderClick. Tapping a product row opens GiftsDetalisActivity
 * with that product's id. The context passed in must be a BaseActivity, which supplies the image
 * loader and the display options.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.model.OderBean;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class OederAdapter extends BaseAdapter {
    private Context mContext;
    private List<OderBean> oderBeans;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private BaseActivity baseActivity;
    /**
     * One instance is shared by every divider added between product rows: full width and one pixel
     * high.
     */
    LinearLayout.LayoutParams lineParams;
    /**
     * Divider colour, resolved once from R.color.liwo_line in the constructor.
     */
    private int color;
    /**
     * Every product row inflated by initProductView is appended here; each bind starts the list
     * again, as LogisticsAdapter does, and clearViews empties it.
     */
    List<View> views = new ArrayList<View>();
    /**
     * May be null, in which case OrderClick drops the taps.
     */
    private IOrderClick orderClick;

    /**
     * Each callback receives the adapter position of the order row whose button was tapped.
     */
    static public interface IOrderClick {
        void clickMiddle(int position);

        void clickLeft(int position);

        void clickRight(int position);

        void clickProductImage(int position);
    }

    public void setOrderClick(IOrderClick gfitsItemClick) {
        this.orderClick = gfitsItemClick;
    }

    public OederAdapter(Context mContext, List<OderBean> oderBeans) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.oderBeans = oderBeans;
        // Throws ClassCastException unless the context is a BaseActivity.
        baseActivity = (BaseActivity) mContext;
        imageLoader = baseActivity.getImageLoader();
        color = baseActivity.getResources().getColor(R.color.liwo_line);
        lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
    }

    @Override
    public int getCount() {
        return oderBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return oderBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = null;
        OderBean bean = oderBeans.get(position);
        // Child views are looked up only when a row is first inflated; a recycled row reads the
        // holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_items, null);
            item = new Item();
            item.btnRight = (Button) convertView.findViewById(R.id.btn_right);
            item.btnLeft = (Button) convertView.findViewById(R.id.btn_left);
            item.btnMiddle = (Button) convertView.findViewById(R.id.btn_middle);
            item.order_option = (TextView) convertView.findViewById(R.id.order_option);
            item.order_time = (TextView) convertView.findViewById(R.id.order_time);
            item.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
            item.price_count = (TextView) convertView.findViewById(R.id.price_count);
            item.all_count = (TextView) convertView.findViewById(R.id.all_count);
            item.ll_order_item_product = (LinearLayout) convertView.findViewById(R.id.ll_order_item_product);
            item.line3 = convertView.findViewById(R.id.view_line3);
            item.ll_price_container = (LinearLayout) convertView.findViewById(R.id.ll_price_container);
            item.tv_cashMessage = (TextView) convertView.findViewById(R.id.tv_cashMessage);
            item.tv_useMessage = (TextView) convertView.findViewById(R.id.tv_useMessage);
            item.rl_btn_container= (LinearLayout) convertView.findViewById(R.id.rl_container);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        item.order_time.setText(bean.getCreateTime());
        // Sum of the per-product quantities, e.g. products with counts 2 and 1 give 3; it stays 0
        // when the order has no product list.
        int count = 0;
        if (bean.getProductModles() != null) {
            // Product rows are removed and inflated again on each bind because a recycled row may
            // have shown a different order.
            initProductView(item.ll_order_item_product, bean.getProductModles());
            for (ProductModle produt : bean.getProductModles()) {
                count += produt.getProductCount();
            }
        }
        item.tv_orderid.setText("礼喔订单号：" + bean.getOrderNumber());
        item.all_count.setText("共" + count + "件商品");
        item.price_count.setText("￥" + SystemUtil.doubleFormat2(bean.getTotalPrice()));
        // A null or empty message hides its view, so a recycled row does not keep the previous
        // order's text.
        if (bean.getCashMessage() != null && !bean.getCashMessage().equals("")) {
            item.tv_cashMessage.setVisibility(View.VISIBLE);
            item.tv_cashMessage.setText(bean.getCashMessage());
        } else {
            item.tv_cashMessage.setVisibility(View.GONE);
        }
        if (bean.getUseMessage() != null && !bean.getUseMessage().equals("")) {
            item.tv_useMessage.setVisibility(View.VISIBLE);
            item.tv_useMessage.setText(bean.getUseMessage());
        } else {
            item.tv_useMessage.setVisibility(View.GONE);
        }
        // Status 0 is closed, 1 awaiting payment and 100 paid; any other value only gets the
        // awaiting-payment label.
        switch (bean.getStatues()) {
            case 0:
                // 关闭
                item.order_option.setText("关闭");
                // A closed order offers no actions, so all three buttons, the divider line and the
                // price block are hidden.
                item.btnMiddle.setVisibility(View.GONE);
                item.btnRight.setVisibility(View.GONE);
                item.btnLeft.setVisibility(View.GONE);
                item.line3.setVisibility(View.GONE);
                item.ll_price_container.setVisibility(View.GONE);
                break;
            case 1:
                // 待付款
                item.order_option.setText("待付款");
                item.btnMiddle.setVisibility(View.VISIBLE);
                item.btnMiddle.setText("取消订单");
                item.btnRight.setText("付款");
                item.btnRight.setVisibility(View.VISIBLE);
                item.btnLeft.setVisibility(View.GONE);
                item.line3.setVisibility(View.VISIBLE);
                item.ll_price_container.setVisibility(View.VISIBLE);
                // A recycled paid-gift row may have hidden the button container, so it is shown
                // again here.
                item.rl_btn_container.setVisibility(View.VISIBLE);
                break;
            case 100:
                item.order_option.setText("付款成功");

                // A paid order starts with all three buttons: claim on the right, send as gift in
                // the middle, gift box on the left.
                item.btnMiddle.setVisibility(View.VISIBLE);
                item.btnRight.setVisibility(View.VISIBLE);
                item.btnLeft.setVisibility(View.VISIBLE);
                item.btnRight.setText("领取");
                item.btnMiddle.setText("送礼物");
                item.btnLeft.setText("礼物箱");

                if (bean.getProductModles() != null) {
                    // more than one gift in the order: only the gift box button is offered
                    boolean isMuch = false;
                    // Example: two products of one each, or a single product with quantity 3, both
                    // set isMuch; a single product with quantity 1 keeps all three buttons.
                    if (bean.getProductModles().size() > 1) {
                        isMuch = true;
                    } else {
                        for (ProductModle modle : bean.getProductModles()) {
                            if (modle.getProductCount() > 1) {
                                isMuch = true;
                            }
                        }
                    }
                    if (isMuch) {
                        // The right button takes the gift box label here, so the caller receives
                        // clickRight for it.
                        item.btnRight.setText("礼物箱");
                        item.btnMiddle.setVisibility(View.GONE);
                        item.btnRight.setVisibility(View.VISIBLE);
                        item.btnLeft.setVisibility(View.GONE);
                    }
                }
                item.line3.setVisibility(View.VISIBLE);
                item.ll_price_container.setVisibility(View.VISIBLE);
                // Gift status 0 shows the button container again; 1, 2 and 3 hide it and relabel
                // the order. Any other value leaves the container as the recycled row had it. The
                // container is also made visible again for orders awaiting payment.
                if (bean.getGiftId() != 0) {
                    // 是否领取礼物
                    if (bean.getGiftStatues() == 0) {
                        item.rl_btn_container.setVisibility(View.VISIBLE);

                    } else {
                        if (bean.getGiftStatues() == 1) {
                            // Gift statuses 1, 2 and 3 replace the paid label with frozen, claimed
                            // and given away respectively.
                            item.order_option.setText("冻结中");
                            item.rl_btn_container.setVisibility(View.GONE);

                        } else if (bean.getGiftStatues() == 2) {
                            item.order_option.setText("已领取");
                            item.rl_btn_container.setVisibility(View.GONE);

                        } else if (bean.getGiftStatues() == 3) {
                            item.order_option.setText("已赠送");
                            item.rl_btn_container.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            default:
                item.order_option.setText("待付款");
                break;
        }

        // New listeners are set on each bind so that a recycled row reports its current position,
        // not the one it was first built for.
        item.btnMiddle.setOnClickListener(new OrderClick(position));
        item.btnRight.setOnClickListener(new OrderClick(position));
        item.btnLeft.setOnClickListener(new OrderClick(position));
        return convertView;
    }

    class OrderClick implements
            android.view.View.OnClickListener {
        int position;

        public OrderClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The three buttons share this class and are told apart by view id.
            switch (v.getId()) {
                case R.id.btn_left:
                    if (orderClick != null)
                        orderClick.clickLeft(position);
                    break;
                case R.id.btn_right:
                    if (orderClick != null)
                        orderClick.clickRight(position);
                    break;
                case R.id.btn_middle:
                    if (orderClick != null)
                        orderClick.clickMiddle(position);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * rl_btn_container wraps the action buttons and is hidden for paid gift orders that are
     * frozen, claimed or given away.
     */
    class Item {
        TextView order_option, order_time, tv_orderid, price_count, all_count;
        Button btnMiddle, btnRight, btnLeft;
        View line3;
        LinearLayout ll_price_container;
        LinearLayout ll_order_item_product;
        TextView tv_cashMessage;
        TextView tv_useMessage;
        LinearLayout rl_btn_container;

    }

    /**
     * Clearing the container first keeps product rows from piling up when a list row is recycled
     * for another order.
     */
    private void initProductView(LinearLayout containerView, List<ProductModle> productModles) {
        containerView.removeAllViews();
        // views is shared by all orders, so after this call it holds only the rows of the order
        // bound most recently.
        views.clear();
        int i = 0;
        for (ProductModle productModle : productModles) {
            View tempView = inflater.inflate(R.layout.order_items_product, null);
            ImageView user_avatar = (ImageView) tempView.findViewById(R.id.user_avatar);
            TextView product_name = (TextView) tempView.findViewById(R.id.product_name);
            TextView good_color = (TextView) tempView.findViewById(R.id.good_color);
            TextView new_price = (TextView) tempView.findViewById(R.id.new_price);
            TextView old_price = (TextView) tempView.findViewById(R.id.old_price);
            TextView product_count = (TextView) tempView.findViewById(R.id.product_count);
            // Each listener keeps its own ProductModle, so a tap opens the detail screen of that
            // product.
            tempView.setOnClickListener(new MyClick(productModle));

            String imageUrl = productModle.getProductImg();
            // A null image URL skips loading.
            if (imageUrl != null) {
                imageLoader.displayImage(imageUrl, user_avatar,
                        baseActivity.getOptions());
            }
            product_name.setText(productModle.getProductName());
            new_price.setText("￥" + productModle.getNewPrice());
            // An old price of 0 means there is none to show.
            old_price.setText("￥" + productModle.getOldPrice());
            if (productModle.getOldPrice() == 0) old_price.setVisibility(View.GONE);
            else old_price.setVisibility(View.VISIBLE);
            product_count.setText("x" + productModle.getProductCount());
            // good_color is always hidden in order rows.
            good_color.setVisibility(View.GONE);

            containerView.addView(tempView);
            i++;
            // i counts the rows added so far; a divider follows every row but the last, so 3
            // products get 2 dividers.
            if (i < productModles.size()) {
                View line = new View(mContext);
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(color);
                containerView.addView(line);
            }
            views.add(tempView);
        }
    }

    /**
     * Does nothing when views is null or empty; otherwise views is null afterwards.
     */
    public void clearViews() {
        if (views != null && views.size() > 0) {
            for (View view : views) {
            }
            views.clear();
            views = null;
        }

    }

    class MyClick implements
            android.view.View.OnClickListener {
        ProductModle productModle;

        public MyClick(ProductModle productModle) {
            this.productModle = productModle;
        }

        @Override
        public void onClick(View v) {
            // The product id travels as the "productId" extra.
            Intent intent = new Intent(baseActivity,
                    GiftsDetalisActivity.class);
            intent.putExtra("productId", productModle.getProductId());
            baseActivity.startActivity(intent);
        }
    }
}
