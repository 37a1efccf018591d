/*
 * Hosts the app's mobile web pages in a WebView and connects them to native features through four
 * JavaScript bridge objects. onCreate sets up the WebView, decides which links stay inside it,
 * loads the backlog page, then starts a version check and a one-time upload of the push client id.
 * A picture upload runs as a chain of activity results: pick (code 2), then crop (code 3), then a
 * base64 POST whose returned address goes to the page's setPictureUrl. A location request stores
 * the page's callback name in backName and starts a location client. MyLocationListener posts a
 * "lat,lon" string through mHandler, which calls that callback.
 */
package com.quanelio.makeupstylist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanelio.makeupstylist.common.Constant;
import com.quanelio.makeupstylist.common.MakeUpUtils;
import com.quanelio.makeupstylist.dialog.SelectUpdateDialog;
import com.quanelio.makeupstylist.service.CheckService;
import com.quanelio.makeupstylist.service.DownloadService;
import com.quanelio.makeupstylist.service.QueryBusinessService;
import com.quanelio.makeupstylist.upload.CropImageActivity;
import com.quanelio.makeupstylist.vo.CheckUpdateResult;
import com.quanelio.makeupstylist.vo.ClientResult;
import com.quanelio.makeupstylist.vo.UploadResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class MainActivity extends Activity {

	/**
	 * Public so the handler, the bridge objects and the HTTP callbacks can all push script calls
	 * into the page.
	 */
	public WebView mWebView;
	/**
	 * onActivityResult returns at once for this code, and nothing here starts an activity with it.
	 */
	private static final int FILE_CHOOSER_RESULT_CODE = 1;
	/**
	 * Step one of the upload chain: the result carries the URI of the image the user picked.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 2;
	/**
	 * Step two of the upload chain: the result carries the cropped image's URI in
	 * MediaStore.EXTRA_OUTPUT.
	 */
	private static final int REQUEST_CODE_IMAGE_CROPPER = 3;
	/**
	 * Built once when the class loads, and passed to the crop activity as the file its output
	 * should go to.
	 */
	public static final String CROPPED_IMAGE_FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "MakeUp";

	/**
	 * Replaced by a new listener on every initLocation call.
	 */
	public MyLocationListener mMyLocationListener;
	/**
	 * Created in onCreate before checkUpdate and sendClientId use it; uploadPicture swaps in a
	 * fresh instance for every upload.
	 */
	AsyncHttpClient client;
	/**
	 * Name of the page's JavaScript function that receives the location; null until the page calls
	 * android_location.setLocation.
	 */
	public String backName = null;
	/**
	 * A new client is built for each location request, and the listener stops it after the first
	 * result.
	 */
	LocationClient mLocationClient = null;
	
	/**
	 * Created on the activity's thread, so location results posted from the listener reach the
	 * WebView on the thread that owns it.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String location = (String)msg.obj;
			// Turns the posted string into a script call: with backName "showPos" and obj
			// "31.2,121.4" the page runs showPos('31.2,121.4').
			mWebView.loadUrl("javascript:" + backName +  "('" + location + "')");
			
		}
		
		
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mWebView = findViewById(R.id.wvContentView);
		// getLocalClassName gives the name relative to the package, here "MainActivity".
		MakeUpApplication.packageName = getLocalClassName();
		WebSettings webSettings = mWebView.getSettings();
		// Runs on every creation of this activity, not just the first launch.
		startService(new Intent(this, CheckService.class));

		// 接收通知栏传过来的参数值
		String title = getIntent().getStringExtra(Constant.REFRESH_PAGE);
		// A notification tap brings the REFRESH_PAGE extra, so the notification is removed and the
		// backlog page is loaded again.
		if (!TextUtils.isEmpty(title)) {
			// 移除通知栏的信息
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(Constant.NOTIFICATION_ID);
			// 重新请求接口获取数据，更新页面
			mWebView.loadUrl("http://m.stylist-visit.example/m/backlog.html");
		}

		// webview接口....
		webSettings.setJavaScriptEnabled(true);
		// DOM storage and the web database let the pages keep local data between loads.
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSavePassword(false);

		// 启用地理定位
		String databasePath = getApplicationContext().getDir("database", MODE_PRIVATE)
				.getPath();
		// Geolocation data is kept in a private "database" directory in the app's storage.
		webSettings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		webSettings.setGeolocationDatabasePath(databasePath);
		webSettings.setBuiltInZoomControls(true);
		String cacheDirPath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		// The page cache and web database both live in the app's cache directory.
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabasePath(cacheDirPath);

		// Exposed to the page as window.android_user. The user id and token it saves are two of
		// the four values that onCreate checks before calling sendClientId.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void setUserInfo(String userid, String accesstoken) {

				MakeUpApplication.makeUpPreferences.saveString(Constant.USER_ID,
						userid);
				MakeUpApplication.makeUpPreferences.saveString(Constant.ACCESS_TOKEN,
						accesstoken);
			}
		}, "android_user");// 获取用户的信息

		// Exposed as window.android_business; it stores the counts and backlog text the page
		// reports under their preference keys.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void setInfo(int confirmcount, int ordercount, String backlog) {

				MakeUpApplication.makeUpPreferences.saveInt(Constant.CONFIRM_COUNT,
						confirmcount);
				MakeUpApplication.makeUpPreferences.saveInt(Constant.ORDER_COUNT,
						ordercount);
				MakeUpApplication.makeUpPreferences.saveString(Constant.BACK_LOG,
						backlog);
			}
		}, "android_business");// 返回的数字存储

		// Exposed as window.android_upload; it opens the system image picker, which begins the
		// upload chain finished in onActivityResult.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void uploadPicture() {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			}
		}, "android_upload");// 上传图片

		// Exposed as window.android_location. Each call overwrites the callback name and starts a
		// new location client.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void setLocation(String callbackName) {
				backName = callbackName;
				initLocation();
			}
		}, "android_location");// 获取的经纬度存储

		// webview内部的操作...
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				// This reads as tel OR (host is neither app host). "tel:" links and pages on any
				// other site open in an outside app. A link on either of the two app hosts stays
				// in this WebView.
				if (url.startsWith("tel:") || !"m.stylist-visit.example".equals(host)
						&& !"m.stylist-service.example".equals(host)) {// 电话拨打, 外部网站用浏览器打开
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else {
					view.loadUrl(url);
				}
				// Always true, because the else branch already loads the URL itself.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start shows a progress dialog, and onPageFinished dismisses it.
				MakeUpUtils.showProgressDialog(MainActivity.this, "加载页面");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MakeUpUtils.dismissProgressDialog();
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Every time the backlog page's title arrives, QueryBusinessService is started
				// again.
				if (title.contains("美上门-美妆师待办事项")) {
					startService(new Intent(MainActivity.this,
							QueryBusinessService.class));
				}
			}

			@Override 
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants location access to any origin that asks; the false third argument means
				// the grant is not remembered, so later requests reach here again.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

		});
		// 访问网站
		mWebView.loadUrl("http://m.stylist-visit.example/m/backlog.html");
		// Must exist before checkUpdate and sendClientId below, because both post through it.
		client = new AsyncHttpClient();
		// 升级提示
		checkUpdate();

		// 发送clientId给服务端
		if (TextUtils.isEmpty(MakeUpApplication.makeUpPreferences
				.getStringValue(Constant.ISSEND))) {
			if (!TextUtils.isEmpty(MakeUpApplication.makeUpPreferences
					.getStringValue(Constant.USER_ID))) {
				if (!TextUtils.isEmpty(MakeUpApplication.makeUpPreferences
						.getStringValue(Constant.ACCESS_TOKEN))) {
					if (!TextUtils.isEmpty(MakeUpApplication.makeUpPreferences
							.getStringValue(Constant.CLIENT_ID))) {
						sendClientId();
					}
				}
			}
		}

	}

	/**
	 * 用户ID、Token已经获取到，推送的ClientId也获取到了的情况下，发送给服务端
	 */
	void sendClientId() {
		// When offline it shows a toast and makes no retry, so ISSEND stays empty and the next
		// creation tries again.
		if (MakeUpUtils.isConnectNetWork(this)) {
			RequestParams params = new RequestParams();
			params.put("command", "UP_U_INFOCLIENTID");
			params.put("version", "2.0");
			params.put("access_token", MakeUpApplication.makeUpPreferences
					.getStringValue(Constant.ACCESS_TOKEN));
			params.put("userid", MakeUpApplication.makeUpPreferences
					.getStringValue(Constant.USER_ID));
			params.put("clientid", MakeUpApplication.makeUpPreferences
					.getStringValue(Constant.CLIENT_ID));
			client.post("http://m.stylist-visit.example/app", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							ClientResult clientResult = JSON.parseObject(
									result, ClientResult.class);
							// The server reports success as the string "1001". Only then is ISSEND
							// set to "Ok", which stops later sends. A failed HTTP call changes
							// nothing, so it is retried on the next launch.
							if (clientResult.result.equals("1001")) {
								MakeUpApplication.makeUpPreferences
										.saveString(Constant.ISSEND, "Ok");
								MakeUpUtils.showShortToast(MainActivity.this,
										clientResult.message);
							} else {
								MakeUpUtils.showShortToast(MainActivity.this,
										clientResult.message);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});
		} else {
			MakeUpUtils.showShortToast(this, "网络未连接..");
		}
	}

	/**
	 * 版本升级检测
	 */
	void checkUpdate() {
		if (MakeUpUtils.isConnectNetWork(this)) {
			RequestParams params = new RequestParams();
			// The request describes this build and device so the server can decide whether a newer
			// version exists.
			params.put("command", "UP_V_CHECK");
			params.put("version", MakeUpApplication.versionName);
			params.put("apptype", "M");
			params.put("source", "5");
			params.put("phonemodel", Build.MODEL);
			params.put("systemversion", Build.VERSION.RELEASE);
			params.put("kernelversion", MakeUpUtils.getKernelVersion());

			client.post("http://m.stylist-visit.example/app", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							CheckUpdateResult checkUpdateResult = JSON
									.parseObject(result,
											CheckUpdateResult.class);
							// Here the result is numeric; 1001 means an update is offered, and any
							// other value shows nothing.
							if (checkUpdateResult.result == 1001) {
								SelectUpdateDialog updateDialog = new SelectUpdateDialog(
										MainActivity.this, "发现新版本,是否更新",
										checkUpdateResult.changelog,
										new SelectUpdateDialog.SelectDialogButtonListener() {

											@Override
											public void checkButton(int id) {
												switch (id) {
												// Only the confirm button starts the download; any
												// other button id is ignored here.
												case R.id.btnSelectDialogDetermine:
													startService(new Intent(
															MainActivity.this,
															DownloadService.class));
													break;
												}
											}

										});
								updateDialog.setCanceledOnTouchOutside(false);
								updateDialog.show();

								// The window is resized after show(), to 90% of the screen width
								// as computed in MakeUpApplication, and centred.
								Window dialogWindow = updateDialog.getWindow();
								WindowManager.LayoutParams params = dialogWindow
										.getAttributes();
								params.width = MakeUpApplication.dialogWidth;
								dialogWindow.setAttributes(params);
								dialogWindow.setGravity(Gravity.CENTER);
								return;
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable throwable) {
						}
					});

		} else {
			MakeUpUtils.showShortToast(this, "网络未连接!");
		}
	}

	/**
	 * Posts the encoded image as the "base64" form field and shows a progress dialog while it
	 * runs.
	 */
	void uploadPicture(String base64) {
		if (MakeUpUtils.isConnectNetWork(this)) {
			// 打开进度条
			MakeUpUtils.showProgressDialog(this, "上传中");
			RequestParams params = new RequestParams();
			client = new AsyncHttpClient();
			params.put("base64", base64);
			client.post("http://m.stylist-visit.example/pic/uploadEx.action", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							UploadResult uploadResult = JSONObject
									.parseObject(result, UploadResult.class);
							if (uploadResult.result.equals("1001")) {
								// 返回的上传成功的图片地址给Js方法
								mWebView.loadUrl("javascript:setPictureUrl('"
										+ uploadResult.content + "')");
							} else {
								MakeUpUtils.showShortToast(MainActivity.this,
										"上传图片失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							MakeUpUtils.showShortToast(MainActivity.this,
									"上传图片失败");
						}

						@Override
						public void onFinish() {
							// onFinish follows both success and failure, so the progress dialog
							// closes either way.
							super.onFinish();
							MakeUpUtils.dismissProgressDialog();
						}
					});
		} else {
			MakeUpUtils.showShortToast(this, "网络未连接!");
		}
	}

	/**
	 * 上传图片
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent intent) {

		// A cancelled pick or crop ends the chain with no message.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			return;
		} else if (requestCode == REQUEST_CODE_IMAGE_CROPPER) {
			// The cropped image is read from the URI in the crop result, decoded to a Bitmap,
			// turned into a string and uploaded; try-with-resources closes the stream even when
			// reading fails.
			final Uri uriImage = intent.getExtras().getParcelable(
					MediaStore.EXTRA_OUTPUT);
			try (InputStream in = getContentResolver().openInputStream(uriImage)) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				final String base64 = MakeUpUtils.bitmapToString(bitmap);
				uploadPicture(base64);
			} catch (final IOException e) {
				e.printStackTrace();
				MakeUpUtils.showShortToast(this, "上传图片失败");
			}
		} else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			// Sends the picked image to the crop screen with a 1:1 aspect ratio and the fixed
			// output path, whose result comes back as REQUEST_CODE_IMAGE_CROPPER.
			final Intent it = new Intent(this, CropImageActivity.class);
			it.setData(intent.getData());
			it.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(CROPPED_IMAGE_FILE_PATH)));
			it.putExtra("aspectX", 1);
			it.putExtra("aspectY", 1);
			startActivityForResult(it, REQUEST_CODE_IMAGE_CROPPER);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 接收通知栏传过来的参数值
		String title = intent.getStringExtra(Constant.REFRESH_PAGE);
		if (!TextUtils.isEmpty(title)) {
			// 移除通知栏的信息
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(Constant.NOTIFICATION_ID);
			// 重新请求接口获取数据，更新页面
			mWebView.loadUrl("http://m.stylist-visit.example/m/backlog.html");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// Back moves through the WebView's history first and closes the activity only when no
			// earlier page is left; the key counts as handled in both cases.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	void initLocation() {
		// Asks for a high-accuracy fix in bd09ll coordinates, with address data included.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);

		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Receives location results from the location SDK and passes them on through mHandler rather
	 * than touching the WebView here.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null) {
				return;
			}
			// Only network and GPS fixes give real coordinates. Any other fix type still reaches
			// the page, as "0,0".
			String latlon = "0,0";
			if (location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeGpsLocation) {
				latlon = location.getLatitude() + "," + location.getLongitude();
			}
			Message msg = mHandler.obtainMessage();
			msg.obj = latlon;
			mHandler.sendMessage(msg);
			// Stopping after the first result means each setLocation call produces one callback to
			// the page.
			mLocationClient.stop();
			
		}
	}
}
