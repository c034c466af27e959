/*
 * Delivers the bytes from rangeBegin up to, but not including, rangeEnd of a resource to
 * listeners, optionally decrypting them with AES in ECB mode. processData first opens the unranged
 * stream only to learn the total size, widens the range outward to 16-byte block boundaries, and
 * reopens the stream with an HTTP Range header for the widened span. It then reads 10240-byte
 * chunks, reports progress to the parent adapter, and cuts the extra leading and trailing bytes
 * from the first and last chunk before handing raw bytes to the download listener and decrypted
 * bytes to the decrypt listener. A timer alongside reports zero speed while progress stalls, and a
 * pause or stop ends the loop and surfaces as an exception.
 */
package com.nd.smartcan.content.obj.download;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.base.exception.TaskPauseException;
import com.nd.smartcan.content.base.exception.TaskStopException;
import com.nd.smartcan.content.obj.CSDownLoader;
import com.nd.smartcan.content.obj.decrypt.DecryptorFactory;
import com.nd.smartcan.content.obj.listener.IBytesDownLoadProcessListener;
import com.nd.smartcan.content.obj.listener.IDecryptListener;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.assist.keying.DefaultKeyGenerator;
import com.nd.smartcan.datatransfer.assist.keying.IKeyGenerator;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.IDataProcessor;
import com.nd.smartcan.datatransfer.utils.IoUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: DownloadDataProcessorByRange
 * @Description: 按范围下载的数据处理器
 */
public class DownloadDataProcessorByRange implements IDataProcessor {

	private static final String TAG = DownloadDataProcessorByRange.class.getSimpleName();
	/**
	 * 10240 is 640 blocks of 16 bytes, so every full chunk starts and ends on a block boundary and
	 * can be decrypted on its own with NoPadding.
	 */
	int bytesReadMax = 1024*10;
	/**
	 * Instance state: bytes accumulate here over several reads until the buffer is full or the
	 * range ends.
	 */
	private byte[] mFileIOBuffer = new byte[bytesReadMax];

	private String encryption;
	private String secretKey;
	private long rangeBegin;
	private long rangeEnd;

	private IBytesDownLoadProcessListener downloadListener;
	private IDecryptListener decryptListener;

	private IKeyGenerator keyGenerator = new DefaultKeyGenerator();

	public DownloadDataProcessorByRange(String encryption, String secretKey, long rangeBegin, long rangeEnd,
	                                    IBytesDownLoadProcessListener listener, IDecryptListener decryptListener) {
		this.encryption=encryption;
		this.secretKey=secretKey;
		this.rangeBegin=rangeBegin;
		this.rangeEnd=rangeEnd;

		this.downloadListener = listener;
		this.decryptListener = decryptListener;
	}

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Written by the reading thread and read by the timer thread, hence volatile; _haveTran is the
	 * absolute end offset of data handed out and _mTotalSize the widened endPoint.
	 */
	private volatile long _haveTran = 0; // 已处理字节
	private volatile long _mTotalSize = 0; // 总的字节数
	private volatile boolean ifNotifySpeed = false;

