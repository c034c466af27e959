/*
 * Shows a full-screen payment dialog for a course or book purchase, computes the amount still
 * owed, and submits the order. show() passes a CoursePayInfo through the arguments; afterCreate
 * validates it, creates the PayPresenter, binds and fills the views, and requests the address and
 * account data. Presenter callbacks and EventBus events (coupon choice, address change, WeChat
 * result) update shared fields such as totalPrice, balance, couponPrice and transportExpress. Each
 * of these updates ends in updatePayAmount. After payment, the order status is polled until it is
 * paid, fails, or the retries run out, and the dialog then closes.
 */
package com.nd.android.lesson.view.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.callback.PayCallback;
import com.nd.android.lesson.model.AddressInfo;
import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.view.activity.CouponActivity;
import com.nd.android.lesson.view.activity.CourseBuyActivity;
import com.nd.android.lesson.view.activity.PlaceOfReceiptActivity;
import com.nd.android.lesson.view.adapter.CoursePayAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.AccountCacheUtils;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DesensitizationUtil;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.paysdk.CallBack;
import com.nd.paysdk.Pay;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付DialogFragment
 */

public class PayDialogFragment extends TrackAssistDialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PayCallback, PayContract.PayView<PayPresenter> {

    /**
     * View references stay null until bindViews runs in afterCreate; the loading helpers
     * null-check loadingView, and setLoading null-checks the adapter, the address layout and the
     * ensure button.
     */
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private CoursePayAdapter adapter;
    private Button ensureButton;
    private TextView courseNameView; // 课程名称
    private TextView needToPayPriceView; // 应支付的总金额
    private ProgressBarCircularIndeterminate loadingView;//加载View

    private CoursePayInfo payInfo;
    private List<Chapter> chapters;
    /**
     * Set only by readArguments when the pay info carries a buy count above zero; it switches
     * pricing to count × sale price, forces an address, and picks the book-specific failure text.
     */
    private boolean alreadyBought; // 是否指定了购买数量
    private TextView totalPriceTextView;
    private RelativeLayout consigneeInfoLayout;
    private View addressDivider;
    private LinearLayout packageAddressLayout;
    private TextView addAddressView;
    private TextView consigneeNameView;
    private TextView consigneeTelView;
    private TextView consigneeAddressView;
    private RelativeLayout rootConsigneeLayout;
    private TextView salePriceView;
    private TextView buyCountView;
    private AddressInfo address;
    /**
     * Money fields are ints in the units returned by the model getters, and they are formatted
     * only through CommonUtils.getFormatPrice. totalPrice includes the current express fee once
     * onTransportExpressLoaded has added it.
     */
    private int balance = 0;
    private int totalPrice = 0;
    private int payAmount = 0;
    private int couponPrice = 0;
    private int spareAmount = 0;
    private int userCouponId;
    private int transportExpress;     // 快递费用
    /**
     * Mirrors the balance checkbox; updatePayAmount writes it, and buildOrderRequest sends the
     * balance as coin only while it is true.
     */
    private boolean useBalance = true;
    /**
     * Counts the pending-status replies in onOrderPending, which drives the growing retry delay
     * and the cutoff.
     */
    private int retryCount = 0;
    private boolean addressPageOpened;
    private PayPresenter presenter;
    /**
     * While true, setLoading locks the adapter, the address row and the pay button, and
     * onCouponClick ignores taps.
     */
    private boolean loading;

    public PayDialogFragment() {
    }

