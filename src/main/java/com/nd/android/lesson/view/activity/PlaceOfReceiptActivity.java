/*
 * Edits one delivery address: consignee name, phone, an area picked through a dialog, and a detail
 * address. The address arrives either as an AddressInfo in the ADDRESS_INFO bundle or is fetched
 * by mAddressId. Either way fillFields copies it into the form, and the text watchers enable save
 * only when every part is filled. The dialog reports the area back through onProvinceSelected,
 * onCitySelected and onCountySelected, and those fields hold it until save. A save with an
 * 11-character phone and changed content goes to one of three places: an event for the prize
 * detail screen, an event for a new address, or a server update followed by RELOAD_H5_PAGE.
 */
package com.nd.android.lesson.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.AddressInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.util.AnswerCodec;
import com.nd.android.lesson.view.fragment.ModifyPlaceOfReceiptFragmentDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.smartcan.commons.util.language.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 收货地址
 */
public class PlaceOfReceiptActivity extends SingleActivity implements View.OnClickListener,
        ModifyPlaceOfReceiptFragmentDialog
        .OnAreaSelectListener {

    private RelativeLayout areaLayout;
    private ImageButton backButton;
    private CustomEditText nameEdit;
    private CustomEditText telEdit;
    private CustomEditText addressEdit;
    private TextView areaText;
    private TextView saveButton;
    private TextView prizedExplanationText;

    /**
     * Holds the area currently chosen. fillFields seeds it from a loaded address, the dialog
     * callbacks overwrite it, and saveAddress copies it into addressInfo.
     */
    private String province, city, county;
    private TextView headerTitle;
    /**
     * The address being edited. It stays null for a fresh entry until saveAddress creates one, and
     * its stored values are the baseline that hasChanged compares the form against.
     */
    private AddressInfo addressInfo;
    private ProgressBarCircularIndeterminate loadingBar;

    /**
     * Filled under the same key that start() writes. An empty value marks a new address, which
     * saveAddress reports by event instead of sending an update.
     */
    @Restore("ADDRESS_ID")
    private String mAddressId;
    /**
     * Only passed along to the update request.
     */
    @Restore("EXPRESS_ID")
    private String mExpressId;

    /**
     * start() never writes this key; initViews also takes the flag from the ADDRESS_INFO bundle when
     * that bundle is present.
     */
    @Restore("FROM_PRIZED_DETAIL")
    private boolean isFromPrizedDetail;


    /**
     * Opens the screen by id only. addressInfo then stays null and the address is fetched in
     * initViews when addressId is not empty.
     */
    public static void start(Context context, String addressId, String expressId) {
        Intent starter = new Intent(context, PlaceOfReceiptActivity.class);
        starter.putExtra("ADDRESS_ID", addressId);
        starter.putExtra("EXPRESS_ID", expressId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_place_of_receipt;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A caller may hand over a complete AddressInfo in a nested bundle. It takes precedence
        // over mAddressId, so no fetch happens in that case.
        Bundle bundle = getIntent().getBundleExtra("ADDRESS_INFO");
        if (bundle != null) {
            addressInfo = (AddressInfo) bundle.getSerializable("ADDRESS_INFO");
            isFromPrizedDetail = bundle.getBoolean("FROM_PRIZED_DETAIL");
        }
        // Views must be bound and watchers attached before fillFields runs, because the setText
        // calls in fillFields fire the watchers that decide whether save is enabled.
        bindViews();
        setupListeners();
        headerTitle.setText(R.string.place_of_receipt);
        // Starts disabled and is re-evaluated by the watchers. In fillFields the detail address is
        // set last, after the area text, so a complete address leaves save enabled.
        saveButton.setEnabled(false);
        if (addressInfo != null) {
            fillFields();
            refreshEditTexts();
        } else {
            // With neither a passed address nor an id, the form stays empty and save creates a new
            // address.
            if (!StringUtils.isEmpty(mAddressId)) {
                loadAddress();
            }
        }
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread, since both handlers touch
     * views.
     */
    private void loadAddress() {
        loadingBar.startLoading();
        AppClient.INSTANCE.getApi()
                .getUserPayAddress(mAddressId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlaceOfReceiptActivity.this::handleAddress,
                        PlaceOfReceiptActivity.this::handleError);
    }

    private void handleAddress(AddressInfo address) {
        loadingBar.stopLoading();
        // A null result only clears the spinner and leaves the form as it is.
        if (address == null) {
            return;
        }
        addressInfo = address;
        fillFields();
        refreshEditTexts();
    }

    private void handleError(Throwable error) {
        loadingBar.stopLoading();
        // Shows the throwable's message. Both the load request and the update request use this
        // handler.
        showMessage(error.getMessage());
    }

    private void fillFields() {
        province = addressInfo.getProvince();
        city = addressInfo.getCity();
        county = addressInfo.getCounty();

        nameEdit.getEditText().setText(addressInfo.getUserName());
        telEdit.getEditText().setText(addressInfo.getMobile());

        // Switches the area text from the hint colour to the normal text colour, as
        // onCountySelected also does.
        areaText.setTextColor(ThemeManager.getThemeColor(R.attr.color_common_black87_text));

        // Joined with no separator. hasChanged rebuilds this same string to detect an unchanged
        // area.
        areaText.setText(addressInfo.getProvince() + addressInfo.getCity() +
                addressInfo.getCounty());
        addressEdit.getEditText().setText(addressInfo.getAddress());
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);

        nameEdit = (CustomEditText) findViewById(R.id.cet_consignee_name);
        telEdit = (CustomEditText) findViewById(R.id.cet_consignee_tel);
        areaLayout = (RelativeLayout) findViewById(R.id.rl_consignee_area);
        areaText = (TextView) findViewById(R.id.tv_consignee_area);
        addressEdit = (CustomEditText) findViewById(R.id.cet_consignee_address_details);
        saveButton = (TextView) findViewById(R.id.tv_save);
        loadingBar = findView(R.id.pb_loading);
        // The prize explanation is only ever made visible here, so its default visibility comes
        // from the layout.
        prizedExplanationText = findView(R.id.tv_prized_explanation);
        if (isFromPrizedDetail) {
            prizedExplanationText.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        setupTextWatchers();
    }

    private void setupTextWatchers() {
        nameEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // All three watchers run the same completeness check, so editing any field
                // re-evaluates the save button.
                if (isInputIncomplete()) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });

        telEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isInputIncomplete()) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });

        addressEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isInputIncomplete()) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_left) {
            finish();
        } else if (id == R.id.rl_consignee_area) {
            showAreaDialog();
        } else if (id == R.id.tv_save) {
            // The phone check runs only on save. The check that enables the button looks only for
            // non-empty text.
            if (isValidPhone(telEdit.getEditText().getText().toString())) {
                saveAddress();
            } else {
                showMessage(getString(R.string.please_input_right_tel_num));
            }
        }
    }

    private void saveAddress() {
        // When nothing differs from addressInfo, tapping save does nothing: no message and no
        // finish.
        if (hasChanged()) {
            if (addressInfo == null) {
                addressInfo = new AddressInfo();
            }
            // Name and detail address go through AnswerCodec.encode, while mobile and area are
            // stored as they stand.
            addressInfo.setUserName(AnswerCodec.encode(nameEdit.getEditText().getText().toString()));
            addressInfo.setMobile(telEdit.getEditText().getText().toString());
            addressInfo.setProvince(province);
            // An unset city or county is stored as an empty string rather than null.
            addressInfo.setCity(TextUtils.isEmpty(city) ? "" : city);
            addressInfo.setCounty(TextUtils.isEmpty(county) ? "" : county);
            addressInfo.setAddress(AnswerCodec.encode(addressEdit.getEditText().getText().toString()));

            // 是否为抽奖详情携带的收货地址
            if (isFromPrizedDetail) {
                // 将该收货地址发送给奖品详情界面
                EventBus.post("UPDATE_EXTRA_TASK_NEED_DATA", addressInfo);
                // Closing here returns the user to the screen that receives the address through
                // the event above.
                finish();
            } else {
                // 新建收货地址
                if (StringUtils.isEmpty(mAddressId)) {
                    // A new address is not sent to the server here. The event's receiver gets the
                    // object, and the screen closes.
                    EventBus.post("UPDATE_PLACE_OF_RECEIPT", addressInfo);
                    finish();
                }
                // 更新收货地址
                else {
                    // An existing address is sent to the server, and the screen stays open until
                    // the request succeeds.
                    updateAddress();
                }
            }
        }
    }

    private void updateAddress() {
        loadingBar.startLoading();
        AppClient.INSTANCE.getApi()
                .updateUserPayAddress(mAddressId, mExpressId, addressInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlaceOfReceiptActivity.this::handleUpdateSuccess,
                        PlaceOfReceiptActivity.this::handleError);
    }

    /**
     * Posts a payload-less event so listeners reload, then closes. On failure handleError runs
     * instead and the entered data stays on screen.
     */
    private void handleUpdateSuccess(Void aVoid) {
        loadingBar.stopLoading();
        EventBus.post("RELOAD_H5_PAGE");
        finish();
    }

    /**
     * Starts as changed, so a form without addressInfo always counts as changed. Otherwise it
     * returns false only when name, mobile, area and detail all equal the stored values. For
     * example, loading an address and tapping save without edits does nothing.
     */
    private boolean hasChanged() {
        boolean isChanged = true;
        if (addressInfo != null) {
            String area = addressInfo.getProvince() + addressInfo.getCity() +
                    addressInfo.getCounty();
            if (addressInfo.getUserName().equals(nameEdit.getEditText().getText().toString())
                    && addressInfo.getMobile().equals(telEdit.getEditText().getText().toString()
            )
                    && area.equals(areaText.getText().toString())
                    && addressInfo.getAddress().equals(addressEdit.getEditText().getText().toString())) {
                isChanged = false;
            }
        }
        return isChanged;
    }

    private void showAreaDialog() {
        DialogHelper.showDialog(getSupportFragmentManager(),
                new DialogHelper.DialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {
                        ModifyPlaceOfReceiptFragmentDialog dialog = new
                                ModifyPlaceOfReceiptFragmentDialog();
                        Bundle bundle = new Bundle();
                        // Pre-selects the saved area in the dialog, with the county passed under
                        // the key district. Without an address the dialog gets an empty bundle.
                        if (addressInfo != null) {
                            bundle.putString("province",
                                    addressInfo.getProvince());
                            bundle.putString("city", addressInfo.getCity());
                            bundle.putString("district", addressInfo.getCounty());
                        }

                        dialog.setArguments(bundle);
                        return dialog;
                    }
                }, "");
    }

    @Override
    public void onProvinceSelected(String selectProvince) {
        // The dialog reports province, city and county one at a time. Only the county callback
        // redraws the visible text, so province and city are held until then.
        this.province = selectProvince;
    }

    @Override
    public void onCitySelected(String selectCity) {
        this.city = selectCity;
    }

    @Override
    public void onCountySelected(String selectCounty) {
        this.county = selectCounty;
        areaText.setTextColor(ThemeManager.getThemeColor(R.attr.color_common_black87_text));
        // The trailing space means this text never equals the plain concatenation that hasChanged
        // builds, so any pick made through the dialog counts as a change. Replacing the hint text
        // also lets the next completeness check pass.
        areaText.setText(new StringBuilder(province).append(city).append(county).append(" ")
                .toString());
    }

    /**
     * 验证手机号是否正确
     *
     * @param input 验证输入
     * @return true, 正确
     */
    public static boolean isValidPhone(String input) {
        // Only emptiness and length are checked: any 11-character string passes, e.g. 12345678901,
        // while 10 or 12 characters fail.
        if (!TextUtils.isEmpty(input) && input.length() == 11) {
            return true;
        }
        return false;
    }


    private boolean isInputIncomplete() {
        // True when any edit box is empty or the area text still equals the hint string, meaning
        // no area has been picked or loaded.
        return nameEdit.getEditText().getText().length() <= 0
                || telEdit.getEditText().getText().length() <= 0
                || addressEdit.getEditText().getText().length() <= 0
                || getString(R.string.consignee_area_hint).equals(areaText.getText());
    }

    /**
     * 刷新输入框
     */
    private void refreshEditTexts() {
        // Runs after every programmatic fill, in both the passed-in path and the fetched path.
        nameEdit.refresh();
        telEdit.refresh();
        addressEdit.refresh();
    }
}
