/*
 * Runs a photo request for a JavaScript caller. The mode extra chooses between the multi-photo
 * picker (request 1) and the crop screen (request 2), and onActivityResult turns the returned
 * image paths into JSON. That JSON holds optional Base64 previews under data and JsTempFileManager
 * UUIDs under file. It is written to a new .txt file, and that file's path is returned as the
 * result extra with RESULT_OK. A failure instead returns RESULT_CANCELED with a result extra from
 * ImageJsUtil.buildResultJson. Fields set in onCreate are read back when the launched screen
 * returns.
 */
package com.nd.android.sdp.common.photopicker.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.sdp.common.ChooseACropImageActivity;
import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.smartcan.commons.util.helper.JsTempFileManager;
import com.nd.smartcan.commons.util.helper.MafFileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoHandlerActivity extends Activity {

	/**
	 * Select mode only: preview width and height under the keys x and y, taken from the
	 * previewZoom extra; null when the extra is absent.
	 */
	private HashMap<String, Integer> previewZoomParams;
	private HashMap<String, Integer> zoomParams;
	/**
	 * Select mode: the maximum number of photos, from the multi extra, with 1 as the default.
	 */
	private int multiCount;

	/**
	 * Cut mode: the side length of a scaled square copy of the crop; 0, the default, keeps the
	 * crop itself.
	 */
	private int zoomSize;
	/**
	 * Cut mode: the side length of the square Base64 preview; 0, the default, adds no data entry.
	 */
	private int previewZoomSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JsTempFileManager.instance();
		Intent intentAll = getIntent();
		String intentMode = intentAll.getStringExtra("mode");
		// In select mode the previewZoom and zoom extras are HashMaps, while in cut mode the same
		// keys carry ints, so what each extra means depends on the mode.
		if ("select".equals(intentMode)) {
			Serializable previewZoomSerializable = intentAll.getSerializableExtra("previewZoom");
			previewZoomParams = previewZoomSerializable != null
					? (HashMap) previewZoomSerializable
					: null;

			Serializable zoomSerializable = intentAll.getSerializableExtra("zoom");
			zoomParams = zoomSerializable != null ? (HashMap) zoomSerializable : null;

			multiCount = intentAll.getIntExtra("multi", 1);
			// Opens the picker for images only, capped at multiCount, with the confirm string as
			// its done label; the picker's result comes back with request code 1.
			PhotoPickerActivity.launch(
					this, 1, new PickerConfig.Builder().withMaxCount(multiCount)
							.withDoneTextRes(R.string.maincomponent_confirm).withVideo(false).build()
			);
		} else if ("cut".equals(intentMode)) {
			// In cut mode both sizes are read as ints and the crop screen is started for request
			// code 2; any other mode value starts no screen.
			previewZoomSize = intentAll.getIntExtra("previewZoom", 0);
			zoomSize = intentAll.getIntExtra("zoom", 0);
			ChooseACropImageActivity.startCrop(this, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than RESULT_OK is reported as a cancel whose message includes that
		// code.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				if (requestCode == 1) {
					// getPaths never yields null, so in practice only an empty selection reaches
					// the else branch.
					PhotoPickerResult selectedPhotos =
							data.getParcelableExtra("SELECTED_PHOTOS_V2");
					if (selectedPhotos != null) {
						ArrayList<String> selectedPhotoPaths = selectedPhotos.getPaths();
						if (selectedPhotoPaths != null && selectedPhotoPaths.size() > 0) {
							JSONObject jsonObject = new JSONObject();
							// Previews are added only when previewZoom has entries; each path is
							// scaled with bounds x and y in selection order, so data[i] belongs to
							// the same photo as file[i].
							if (previewZoomParams != null && previewZoomParams.size() > 0) {
								int previewWidth = previewZoomParams.get("x");
								int previewHeight = previewZoomParams.get("y");
								JSONArray dataArray = new JSONArray();
								for (int i = 0; i < selectedPhotoPaths.size(); ++i) {
									try {
										String imageBase64 = ImageJsUtil.encodeScaledBase64(
												selectedPhotoPaths.get(i), previewWidth,
												previewHeight
										);
										dataArray.put(imageBase64);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
										Intent resultData = new Intent();
										resultData.putExtra(
												"result", ImageJsUtil.buildResultJson(
														false, "onActivityResult failed "
																+ ": FileNotFoundException = "
																+ e.getMessage()
												)
										);
										setResult(RESULT_CANCELED, resultData);
										finish();
										return;
									}
								}
								try {
									jsonObject.put("data", dataArray);
								} catch (JSONException e) {
									e.printStackTrace();
									Intent resultData = new Intent();
									resultData.putExtra(
											"result",
											ImageJsUtil.buildResultJson(
													false, "onActivityResult failed "
															+ ": JSONException = " + e.getMessage()
											)
									);
									setResult(RESULT_CANCELED, resultData);
									finish();
								}
							}
							// Each path is mapped to a UUID by JsTempFileManager, so the caller
							// receives identifiers rather than raw paths.
							JSONArray fileArray = new JSONArray();
							for (int i = 0; i < selectedPhotoPaths.size(); ++i) {
								fileArray.put(
										JsTempFileManager.instance()
												.getUUid(selectedPhotoPaths.get(i))
								);
							}
							try {
								jsonObject.put("file", fileArray);
							} catch (JSONException e) {
								e.printStackTrace();
								Intent resultData = new Intent();
								resultData.putExtra(
										"result",
										ImageJsUtil.buildResultJson(
												false, "onActivityResult failed "
														+ ": JSONException = " + e.getMessage()
										)
								);
								setResult(RESULT_CANCELED, resultData);
								finish();
							}
							// Only the path of the new .txt file goes in the extra; e.g. two
							// photos with previews give a file holding
							// {"data":["…","…"],"file":["…","…"]}.
							Intent resultData = new Intent();
							File tempFile = MafFileUtil.fileInputNewGenerateFile(
									new ByteArrayInputStream(jsonObject.toString().getBytes()),
									"txt"
							);
							resultData.putExtra("result", tempFile.getPath());
							setResult(RESULT_OK, resultData);
							finish();
						} else {
							Intent resultData = new Intent();
							resultData.putExtra(
									"result", ImageJsUtil.buildResultJson(
											false, "onActivityResult failed "
													+ ": selected photo paths is null"
									)
							);
							setResult(RESULT_CANCELED, resultData);
							finish();
						}
					} else {
						Intent resultData = new Intent();
						resultData.putExtra(
								"result",
								ImageJsUtil.buildResultJson(
										false, "onActivityResult failed "
												+ ": selected photo result is null"
								)
						);
						setResult(RESULT_CANCELED, resultData);
						finish();
					}
				} else if (requestCode == 2) {
					// The crop screen returns its output path under crop_image_path; a null or
					// empty value ends with a cancel.
					String cutImagePath = data.getStringExtra("crop_image_path");
					if (TextUtils.isEmpty(cutImagePath)) {
						Intent resultData = new Intent();
						resultData.putExtra(
								"result",
								ImageJsUtil.buildResultJson(
										false, "onActivityResult failed "
												+ ": cut image file path is null"
								)
						);
						setResult(RESULT_CANCELED, resultData);
						finish();
						return;
					}
					JSONObject jsonObject = new JSONObject();
					// Unlike select mode, the preview is square, with previewZoomSize on both
					// sides, and data holds exactly one entry.
					if (previewZoomSize > 0) {
						JSONArray dataArray = new JSONArray();
						try {
							String imageBase64 = ImageJsUtil.encodeScaledBase64(
									cutImagePath, previewZoomSize, previewZoomSize
							);
							dataArray.put(imageBase64);
							jsonObject.put("data", dataArray);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Intent resultData = new Intent();
							resultData.putExtra(
									"result", ImageJsUtil.buildResultJson(
											false, "onActivityResult failed "
													+ ": FileNotFoundException = " + e.getMessage()
									)
							);
							setResult(RESULT_CANCELED, resultData);
							finish();
							return;
						} catch (JSONException e) {
							e.printStackTrace();
							Intent resultData = new Intent();
							resultData.putExtra(
									"result", ImageJsUtil.buildResultJson(
											false, "onActivityResult failed "
													+ ": JSONException = " + e.getMessage()
									)
							);
							setResult(RESULT_CANCELED, resultData);
							finish();
						}
					}
					String zoomImagePath = cutImagePath;
					// When zoomSize is set, the scaled copy replaces the crop as the file that
					// gets a UUID; if writing it fails, the result is cancelled.
					if (zoomSize > 0) {
						try {
							zoomImagePath =
									ImageJsUtil.saveScaledImage(zoomImagePath, zoomSize, zoomSize);
						} catch (IOException e) {
							e.printStackTrace();

							Intent resultData = new Intent();
							resultData.putExtra(
									"result", ImageJsUtil.buildResultJson(
											false, "onActivityResult failed "
													+ ": IOException = " + e.getMessage()
									)
							);
							setResult(RESULT_CANCELED, resultData);
							finish();
							return;
						}
					}
					// Here file is a single UUID string rather than an array as in select mode, so
					// a caller that handles both modes must accept both shapes.
					String resultUUid = JsTempFileManager.instance().getUUid(zoomImagePath);
					try {
						jsonObject.put("file", resultUUid);
					} catch (JSONException e) {
						e.printStackTrace();
						Intent resultData = new Intent();
						resultData.putExtra("result",
								ImageJsUtil.buildResultJson(
										false, "onActivityResult failed "
												+ ": JSONException = " + e.getMessage()
								)
						);
						setResult(RESULT_CANCELED, resultData);
						finish();
					}
					Intent resultData = new Intent();
					File tempFile = MafFileUtil.fileInputNewGenerateFile(
							new ByteArrayInputStream(jsonObject.toString().getBytes()),
							"txt"
					);
					resultData.putExtra("result", tempFile.getPath());
					setResult(RESULT_OK, resultData);
					finish();
				}
			} else {
				// An OK result that arrives without an Intent is treated as a failure.
				Intent resultData = new Intent();
				resultData.putExtra(
						"result",
						ImageJsUtil.buildResultJson(false, "onActivityResult failed : data is null")
				);
				setResult(RESULT_CANCELED, resultData);
				finish();
			}
		} else {
			Intent resultData = new Intent();
			resultData.putExtra("result", ImageJsUtil.buildResultJson(
					false, "onActivityResult failed : resultCode = " + resultCode
			));
			setResult(RESULT_CANCELED, resultData);
			finish();
		}
	}
}