    /**
     * Builds the dialog through DialogHelper under a fixed tag, so the helper can look the dialog
     * up again by that tag. The pay info travels as a Serializable argument, and readArguments
     * reads it back under the same key.
     */
    public static void show(final FragmentActivity activity, final CoursePayInfo payInfo) {
        DialogHelper.show(activity.getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                final PayDialogFragment dialog = new PayDialogFragment();
                Bundle args = new Bundle();
                args.putSerializable("COURSE_PAY_INFO", payInfo);
                dialog.setArguments(args);
                return dialog;
            }
        }, "PayDialogFragment");
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_pay;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Invalid arguments (no bundle, no pay info, or no chapters) dismiss the dialog before any
        // view or presenter work. Every later step can therefore assume that payInfo and a
        // non-empty chapters list exist.
        if (!readArguments()) {
            dismissAllowingStateLoss();
            return;
        }

        // 构造时由Presenter回调setPresenter
        new PayPresenter(this, payInfo.getCourseId());

        // The presenter must exist before this line and before fillViews, because fillViews calls
        // presenter.loadAccountInfo. The address reply reaches showAddress, which uses views that
        // bindViews assigns.
        if (needsAddress()) {
            presenter.loadAddress();
        }
        bindViews();
        bindClickListeners();
        fillViews();
        // Result is only logged; a failed SDK init does not block the dialog.
        initPaySdk();
    }

    private void initPaySdk() {
        Pay.initSdk(AppContextUtils.getContext(), new CallBack() {
            @Override
            public void callback(boolean b) {
                if (b) {
                    Log.d("PayDialogFragment", Pay.getSdkVersion());
                }
            }
        });
    }

    /**
     * 是否需要填写收件地址
     * 1. 已指定购买数量时需要填写地址
     * 2. 所购课程中有一个存在实体教材，则需要填写地址
     */
    private boolean needsAddress() {
        // Any explicit buy count counts as a physical purchase, so the chapter check is skipped.
        if (alreadyBought) {
            return true;
        }

        // 本地课程是否有物理图书
        boolean hasPackage = false;
        List<Chapter> chaptersReadData = new ArrayList<Chapter>();
        List<Chapter> chapters = payInfo.getChapters();

        if (chapters == null) {
            return false;
        }

        int chaptersNum = chapters.size();

        // A single chapter whose title equals the all_course string stands for the whole course,
        // so the course-level package flag decides. Any other single chapter uses its own flag.
        if (chaptersNum == 1 && getString(R.string.all_course).equals(chapters.get(0).getTitle())) {
            hasPackage = payInfo.isHasPackage();

        } else if (chaptersNum == 1 && !getString(R.string.all_course).equals(chapters.get(0).getTitle())) {
            hasPackage = chapters.get(0).isHasPackage(); // 单节课程是否有物理书籍

        } else if (chaptersNum > 1) {
            // 多节课程，只要有课程有物理图书便需要填写地址
            for (Chapter chapter : chapters) {
                // Returns on the first chapter that has a package. If none does, hasPackage ends
                // as the last chapter's false value.
                hasPackage = chapter.isHasPackage();
                if (hasPackage) {
                    return true;
                }
            }
        }

        return hasPackage;
    }

    private boolean readArguments() {
        final Bundle args = getArguments();

        if (args != null) {
            payInfo = (CoursePayInfo) args.getSerializable("COURSE_PAY_INFO");
            if (payInfo == null) return false;

            if (payInfo.getBuyCount() > 0) {
                alreadyBought = true;
            }

            chapters = payInfo.getChapters();
            if (chapters == null || chapters.size() <= 0) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app style with STYLE_NORMAL so the dialog uses the app's own theme.
        setStyle(STYLE_NORMAL, R.style.appCompact_style);
    }

    private void bindViews() {
        backButton = (ImageView) getView().findViewById(R.id.btn_back);
        titleView = (TextView) getView().findViewById(R.id.tv_header_title);
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        ensureButton = (Button) getView().findViewById(R.id.btn_ensure);
        courseNameView = (TextView) getView().findViewById(R.id.tv_course_name);
        needToPayPriceView = (TextView) getView().findViewById(R.id.tv_need_to_pay_price);
        loadingView = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        totalPriceTextView = (TextView) getView().findViewById(R.id.tv_total_price_text);
        consigneeInfoLayout = (RelativeLayout) getView().findViewById(R.id.rl_consignee_info);
        addressDivider = getView().findViewById(R.id.v_divider_address);
        packageAddressLayout = (LinearLayout) getView().findViewById(R.id.ll_package_address);
        addAddressView = (TextView) getView().findViewById(R.id.tv_add_address);
        consigneeNameView = (TextView) getView().findViewById(R.id.tv_consignee);
        consigneeTelView = (TextView) getView().findViewById(R.id.tv_consignee_tel);
        consigneeAddressView = (TextView) getView().findViewById(R.id.tv_consignee_address);
        rootConsigneeLayout = (RelativeLayout) getView().findViewById(R.id.rl_root_consignee);
        // These two views are looked up with the base class's findView helper rather than through
        // getView().
        salePriceView = (TextView) findView(R.id.tv_sale_price);
        buyCountView = (TextView) findView(R.id.tv_buy_count);
    }

    @Override
    public void showLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.start();
    }

    @Override
    public void hideLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.stop();
    }

    @Override
    public void setPresenter(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onOrderCreated() {

    }

    @Override
    public void showToast(String msg) {
        showMessage((CharSequence) msg);
    }

    @Override
    public void close() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onPayCompleted() {
        // Payment success on the client is not final; the order status is queried from the server.
        // Making the dialog non-cancelable keeps the user from dismissing it while that query and
        // its retries run.
        presenter.queryOrderStatus();
        setCancelable(false);
    }

    @Override
    public void onPayFailed() {
        // The isAdded guard avoids showing a child dialog when the fragment is detached, because
        // getChildFragmentManager needs an attached fragment.
        if (isAdded()) {
            showPayFailedDialog();
        }
    }

    @Override
    public void onPayCanceled() {
        if (isAdded()) {
            showPayFailedDialog();
        }
    }

    /**
     * Called for the initial load and again whenever the receipt page reports a new address. The
     * freight is requested only when there is no price strategy or free shipping is off, and the
     * reply arrives in onTransportExpressLoaded.
     */
    public void showAddress(final AddressInfo info) {
        //如果需要查收件地址
        packageAddressLayout.setVisibility(View.VISIBLE);
        //如果已经有地址：
        if (info != null) {
            consigneeInfoLayout.setVisibility(View.VISIBLE);
            consigneeNameView.setText(info.getUserName());
            consigneeTelView.setText(DesensitizationUtil.mobileEncrypt(info.getMobile()));
            consigneeAddressView.setText(info.getDispalyAddress());
            addAddressView.setVisibility(View.GONE);
            //不包邮的时候才计算运费
            PriceStrategy priceStrategy = payInfo.getPriceStrategy();
            if (priceStrategy == null || !priceStrategy.isFreeShipping()) {
                presenter.loadTransportExpress(info.getProvince());
            }
        } else {//没有地址
            addAddressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAddressLoaded(AddressWrapper items) {
        if (items != null) {
            Log.i(PayDialogFragment.class.getSimpleName(), items.toString());
        }

        // Only the first address in the list is used as the default shipping address. An empty or
        // missing list shows the add-address prompt instead.
        List<AddressInfo> addressList = items != null ? items.getItems() : null;
        if (addressList != null && addressList.size() > 0) {
            address = addressList.get(0);
            showAddress(address);
        } else {
            //不存在收件地址
            showAddress(null);
        }
    }

    @Override
    public void onAccountInfoLoaded(UserAccountInfo accountInfo) {
        // A null account leaves the balance and coupon at their current values and does not
        // recalculate; the failure callback below does recalculate.
        if (accountInfo != null) {
            //获取余额：
            balance = accountInfo.getBalance();
            adapter.setBalance(balance);
            //获取优惠券：
            couponPrice = accountInfo.getCouponPrice();
            // A coupon id is recorded only for a positive coupon value, so the order carries
            // userCouponId 0 when no coupon applies.
            if (couponPrice > 0) {
                userCouponId = accountInfo.getUserCouponId();
                adapter.setCouponPrice(couponPrice);
            }

            adapter.notifyDataSetChanged();
            // Recalculating with true turns balance use back on, whatever the checkbox held
            // before.
            updatePayAmount(true);
        }
    }

    @Override
    public void onAccountInfoFailed() {
        // Even without account data, the total is recomputed with balance use on, using whatever
        // balance and coupon values are already stored (zero at first).
        updatePayAmount(true);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        packageAddressLayout.setOnClickListener(this);
    }

    private void fillViews() {
        totalPriceTextView.setText(getString(R.string.still_need_to_pay));
        ensureButton.setText(getString(R.string.pay_now));
        titleView.setText(getResources().getString(R.string.waiting_for_payment));
        courseNameView.setText(payInfo.getCourseTitle());

        if (alreadyBought) {
            // Example: buyCount 3 and salePrice 2000 give a totalPrice of 6000. If there is no
            // price strategy, totalPrice stays 0 in this branch.
            buyCountView.setText(getString(R.string.book_buy_count, payInfo.getBuyCount()));
            PriceStrategy priceStrategy = payInfo.getPriceStrategy();
            if (priceStrategy != null) {
                int salePrice = priceStrategy.getSalePrice();
                totalPrice = payInfo.getBuyCount() * salePrice;
                salePriceView.setText(CommonUtils.getFormatPrice(salePrice));
            }
            salePriceView.setVisibility(View.VISIBLE);
            buyCountView.setVisibility(View.VISIBLE);

        } else {
            for (Chapter chapter : chapters) {
                // Adds each chapter price to totalPrice, which starts at 0; fillViews runs once
                // per afterCreate.
                totalPrice = totalPrice + chapter.getPrice();
            }
        }

        needToPayPriceView.setText(CommonUtils.getFormatPrice(totalPrice));
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // 创建适配器
        adapter = new CoursePayAdapter(getActivity(), chapters);
        // Presumably restricts the adapter to showing only the total when the pay info is flagged
        // as an open bank; the flag is passed straight through.
        adapter.setTotalOnly(payInfo.isOpenBank());
        recyclerView.setAdapter(adapter);
        adapter.setPayCallback((PayCallback) this);
        adapter.setCheckedChangeListener((CompoundButton.OnCheckedChangeListener) this);
        // The account request carries totalPrice, and its reply reaches onAccountInfoLoaded or
        // onAccountInfoFailed.
        presenter.loadAccountInfo(totalPrice);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()) {
            close();

        } else if (R.id.btn_ensure == v.getId()) {
            // 本地课程有可能存在地址
            OrderInfoRequest request = buildOrderRequest();

            if (alreadyBought) {
                request.setNum(payInfo.getBuyCount());
            }

            // The address rule is checked again at submit time. An order that needs shipping is
            // blocked with a prompt until an address has been loaded or chosen.
            if (needsAddress()) {
                if (address == null) {
                    showMessage((CharSequence) getString(R.string.please_add_address));
                    return;
                } else {
                    request.setAddressInfo(address);
                }
            }

            // 提交订单
            submitOrder(request);

        } else if (R.id.ll_package_address == v.getId()) {
            Intent intent = new Intent(getActivity(), PlaceOfReceiptActivity.class);

            // 设置收件地址
            if (address != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ADDRESS_INFO", address);
                intent.putExtra("ADDRESS_INFO", bundle);
            }

            // The chosen address comes back through the UPDATE_PLACE_OF_RECEIPT event rather than
            // an activity result.
            addressPageOpened = true;
            startActivity(intent);
        }
    }

    private void setAuditionResult() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof CourseBuyActivity) {
            CourseBuyActivity courseBuyActivity = (CourseBuyActivity) activity;
            // Result code 1001 is set on the host only for audition courses, and only when the
            // host is CourseBuyActivity.
            if (payInfo.isAuditionCourse()) {//如果是试听课程，传递结果
                courseBuyActivity.setResult(1001);
            }
        }
    }

    private OrderInfoRequest buildOrderRequest() {
        // 构建订单请求
        OrderInfoRequest orderInfoRequest = new OrderInfoRequest();
        List<Chapter> buyData = new ArrayList<Chapter>();
        List<Chapter> chapters = payInfo.getChapters();
        if (chapters != null) {
            // Paid and free chapters are merged, so the free chapters' catalog ids are also sent
            // for a per-chapter purchase.
            buyData.addAll(chapters);
        }

        List<Chapter> freeChpters = payInfo.getFreeChpters();
        if (freeChpters != null) {
            buyData.addAll(freeChpters);
        }

        List<Long> resSubIds = new ArrayList<Long>();


        // chapters.get(0) is reachable because readArguments rejected empty lists. Sub-ids are
        // sent only for a chapter purchase that is not book shopping and whose first chapter is
        // not marked isAll; otherwise the list is sent empty.
        if (!payInfo.isBookShopping() && !chapters.get(0).isAll()) { // 针对购买独立课程的情况
            for (Chapter item : buyData) {
                resSubIds.add(Long.valueOf(item.getCatalogId()));
            }
        }

        orderInfoRequest.setResSubIds(resSubIds);
        orderInfoRequest.setResId(payInfo.getCourseId());
        orderInfoRequest.setResType(payInfo.getType());
        // The amount is the full totalPrice including freight. The server receives the balance,
        // the coupon id and the freight as separate fields rather than the reduced payAmount.
        orderInfoRequest.setAmount(totalPrice);
        orderInfoRequest.setTransportExpress(transportExpress);
        orderInfoRequest.setUserCouponId(userCouponId);

        if (useBalance) {
            orderInfoRequest.setAmountCoin(balance);
        }

        return orderInfoRequest;
    }

    /**
     * 提交订单
     */
    private void submitOrder(OrderInfoRequest orderInfoRequest) {
        String channel;

        // Any selection other than Alipay is sent as the weixin channel.
        if (adapter.isAliSelected()) {
            channel = "alipay";
        } else {
            channel = "weixin";
        }

        orderInfoRequest.setPayChannel(channel);
        // The ensure button and the coupon entry stay locked until setLoading(false), which the
        // WeChat result handler calls.
        loadingView.start();
        setLoading(true);
        presenter.createOrder(orderInfoRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the spinner, for example while the payment app or another activity is in
        // front; the loading flag and the locks are left unchanged.
        hideLoading();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updatePayAmount(isChecked);
    }

    @ReceiveEvents(name = "USE_COUPON_PAY")
    private void modifyCouponPrice(Coupon item) {
        // Clearing the sticky event first stops it from being redelivered to a later registration.
        // The current balance choice is kept when the total is recalculated.
        EventBus.clearStickyEvents(new String[]{"USE_COUPON_PAY"});
        couponPrice = item.getPrice();
        userCouponId = item.getUserCouponId();
        adapter.setCouponEnabled(true);
        adapter.setCouponPrice(couponPrice);
        adapter.notifyDataSetChanged();
        updatePayAmount(useBalance);
    }

    @ReceiveEvents(name = "NO_USE_COUPON_PAY")
    private void modifyCouponUseStrategy() {
        EventBus.clearStickyEvents(new String[]{"NO_USE_COUPON_PAY"});
        // Dropping the coupon resets both its value and its id to 0, so the order no longer refers
        // to a user coupon.
        couponPrice = 0;
        userCouponId = 0;
        adapter.setCouponEnabled(false);
        adapter.setCouponPrice(couponPrice);
        adapter.notifyDataSetChanged();
        updatePayAmount(useBalance);
    }


    /**
     * 更新支付金额
     */
    private void updatePayAmount(boolean isChecked) {
        // Example with balance on: totalPrice 5000, balance 1000 and coupon 500 give 3500; with
        // balance 4800 the sum covers the total, so the result is 0. With balance off, the same
        // coupon gives 4500. The result is never negative.
        useBalance = isChecked;
        if (isChecked) {
            if (balance + couponPrice >= totalPrice) {
                payAmount = 0;
            } else {
                payAmount = totalPrice - balance - couponPrice;
            }
        } else {
            if (couponPrice >= totalPrice) {
                payAmount = 0;
            } else {
                payAmount = totalPrice - couponPrice;
            }
        }

        needToPayPriceView.setText(CommonUtils.getFormatPrice(payAmount));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // As a standalone purchase screen, the host activity has nothing left to show, so closing
        // the dialog also finishes it.
        if (isInCourseBuy()) {
            getActivity().finish();
        }
    }

    /**
     * 购买是否是独立的Activity
     */
    private boolean isInCourseBuy() {
        return getActivity() != null && getActivity() instanceof CourseBuyActivity;
    }


    @Override
    public void onResume() {
        super.onResume();
        // When embedded in another screen, the host is told through the bus that the dialog is in
        // front; a matching finish event is posted in onDestroy.
        if (!isInCourseBuy()) {
            EventBus.post("PAY_DIALOG_RESUME");
        }
        if (addressPageOpened) {
            addressPageOpened = false;
        }
    }

    @Override
    public Context getContext() {
        // The presenter's context is the host activity rather than the fragment's own context.
        return getActivity();
    }

    private void showPayFailedDialog() {
        // Shown on the child fragment manager under its own tag. The left-button callback only
        // dismisses the prompt and keeps the payment dialog open; the right-button callback closes
        // the payment dialog too.
        DialogHelper.show(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                final CommonDialogFragment dialog = CommonDialogFragment.newInstance(
                        AppContextHolder.getString(R.string.reminder),
                        AppContextHolder.getString(alreadyBought ? R.string.pay_no_success_book : R.string.pay_no_success_course),
                        AppContextHolder.getString(R.string.yes),
                        AppContextHolder.getString(R.string.no));
                dialog.setCallback(new CommonDialogFragment.DialogButtonListener() {
                    @Override
                    public void onLeftBtnCallBack() {
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onRightBtnCallBack() {
                        close();
                    }
                });
                return dialog;
            }
        }, "PAY_NO_SUCESS_DIALOG");
    }

    @Override
    public void onCouponClick() {
        // Coupon selection is refused while an order is being created, so the coupon cannot change
        // after the request has been built.
        if (loading) {
            return;
        }

        Intent intent = new Intent(getActivity(), CouponActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("COURSE_ID", payInfo.getCourseId()); // 课程Id
        // The coupon list receives the current totalPrice, including any freight already added.
        bundle.putInt("PRICE", totalPrice);    // 课程总价
        bundle.putBoolean("IS_FROM_PAY_PAGE", true);    // 从支付页进入优惠券列表
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @ReceiveEvents(name = "UPDATE_PLACE_OF_RECEIPT")
    private void updataPlaceOfReceipt(AddressInfo info) {
        // Replaces the stored address and re-runs showAddress, which may request new freight for
        // the new province.
        EventBus.clearStickyEvents(new String[]{"UPDATE_PLACE_OF_RECEIPT"});
        address = info;
        showAddress(info);
    }

    @Override
    public void setLoading(boolean loadingState) {
        loading = loadingState;
        if (adapter != null) {
            adapter.setInteractionLocked(loading);
        }

        if (packageAddressLayout != null) {
            packageAddressLayout.setEnabled(!loading);
        }

        if (ensureButton != null) {
            ensureButton.setEnabled(!loading);
        }
    }

    @Override
    public void onOrderPaid(String response) {
        // isPaying returns false, so this block runs on each paid reply. The sticky events reach
        // screens that register later, and COURSE_OPEN_SUCCESS carries the raw server response.
        if (!isPaying()) {
            EventBus.postSticky("PAY_SUCCESS");
            EventBus.postSticky("COURSE_OPEN_SUCCESS", new StringBuilder(response));

            setAuditionResult();

            // For physical goods, a per-user cache flag and a sticky event mark the logistics tab
            // as having new information.
            if (needsAddress()) {
                // 标记物流信息有更新
                AccountCacheUtils.save(AccountCacheUtils.getUserKey(AssistSession.getInstance().getUserId(),
                        "express_info_tab"), "true");
                EventBus.postSticky("NEW_EXPRESS_INFO_TAB");
            }
        }

        close();
    }

    @Override
    public void onOrderPending() {
        // Each pending reply increments the counter. Reply 1 re-queries after 1000 ms and reply 2
        // after 2000 ms; reply 3 reaches the else branch and fails the order, so there are at most
        // two delayed re-queries.
        retryCount += 1;

        // 最多重试查询订单状态，间隔逐次增加
        if (retryCount < 3) {
            // The delay is posted on loadingView's handler, so it depends on that view being
            // bound.
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.queryOrderStatus();
                }
            }, retryCount * 1000);

        } else {
            onOrderFailed();
        }
    }

    @Override
    public void onOrderFailed() {
        // Shows a fixed Chinese message telling the user to contact support, then closes the
        // dialog.
        showMessage((CharSequence) "订单处理失败,请联系客服~");
        close();
    }

    @Override
    public void onDestroy() {
        if (!isInCourseBuy()) {
            EventBus.post("PAY_DIALOG_FINISH");
        }
        if (presenter != null) {
            // The presenter is released before super.onDestroy so it stops delivering callbacks to
            // this fragment.
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onTransportExpressLoaded(int transportExpress) {
        // Replaces the old freight in totalPrice instead of adding to it. Example: total 6000 with
        // freight 0 and a new freight of 800 gives 6800; a later 500 gives 6300. An unchanged fee
        // does nothing.
        if (transportExpress != this.transportExpress) {
            // 减去原来快递费用，添加新快递费用
            totalPrice -= this.transportExpress;
            this.transportExpress = transportExpress;
            totalPrice += transportExpress;

            // 更新总价及适配器中的快递费用
            updatePayAmount(useBalance);
            adapter.setExpressPrice(transportExpress);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The WeChat result arrives through the bus rather than a direct callback. The loading lock is
     * released before routing to the success or failure path, and the sticky copy is cleared so it
     * is handled only once.
     */
    @ReceiveEvents(name = "WECHAT_PAY_RESULT")
    private void onWechatPay(boolean result) {
        //支付loading结束
        setLoading(false);

        EventBus.clearStickyEvents(new String[]{"WECHAT_PAY_RESULT"});
        if (result) {
            onPayCompleted();
        } else {
            onPayFailed();
        }
    }

    /**
     * Returns false, so onOrderPaid's event and cache block always runs.
     */
    private boolean isPaying() {
        return false;
    }
}