	@Override
	public Object processData(final String uri, final String key, IDataProcessListenerForAdapter listenerForParentAdapter,
	                          Object reqParams, Map<String, Object> reqHeader, Object context) throws Exception {

		// Checked only when decrypting: the encryption must be one DecryptorFactory lists, and any
		// value other than "none" needs a non-empty secret key.
		if (decryptListener != null)
 {
			if (TextUtils.isEmpty(this.encryption)) {
				throw new Exception("encryption isEmpty");
			} else if (!DecryptorFactory.getInstance().getEncryptions().contains(this.encryption)) {
				throw new Exception("encryption has to be one of '" + DecryptorFactory.getInstance().getEncryptions() + "'");
			} else if (!this.encryption.equals("none") && TextUtils.isEmpty(this.secretKey)) {
				throw new Exception("encryption and secretKey mismatching");

			}
		}

		// taskId identifies this download in listener callbacks and in the
		// CSDownLoader.mDataProcessListenerMap lookups made by the timer.
		final String taskId = keyGenerator.generate(uri, key, true);
		ContentLengthInputStream is = null;
		// 16 is the AES block size; leftShift and rightShift count the bytes that alignment adds
		// at each end, which are cut off again before delivery.
		int section = 16;
		int leftShift = 0; // 整体向左偏移大小
		int rightShift = 0; // 整体向右偏移大小
		long startPiont = 0;
		long endPoint = 0;
		try {
			if (listenerForParentAdapter != null && listenerForParentAdapter.isStop()) {
				Logger.w(TAG, "还没有开始下载检查发现任务被终止---------------");
				throw new TaskStopException("download task is stop");

			}
			if (listenerForParentAdapter != null && listenerForParentAdapter.isPause()) {
				Logger.w(TAG, "还没有开始下载检查发现任务被暂停---------------");
				throw new TaskPauseException("download task is pause");

			}

			is = listenerForParentAdapter.getDecodeFile().getStream(uri, reqParams,
			                                                        reqHeader);

			//取得文件大小
			long mTotalSize=0;
			if(is!=null){
				//取得文件大小
				mTotalSize=is.availableLong();
			}

			//计算从哪里开始、从哪里结束
			//计算开始偏移值
			if(rangeBegin%section!=0){
				//若不是16整数倍，则向左扩展到16整数倍
				startPiont=rangeBegin-rangeBegin%section;
				// Example: rangeBegin 20 gives startPiont 16 and leftShift 4.
				leftShift=new Long(rangeBegin%section).intValue();
			}else{
				startPiont=rangeBegin;
				leftShift=0;
			}
			//计算结束偏移值
			if(rangeEnd<mTotalSize){
				// Example with a 100-byte file: rangeEnd 50 gives endPoint 64 and rightShift 14,
				// so the request is bytes=16-63, and cutting 4 and 14 from its 48 bytes leaves the
				// 30 bytes 20..49.
				if(rangeEnd%section!=0){
					//若不是16整数倍，则向右扩展到16整数倍
					endPoint=rangeEnd+(section-rangeEnd%section);
					rightShift=section-new Long(rangeEnd%section).intValue();
				}else{
					endPoint=rangeEnd;
					rightShift=0;
				}
				//扩展后不能超过文件大小
				if(endPoint>=mTotalSize){
					// With a 60-byte file, endPoint 64 is capped to 60 and rightShift becomes
					// 60-50=10; the request is bytes=16-59, and 44-4-10 again leaves 30 bytes.
					rightShift=new Long(mTotalSize-rangeEnd).intValue();
					endPoint=mTotalSize;
				}
			}else{
				// A rangeEnd at or past the file size reads to the end with nothing to cut.
				endPoint=mTotalSize;
				rightShift=0;
			}

			Logger.i(TAG, "文件总大小mTotalSize："+mTotalSize);
			Logger.i(TAG, "缓冲区大小mFileIOBuffer.length："+mFileIOBuffer.length);

			Logger.i(TAG, "参数rangeBegin："+rangeBegin);
			Logger.i(TAG, "参数rangeEnd："+rangeEnd);

			Logger.i(TAG, "向左偏移大小："+leftShift);
			Logger.i(TAG, "向右偏移大小："+rightShift);
			Logger.i(TAG, "断点续传从{"+startPiont+"-"+(endPoint-1)+"}下载");

			//改变下载范围
			String tmpRange = "bytes="+(startPiont)+"-"+(endPoint-1);
			if (null == reqHeader) {
				reqHeader = new HashMap<>();
			}
			// When the caller passed a map, the Range header is written into that same map.
			reqHeader.put("Range", tmpRange);
			// The size-probing stream is closed before the ranged stream replaces it.
			is.close();
			is = listenerForParentAdapter.getDecodeFile().getStream(uri, reqParams, reqHeader);



			if (is != null) {

				//启用定时器
				mTimer = new Timer();
				final String taskIdCopy = taskId;
				// 初始化任务
				mTimerTask = new TimerTask() {

					// Progress seen at the previous tick; a tick with no growth beyond it counts
					// as a stall.
					long tmpHaveTran = 0; // 已处理字节

					@Override
					public void run() {
						try {
							Logger.e(TAG, "mTimerTask run ------------------");
							if (_haveTran > 0 && _mTotalSize > 0) {
								// Only when nothing new arrived since the last tick are the
								// listeners registered for this taskId told the speed is 0.0;
								// nothing is sent before the first chunk sets ifNotifySpeed.
								if (_haveTran <= tmpHaveTran) {
									if (true == ifNotifySpeed && CSDownLoader.mDataProcessListenerMap != null &&
											CSDownLoader.mDataProcessListenerMap.containsKey(taskIdCopy)) {
										if (CSDownLoader.mDataProcessListenerMap.get(taskIdCopy).listenerList != null) {
											for (int i = 0; i < CSDownLoader.mDataProcessListenerMap.get(taskIdCopy).listenerList.size(); i++) {
												CSDownLoader.mDataProcessListenerMap.get(taskIdCopy).listenerList.get(i).onNotifyProgress(taskIdCopy, _haveTran, _mTotalSize, 0.0f);
											}
										}
									}
								}
								tmpHaveTran = _haveTran;
							}
						} catch (Exception e) {
							Logger.e(TAG, "TimerTask:" + e.getMessage());
						}
					}
				};
				// 延迟2秒启动，之后每秒执行一次
				mTimer.schedule(mTimerTask, 2000L, 1000L);

				int bytesRead = 0; // 缓冲区中已读取的字节数
				// Ends on stop or pause from the parent adapter, or when the stream is exhausted
				// with no bytes pending in the buffer.
				while (!listenerForParentAdapter.isStop() && !listenerForParentAdapter.isPause()) {
					// Reads into the unused tail of the buffer, so one chunk may fill over several
					// short reads.
					int readCount = is.read(mFileIOBuffer, bytesRead, bytesReadMax-bytesRead);
					//如果没有读取到数据且缓冲区已空，则跳出循环
					if(readCount <= 0 && bytesRead == 0)break;
					//流在结束点之前结束时，缓冲区中已读取的数据作为最后一块交出
					if(readCount <= 0){
						// The stream ended early with bytes pending: endPoint moves to where the
						// data stopped and rightShift is recomputed against rangeEnd, which makes
						// remain 0 below so the partial buffer is flushed as the last chunk; e.g.
						// data stopping at 40 with rangeEnd 50 gives rightShift 0.
						readCount = 0;
						endPoint = startPiont + bytesRead;
						rightShift = (int) Math.max(0, endPoint - rangeEnd);
					}

					Logger.e(TAG, "本次读取:" + readCount);
					bytesRead += readCount;
					Logger.e(TAG, "累计读取:" + bytesRead);

					long readEnd = startPiont + bytesRead;
					long remain = endPoint - readEnd;
					Logger.e(TAG, "剩余未读取:" + remain);
					//1)表示读满了10240,2)小于10240，有可能是已经读取到ContentLengthInputStream读取范围到达尽头了
					if(bytesRead == bytesReadMax || remain == 0){

						Logger.e(TAG, "总共读取:" + readEnd);
						// Progress uses absolute offsets within the widened range, not counts
						// within the requested range.
						_haveTran = readEnd;
						_mTotalSize = endPoint;
						ifNotifySpeed = true;
						listenerForParentAdapter.onNotifyProgress(readEnd, endPoint);

						// Copied because the next reads overwrite mFileIOBuffer.
						byte[] tmpByte = Arrays.copyOf(mFileIOBuffer, bytesRead);
						// 缓冲区数据已取出，下次从头开始填充
						bytesRead = 0;
						// startPiont <= rangeBegin holds only for the first chunk, since a full
						// first chunk moves startPiont 10240 past an aligned start under 16 bytes
						// below rangeBegin. The first chunk drops leftShift leading bytes and
						// reports offset rangeBegin, the last drops rightShift trailing bytes, and
						// a single chunk drops both.
						if (this.downloadListener != null) {
							// 既是第一块也是最后一块
							if (startPiont <= rangeBegin && remain == 0) {
								byte[] resultTmpByte = null;
								resultTmpByte = Arrays.copyOfRange(tmpByte, leftShift, tmpByte.length-rightShift);
								this.downloadListener.onNotifyBytes(taskId, resultTmpByte, resultTmpByte.length, startPiont+leftShift);
							} else
							// 第一块
							if (startPiont <= rangeBegin) {
								byte[] resultTmpByte = null;
								resultTmpByte = Arrays.copyOfRange(tmpByte, leftShift, tmpByte.length);
								this.downloadListener.onNotifyBytes(taskId, resultTmpByte, resultTmpByte.length, startPiont+leftShift);
								// 最后一块
							}else if (remain == 0) {
								byte[] resultTmpByte = null;
								resultTmpByte = Arrays.copyOfRange(tmpByte, 0, tmpByte.length-rightShift);
								this.downloadListener.onNotifyBytes(taskId, resultTmpByte, resultTmpByte.length, startPiont);
							}else{
								// 中间
								byte[] resultTmpByte = null;
								resultTmpByte = Arrays.copyOfRange(tmpByte, 0, tmpByte.length);
								this.downloadListener.onNotifyBytes(taskId, resultTmpByte, resultTmpByte.length, startPiont);
							}
						}
						// Each chunk is decrypted separately, which ECB allows because blocks are
						// not chained and every chunk begins on a 16-byte boundary.
						if (decryptListener != null) {
							// File transform with decryption

							String transformation = "AES/ECB/NoPadding";
							// Only the last chunk can end off a block boundary, when endPoint is a
							// file size or a stream cut-off that is not a multiple of 16.
							if (remain == 0) {
								if ((endPoint % 16) != 0) {
									// 数据最后一块必须采用padding填充，否则解密不成功！注意最后一块16整数倍不需要填充
									transformation = "AES/ECB/PKCS5Padding";
								}
							}
							Logger.e(TAG, "解密开始tmpByte.length：" + tmpByte.length);
							Logger.e(TAG, "解密开始encryption：" + encryption);
							Logger.e(TAG, "解密开始transformation：" + transformation);
							byte[] decryBytes = DecryptorFactory.getInstance()
									.getDecryptor(this.encryption)
									.decrypt(this.secretKey, tmpByte, transformation );
							Logger.e(TAG, "解密结束decryBytes.length：" + decryBytes.length);


							// The same first, last and single-chunk cuts and offsets as the raw
							// branch, applied to the decrypted array.
							if (startPiont <= rangeBegin && remain == 0) {
								byte[] resultdecryBytes = null;
								resultdecryBytes = Arrays.copyOfRange(decryBytes, leftShift, decryBytes.length-rightShift);
								Logger.e(TAG, "判断是第一块也是最后一块，返回resultdecryBytes.length："+resultdecryBytes.length);
								this.decryptListener.onNotifyBytes(resultdecryBytes, resultdecryBytes.length, startPiont+leftShift);
							} else
							// 第一块
							if (startPiont <= rangeBegin) {
								byte[] resultdecryBytes = null;
								resultdecryBytes = Arrays.copyOfRange(decryBytes, leftShift, decryBytes.length);
								Logger.e(TAG, "判断是第一块，返回resultdecryBytes.length："+resultdecryBytes.length);
								this.decryptListener.onNotifyBytes(resultdecryBytes, resultdecryBytes.length, startPiont+leftShift);
							// 最后一块
							}else if (remain == 0) {
								byte[] resultdecryBytes = null;
								resultdecryBytes = Arrays.copyOfRange(decryBytes, 0, decryBytes.length-rightShift);
								Logger.e(TAG, "判断是最后一块，返回resultdecryBytes.length："+resultdecryBytes.length);
								this.decryptListener.onNotifyBytes(resultdecryBytes, resultdecryBytes.length, startPiont);
							}else{
								byte[] resultdecryBytes = null;
								resultdecryBytes = Arrays.copyOfRange(decryBytes, 0, decryBytes.length);
								this.decryptListener.onNotifyBytes(resultdecryBytes, resultdecryBytes.length, startPiont);
							}
						}

						// The next chunk starts where this one ended, which is what moves
						// startPiont past rangeBegin for the first-chunk test.
						startPiont = readEnd;
					}
				}
			}


			// Leaving the loop by pause or stop throws, so the caller can tell an interrupted
			// transfer from a finished one.
			if (listenerForParentAdapter != null && listenerForParentAdapter.isPause()) {
				Logger.w(TAG, "下载检查发现，任务被暂停---------------");
				throw new TaskPauseException("download task is pause");

			}
			if (listenerForParentAdapter != null && listenerForParentAdapter.isStop()) {
				Logger.w(TAG, "下载检查发现，任务被终止---------------");
				throw new TaskStopException("download task is stop");

			}
		} finally {
			// Runs on every exit, including exceptions, so the stream is closed and the timer
			// stops firing.
			IoUtils.closeSilently(is);
			if (null != mTimer) {
				mTimer.cancel();
			}

			if (null != mTimerTask) {
				mTimerTask.cancel();
			}
		}
		// Always null; the data leaves only through the listeners.
		return null;
	}

	/**
	 * No setup is needed; onPostExecute returns its argument unchanged.
	 */
	@Override
	public Object onPreExecute() {
		return null;
	}

	@Override
	public Object onPostExecute(Object param) {
		return param;
	}

}
