/*
 * Base class for login fragments hosted by AucLoginActivity. It forwards step and login-type
 * changes to the host, checks the account, password and code fields, and runs a verify-code
 * dialog. When a login fails with UC/IDENTIFY_CODE_REQUIRED, handleLoginError fetches a code URI
 * in the background and passes it to the subclass's onVerifyCodeReceived. showVerifyCode then
 * displays the image, either through Glide for https addresses or by decoding the string to a
 * bitmap. Subclasses supply onSubmitCode, showLoading and handleError; exchangeAccountToken trades
 * the current session for an organization account token.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.nd.hy.android.commons.util.code.ImageCodeUtil;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.frame.util.SafeAsyncTask;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.ISession;
import com.nd.uc.account.interfaces.ICurrentUser;
import com.up591.android.R;

/**
 * 登录模块父类
 */
public abstract class BaseLoginFragment extends RxBaseFragment {

	private Dialog verifyCodeDialog;

	private View dialogView;

	protected EditText verifyCodeInput;

	private ImageView verifyCodeImage;

	private TextView submitButton;

	private TextView cancelButton;

	private AucLoginActivity getLoginActivity() {
		// This returns null when the fragment is detached, and throws ClassCastException when the
		// host is not an AucLoginActivity.
		return (AucLoginActivity) getActivity();
	}

	protected void notifyActivityStepOne() {
		AucLoginActivity activity = getLoginActivity();
		if (activity != null) {
			activity.onStepOne();
		}
	}

	protected void notifyActivityStepTwo() {
		AucLoginActivity activity = getLoginActivity();
		if (activity != null) {
			activity.onStepTwo();
		}
	}

	protected boolean isActivityGone() {

		return getActivity() == null || getActivity().isFinishing();
	}

	protected void switchLoginType(LoginSolutionType type) {
		if (isActivityGone()) {
			return;
		}
		getLoginActivity().switchLoginType(type);
	}

	protected void notifyActivityStepThree() {
		getLoginActivity().onStepThree();
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {

		// The dialog is built first so that initView and initViews overrides can already use
		// verifyCodeInput.
		initVerifyCodeDialog();
		initView(savedInstanceState);
		initViews(savedInstanceState);
	}

	/** Sets up the login form's views; a login fragment overrides this one or {@link #initViews}. */
	protected void initView(Bundle savedInstanceState) {
	}

	protected void initViews(Bundle savedInstanceState) {
	}

	/***
	 * 初始化验证码
	 */
	private void initVerifyCodeDialog() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.verify_code_dlg, null);

		verifyCodeDialog = new Dialog(getActivity(), R.style.banktype_dlg);
		verifyCodeDialog.setContentView(dialogView);
		verifyCodeInput = (EditText) dialogView.findViewById(R.id.register_input_verify_code);
		// spaceFilter is a field initializer, so it is set before afterCreate runs.
		verifyCodeInput.setFilters(new InputFilter[] { spaceFilter });
		verifyCodeImage = (ImageView) dialogView.findViewById(R.id.iv_verify_code);
		submitButton = (TextView) dialogView.findViewById(R.id.btn_submit);
		cancelButton = (TextView) dialogView.findViewById(R.id.btn_cancle);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissVerifyCodeDialog();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// onSubmitCode runs before the dismiss because dismissVerifyCodeDialog clears
				// verifyCodeInput. The subclass must read the code inside onSubmitCode.
				onSubmitCode();

				dismissVerifyCodeDialog();

			}
		});

		// 刷新验证码
		verifyCodeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// 获取验证码
				fetchVerifyCode();
			}
		});
	}

	/**
	 * 密码框过滤空格
	 */
	private InputFilter spaceFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Only an insertion of exactly one space is dropped. Pasted "a b" passes unchanged,
			// since returning null keeps the source as typed.
			if (source.equals(" ")) {
				return "";
			}
			return null;
		}
	};

	/**
	 * 隐藏验证码对话框
	 */
	protected void dismissVerifyCodeDialog() {
		verifyCodeDialog.dismiss();
		verifyCodeInput.setText((""));
	}

	/***
	 * 根据返回的uri显示验证码
	 * 
	 * @param code 验证码图片的uri
	 */
	protected void showVerifyCode(String code) {
		// An empty code clears the input and hides the dialog if it is showing.
		if (!TextUtils.isEmpty(code)) {
			this.setVerifyCodeEnabled(true);
			// Any string containing "https" is loaded as a URL with both caches off, so each
			// refresh fetches a fresh image. Any other string is decoded by ImageCodeUtil.
			if (code.contains("https")) {

				Glide.with(AppContextHolder.getContext()).load(code)
						.placeholder(R.drawable.ic_pic_none_light)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.into(verifyCodeImage);
			} else {
				Bitmap bitmap = ImageCodeUtil.toBitmap(code);
				verifyCodeImage.setImageBitmap(bitmap);
			}
			verifyCodeInput.setText("");
			verifyCodeDialog.show();
		} else {
			verifyCodeInput.setText("");

			if (verifyCodeDialog.isShowing()) {
				verifyCodeDialog.dismiss();
			}
		}

	}

	protected void setVerifyCodeEnabled(boolean enabled) {
		verifyCodeImage.setEnabled(enabled);
	}

	/**
	 * 获取验证码
	 */
	private void fetchVerifyCode() {
		// call runs in the background; onSuccess or onException runs next, and onFinally runs
		// after either.
		new SafeAsyncTask<String>() {
			@Override
			public String call() throws Exception {
				return fetchUri();
			}

			// 显示验证码图片的地址
			public String fetchUri() throws Exception {
				return NdUc.getISessionManager().getIdentifyCodeUri();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				showToast(e.getMessage());
			}

			@Override
			protected void onSuccess(String uri) throws Exception {
				super.onSuccess(uri);
				onVerifyCodeReceived(uri);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Loading is hidden whether the fetch succeeded or failed.
				showLoading(false);
			}
		}.execute();
	}

	/**
	 * 具体的子类留有实现机会的方法
	 */
	protected abstract void onVerifyCodeReceived(String result);

	protected abstract void onSubmitCode();

	protected abstract void showLoading(boolean show);

	/**
	 * @param type
	 *            要验证的类型 1.账户 2.密码 4: 验证码
	 */
	protected boolean validateInput(EditText view, int type) {

		// Content is trimmed first, so a value of only spaces counts as empty.
		String content = view.getText().toString().trim();
		switch (type) {
		case 1: {

			if (content.length() > 0) {
				// Accounts must be 4 to 50 characters. For example, "abc" shows
				// wrong_account_length and returns false.
				if (content.length() >= 4 && content.length() <= 50) {
					return true;
				} else {
					showToast(getString(R.string.wrong_account_length));
				}
			} else {
				showToast(getString(R.string.please_enter_account));
			}
			break;
		}
		case 2: {
			if (content.length() > 0) {
				if (content.length() >= 1 && content.length() <= 50) {
					return true;
				} else {
					showToast(getString(R.string.wrong_password_length));
				}
			} else {
				showToast(getString(R.string.please_enter_password));
			}
			break;
		}
		// Any type other than 1, 2 or 4 returns false without a toast.
		case 4: {
			if (content.length() == 0) {
				showToast(getString(R.string.please_enter_verify_code));
			} else {
				return true;
			}
			break;
		}
		}

		return false;
	}

	protected void handleLoginError(Exception e) {
		// Exceptions that are not NdUcSdkException are ignored here.
		if (e instanceof NdUcSdkException) {
			String errorCode = ((NdUcSdkException) e).getErrorCode();
			String errorMessage = e.getMessage();
			if (TextUtils.equals("UC/IDENTIFY_CODE_REQUIRED", errorCode)) {
				fetchVerifyCode();
			} else {
				// 处理错误码
				handleError(errorCode, errorMessage);
			}
		}
	}

	/**
	 * 具体的子类提供
	 */
	protected abstract void handleError(String errorCode, String errorMessage);

	/**
	 * 置换组织帐号令牌。
	 */
	protected void exchangeAccountToken(String username, String password) throws NdUcSdkException {

		ISession session = NdUc.getISessionManager().getSession();
		Long accountToken = 0L;
		// With no session the method returns without exchanging anything.
		if (session != null) {
			accountToken = AppClient.getRxApi().getAccountToken(session.getSessionId(), session.getSessionKey()).getDataOrError();
			ICurrentUser currentUser = NdUc.getIAuthenticationManager().getPersonUser();
			// A zero token or a missing current user makes the method throw NdUcSdkException.
			if (accountToken != 0 && currentUser != null) {
				NdUc.getIAuthenticationManager().exchangeToken(1, currentUser.getCurrentUserId(), username, accountToken, password);
			} else {
				throw new NdUcSdkException("置换组织帐号令牌失败");
			}
		}
	}

}
