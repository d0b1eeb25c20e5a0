/*
 * Downloads queued tasks of type nomal one after another over HTTP, resuming into a ".tmp" file
 * with a Range header and renaming it when every byte has arrived. Two threads share the work.
 * HttpReadDaemon reads the response stream into pooled 8 KB buffers and queues them, and the task
 * thread drains that queue into the file, updating length, speed, the database and listeners. The
 * task thread must call setDownloadStream for each response, then writeToFile repeatedly, then
 * endThisTask, and terminateTask when it exits. DownloadCore is looked up by CORE_HASHCODE each
 * time it is needed; a null result means the core is gone, so the thread unregisters its network
 * listener, stops the reader and returns.
 */
package com.lorronex.downloadsdk.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lorronex.downloadsdk.db.DownloadDBUtils;
import com.lorronex.downloadsdk.http.MyTask;
import com.lorronex.downloadsdk.receiver.ConnectChangeReceiver;
import com.lorronex.downloadsdk.utils.Constant;
import com.lorronex.downloadsdk.utils.DeviceUtils;
import com.lorronex.downloadsdk.utils.LogUtil;
import com.lorronex.downloadsdk.utils.SP;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

class NomalOneTask extends Thread
		implements ConnectChangeReceiver.OnConnectChangedListener {

	/**
	 * Compared against the sum of System.nanoTime deltas in the write loop, so progress is saved
	 * and broadcast once more than about 0.9 s of download time has built up.
	 */
	private static final long NOTIFY_TIME_LEVEL = 899999999L;

	/**
	 * Process-wide pool of read buffers held only through a weak reference, so the pool can be
	 * collected when no reader holds it and is rebuilt on the next request.
	 */
	public static class DownloadBufferElementFactory {

		private LinkedList<DownloadBufferElement> mElementPool;
		private static final int MAX_POOL_SIZE = 4;
		private static java.lang.ref.WeakReference<DownloadBufferElementFactory> factoryRef;

		/**
		 * Synchronized so two readers cannot each build their own factory at the same moment.
		 */
		public static synchronized DownloadBufferElementFactory getFactory() {
			if (factoryRef == null)
				factoryRef = new java.lang.ref.WeakReference<DownloadBufferElementFactory>(
						new DownloadBufferElementFactory());
			// The factory created just above is not held strongly and may already be cleared,
			// which the null check below covers.
			DownloadBufferElementFactory factory = factoryRef.get();
			if (factory == null) {
				factory = new DownloadBufferElementFactory();
				factoryRef = new java.lang.ref.WeakReference<DownloadBufferElementFactory>(
						factory);
			}
			return factory;
		}

		private DownloadBufferElementFactory() {
			mElementPool = new LinkedList<DownloadBufferElement>();
		}

		/**
		 * Resets the offset so whoever takes the element next gets an empty buffer. With four
		 * elements already pooled, the returned one is simply dropped.
		 */
		public void abandon(DownloadBufferElement e) {
			synchronized (this) {
				if (mElementPool.size() < MAX_POOL_SIZE) {
					e.mOffset = 0;
					mElementPool.add(e);
				}
			}
		}

		/**
		 * Polls under the lock but allocates outside it, so an empty pool never blocks other
		 * callers.
		 */
		public DownloadBufferElement getElement() {
			DownloadBufferElement e = null;
			synchronized (this) {
				e = mElementPool.poll();
			}
			if (e == null) {
				e = new DownloadBufferElement();
			}
			return e;
		}

	}

	/**
	 * mOffset counts the valid bytes in mBuffer, from 0 to 8192. A negative value is a marker
	 * rather than a count: -1 means the stream ended and -2 means a read failed.
	 */
	private static class DownloadBufferElement {
		private static final int BUFFER_SIZE = 1024 * 8;
		public byte[] mBuffer = new byte[BUFFER_SIZE];
		public int mOffset = 0;
	}

	private class HttpReadDaemon extends Thread {
		/**
		 * Filled elements in arrival order, locked by both threads; its monitor also wakes the
		 * reader when writeToFile drains it. temp is used only inside writeToFile.
		 */
		private ArrayList<DownloadBufferElement> mBufferQueue;
		private ArrayList<DownloadBufferElement> temp;
		private static final int MAX_BUFFER_QUEUE_SIZE = 6;
		private DownloadBufferElementFactory mElementfactory;
		private InputStream mDownloadIos;

		public HttpReadDaemon() {
			mBufferQueue = new ArrayList<DownloadBufferElement>(
					MAX_BUFFER_QUEUE_SIZE);
			this.temp = new ArrayList<NomalOneTask.DownloadBufferElement>(
					MAX_BUFFER_QUEUE_SIZE);
			this.mElementfactory = DownloadBufferElementFactory.getFactory();
		}

		/**
		 * Clears the loop flag first, so the reader leaves its outer loop after the current pass
		 * instead of waiting for another stream.
		 */
		public void terminateTask(int code) {

			isDownloadTask = false;
			synchronized (this) {
				endThisTask();
				this.notifyAll();
			}
		}

		/**
		 * The read in run happens while holding this monitor, so this blocks until any read in
		 * progress returns. The reader then finds a null stream and goes back to waiting.
		 */
		public void endThisTask() {
			synchronized (this) {
				synchronized (this) {

					mDownloadIos = null;
					synchronized (mBufferQueue) {
						mBufferQueue.clear();
						mBufferQueue.notifyAll();
					}

				}
			}
		}

		/**
		 * Hands over a new response stream, discards buffers left from the previous attempt and
		 * wakes the reader waiting in run.
		 */
		public void setDownloadStream(InputStream is) {
			synchronized (this) {
				this.mDownloadIos = is;
				synchronized (mBufferQueue) {
					mBufferQueue.clear();
					mBufferQueue.notifyAll();
				}
				if (this.mDownloadIos != null)
					this.notifyAll();
			}
		}

		/**
		 * Swaps the queue into temp under the lock, so the slow file writes never hold the queue.
		 * It also wakes a reader blocked on a full queue. result[0] is 1, or a negative marker
		 * found among the elements; result[1] is the number of bytes written. Example: offsets
		 * 8192, 3000 and -1 give 11192 bytes written and a result of {-1, 11192}.
		 */
		public int[] writeToFile(BufferRandomAccessFile file)
				throws Exception {
			this.temp.clear();
			synchronized (this.mBufferQueue) {
				this.temp.addAll(this.mBufferQueue);
				this.mBufferQueue.clear();
				this.mBufferQueue.notifyAll();
			}
			int[] result = new int[2];
			result[0] = 1;
			if (this.temp.size() > 0) {
				for (int i = 0; i < this.temp.size(); i++) {
					if (this.temp.get(i).mOffset > 0) {
						file.write(this.temp.get(i).mBuffer,
								this.temp.get(i).mOffset);
						result[1] += this.temp.get(i).mOffset;
					} else if (this.temp.get(i).mOffset < 0) {
						result[0] = this.temp.get(i).mOffset;
					}
					this.mElementfactory.abandon(this.temp.get(i));
				}
				this.temp.clear();
			}
			synchronized (this) {
				// Nothing written, the stream already dropped and nothing queued means no more
				// data can come, so this reports -2 and the caller treats it as a read error.
				if (result[0] == 1 && result[1] == 0 && this.mDownloadIos == null) {
					synchronized (mBufferQueue) {
						if (this.mBufferQueue.size() <= 0) {
							result[0] = -2;
						}
					}
				}
			}
			return result;
		}

		/**
		 * Volatile so that a terminateTask call from the task thread is seen by this loop.
		 */
		private volatile boolean isDownloadTask = true;

		@Override
		public void run() {
			DownloadBufferElement element;
			long lastTime;
			long terTime;
			// Waits up to 500 ms at a time for setDownloadStream, then fills one element per pass
			// of the inner loop.
			while (isDownloadTask) {
				synchronized (this) {
					if (this.mDownloadIos == null) {
						try {
							this.wait(500);
						} catch (Exception e) {
						}
						if (this.mDownloadIos == null) {
							continue;
						}
					}
				}
				System.nanoTime();
				while (true) {
					element = null;
					terTime = 0;
					lastTime = System.nanoTime();
					if (this.mElementfactory == null) {
						this.mDownloadIos = null;
						break;
					}
					element = this.mElementfactory.getElement();
					try {
						synchronized (this) {
							int tempSize = 0;
							// Keeps reading into the same element until it is full, read returns
							// -1, or about 100 ms (100*1000*1000 ns) have passed. After each read
							// it blocks while the core's ww.isWait is set.
							while ((terTime < 100 * 1000 * 1000)
									&& element.mOffset < element.mBuffer.length
									&& (tempSize = this.mDownloadIos
											.read(
													element.mBuffer,
													element.mOffset,
													element.mBuffer.length
															- element.mOffset)) >= 0) {
								element.mOffset += tempSize;
								DownloadCore coreCache1 = DownloadCore
										.get(CORE_HASHCODE);
								if (coreCache1 != null)
									synchronized (coreCache1.ww) {
										if (coreCache1.ww.isWait) {
											coreCache1.ww.wait();
										}
									}
								terTime += (System.nanoTime() - lastTime);
								lastTime = System.nanoTime();
							}
							// Only an empty element becomes the end marker. Data read just before
							// the end is queued, and the next pass reads -1 again into a fresh
							// element.
							if (tempSize < 0)
								if (element.mOffset == 0)
									element.mOffset = tempSize;
						}
					} catch (NullPointerException ne) {
						LogUtil.e(ne);
						if (element.mOffset == 0) {
							this.mElementfactory.abandon(element);
							break;
						}
					} catch (Exception e) {
						LogUtil.e(e);
						element.mOffset = -2;
					}
					// A pass that read no bytes, such as a read returning 0 until the time limit,
					// recycles the element and tries again.
					if (element.mOffset == 0) {
						this.mElementfactory.abandon(element);
						continue;
					}
					// Packs data into the last queued element. If the new bytes fit, they are
					// copied in and the element is recycled: a tail of 5000 plus 3000 becomes
					// 8000. Otherwise the tail is topped up, the rest is shifted down and the
					// element is appended: a tail of 6000 plus 4000 gives 8192 and 1808.
					synchronized (mBufferQueue) {
						if (!mBufferQueue.isEmpty()
								&& element.mOffset > 0
								&& mBufferQueue.get(mBufferQueue.size() - 1).mOffset > 0
								&& (mBufferQueue.get(mBufferQueue.size() - 1).mOffset
										+ element.mOffset <= mBufferQueue
										.get(mBufferQueue.size() - 1).mBuffer.length)) {
							System.arraycopy(element.mBuffer, 0, mBufferQueue
									.get(mBufferQueue.size() - 1).mBuffer,
									mBufferQueue.get(mBufferQueue.size() - 1).mOffset,
									element.mOffset);
							mBufferQueue.get(mBufferQueue.size() - 1).mOffset += element.mOffset;
							mElementfactory.abandon(element);
							element = null;
						} else if (!mBufferQueue.isEmpty()
								&& element.mOffset > 0
								&& mBufferQueue.get(mBufferQueue.size() - 1).mOffset > 0
								&& mBufferQueue.get(mBufferQueue.size() - 1).mOffset < mBufferQueue
										.get(mBufferQueue.size() - 1).mBuffer.length) {
							int eSize = mBufferQueue.get(mBufferQueue.size() - 1).mBuffer.length
									- mBufferQueue.get(mBufferQueue.size() - 1).mOffset;
							System.arraycopy(element.mBuffer, 0, mBufferQueue
									.get(mBufferQueue.size() - 1).mBuffer,
									mBufferQueue.get(mBufferQueue.size() - 1).mOffset,
									eSize);
							mBufferQueue.get(mBufferQueue.size() - 1).mOffset += eSize;
							element.mOffset -= eSize;
							System.arraycopy(element.mBuffer, eSize,
									element.mBuffer, 0, element.mOffset);
							mBufferQueue.add(element);
						} else {
							mBufferQueue.add(element);
						}
						// Backpressure: with six elements queued, the reader waits up to 200 ms,
						// or until writeToFile notifies, before reading more. The wait releases
						// the queue lock.
						if (this.mBufferQueue.size() >= MAX_BUFFER_QUEUE_SIZE)
							try {
								this.mBufferQueue.wait(200);
							} catch (InterruptedException e) {
							}
					}
					// Once a marker is queued, the stream reference is dropped so the reader idles
					// until the next setDownloadStream.
					if (element != null)
						if (element.mOffset < 0) {
							synchronized (this) {
								this.mDownloadIos = null;
							}
							break;
						}

				}

			}

		}
	}

	/**
	 * The retry loop allows rety2 from 0 to 9, ten attempts in all. Setting rety2 to RETRY*RETRY
	 * (81) makes the catch handler skip retrying.
	 */
	private final int RETRY = 9;
	/**
	 * Key for DownloadCore.get. The core is fetched fresh at each use and mCoreCache is nulled
	 * afterwards.
	 */
	private final int CORE_HASHCODE;
	private Context mContext;
	private DownloadCore mCoreCache;
	private HttpReadDaemon mHttpReadDaemon;
	private final DownloadSpeedCalculate speedCalculate = new DownloadSpeedCalculate();
	/**
	 * Network type recorded when run starts; Integer.MIN_VALUE until then.
	 */
	private volatile int mNetType = Integer.MIN_VALUE;

	public NomalOneTask(int CORE_HASHCODE, Context context) {
		super();
		this.CORE_HASHCODE = CORE_HASHCODE;
		this.mContext = context;
	}

	/**
	 * Both threads start only when the core exists; otherwise neither runs.
	 */
	@Override
	public synchronized void start() {
		this.mCoreCache = DownloadCore.get(CORE_HASHCODE);
		if (this.mCoreCache != null) {
			this.mHttpReadDaemon = new HttpReadDaemon();
			mHttpReadDaemon.start();
			super.start();
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void run() {

		// Takes tasks one at a time through moveTask2Running until none remain, then leaves the
		// loop.
		mNetType = ConnectChangeReceiver.getType();
		ConnectChangeReceiver.registerListener(this);
		while (true) {
			this.mCoreCache = DownloadCore.get(CORE_HASHCODE);
			if (this.mCoreCache == null) {
				ConnectChangeReceiver.unregisterListener(this);
				mHttpReadDaemon.terminateTask(1);
				return;
			}
			BaseDownloadBean info = this.mCoreCache.getDownloadData()
					.moveTask2Running(DownloadType.nomal);
			if (info == null) {
				break;
			}

			info.setSpeed(0);
			this.mCoreCache.pauseWifiDownload(info);
			this.mCoreCache.notifyDscIListStateInThread(info);
			BaseDownloadBean wifiTask = DownloadDBUtils.getDownloadBean(
					mContext, info.getAppid(), info.getFiletype());
			// A saved record with the same path supplies the total length, the completed length
			// and the file name, so the download resumes.
			if (wifiTask != null) {
				if (TextUtils.equals(wifiTask.getPath(), info.getPath())) {
					info.setContentLength(wifiTask.getContentLength());//下载长度
					info.setCurrentLength(wifiTask.getCurrentLength());//下载已完成的长度
					info.setFilename(wifiTask.getFilename());
				}
			}

			// The saved length is kept only if the temp file exists and is at least that long.
			// Example: saved 5000 with a 3000-byte file deletes the file and restarts from 0.
			if (info.getCurrentLength() > 0) {
				File tempFile = new File(info.getPath(), info.getUUID() + ".tmp");
				if (!tempFile.exists()) {
					info.setCurrentLength(0);
				} else if (tempFile.length() < info.getCurrentLength()) {
					tempFile.delete();
					info.setCurrentLength(0);
				}
			}
			if (info.getCurrentLength() > 0) {
				File tempFile = new File(info.getPath(), info.getUUID() + ".tmp");
				if (!tempFile.exists()) {
					info.setCurrentLength(0);
				} else if (tempFile.length() < info.getCurrentLength()) {
					tempFile.delete();
					info.setCurrentLength(0);
				}
			}
			mCoreCache = null;
			// Start time and start length for this task; after the retry loop they give its
			// elapsed milliseconds and transferred bytes.
			long lTimeTemp = System.nanoTime();
			long lSizeTemp = info.getCurrentLength();

			// Milliseconds from the start of the write loop to the first pass with a normal
			// status; it is set only once per task.
			long gainTime = 0;
			// Each attempt opens a new connection and reopens the temp file. A task moved to
			// STATE_INIT or STATE_PAUSE stops the attempts.
			outfor: for (int rety2 = 0; rety2 <= RETRY; rety2++) {
				speedCalculate.clear();
				if (info.getDownloadState() == DownloadState.STATE_INIT
						|| info.getDownloadState() == DownloadState.STATE_PAUSE)
					break;
				BufferRandomAccessFile randomAccessFile = null;
				HttpEntity entity = null;
				try {
					try {
						int nettyp = ConnectChangeReceiver.getType();
						// A network type of -1, or a drop from 1 to 0, aborts without retrying,
						// because rety2 is pushed past RETRY.
						if ((mNetType == 1 && nettyp == 0) || nettyp == -1) {
							rety2 = RETRY * RETRY;
							throw new NetErrException("netType" + nettyp);
						}
						if (rety2 != 0) {
							try {
								sleep(2000);//retry after 2s, can't be equal zero.
							} catch (Exception e) {
							}
						}
						try {
							boolean entityOk = false;
							// Makes up to three requests in one attempt. A status of 303 or more
							// throws; a resumed request needs a known length, and a fresh one
							// needs a positive length.
							infor: for (int rety = 0; rety < 3; rety++) {
								nettyp = ConnectChangeReceiver.getType();
								int trafficSavingType = SP.getInt(mContext,
										"Preferences",
										SP.PrefsXml.KEY_TRAFFICE_SAVING_TYPE.key,
										SP.PrefsXml.KEY_TRAFFICE_SAVING_TYPE.defaultValue);
								if ((mNetType == 1 && nettyp == 0)
										|| (ConnectChangeReceiver.getType() == 0 && trafficSavingType == 2)) {
									rety2 = RETRY * RETRY;
									throw new NetErrException("netType" + nettyp);
								}
								LogUtil.d(" begin to http download");
								// When the file is already complete, step back one byte so the
								// request asks for at least one byte. Example: 1000/1000 sends
								// "bytes=999-".
								if (info.getContentLength() != 0
										&& info.getCurrentLength() == info.getContentLength()) {
									info.setCurrentLength(info.getContentLength() - 1);
								}
								HttpClient client = CustomerHttpClient
										.newDownHttpClient(mContext);
								HttpGet httpGet = new HttpGet(
										info.getDownloadUrl());
								// An empty Accept-Encoding asks for no content coding, so the
								// received bytes match the file offsets.
								httpGet.setHeader("Accept-Encoding", "");
								httpGet.setHeader("Range", "bytes="
										+ info.getCurrentLength() + "-"
										);
								long lTemp = System.nanoTime();
								HttpResponse response = client
										.execute(httpGet);
								lTemp = (System.nanoTime() - lTemp) / 1000 / 1000;//1000*1000
								int statuscode = response.getStatusLine()
										.getStatusCode();
								LogUtil.w("app.down", "statusCode=" + statuscode);
								if (statuscode >= 303) {
									LogUtil.w("app.down",
											"err down url="
													+ info.getDownloadUrl());
									throw new NetErrException("statusCode"
											+ response.getStatusLine()
													.getStatusCode());
								} else {
									// A 200 reply to a ranged request carries the whole file, so
									// the download restarts from zero.
									if (info.getCurrentLength() > 0
											&& statuscode == 200) {
										info.setCurrentLength(0);
									}
									entity = response.getEntity();
									if (info.getCurrentLength() > 0) {
										if (entity.getContentLength() == -1) {
											continue;
										}
									} else {
										// A fresh download takes its total from the response, cast
										// to int; a resumed one keeps the stored total.
										info.setContentLength((int) entity
												.getContentLength());
										if (info.getContentLength() <= 0) {
											continue;
										}
									}
									entityOk = true;
									break infor;
								}
							}
							// after three unusable responses the attempt fails
							if (!entityOk) {
								throw new NetErrException("no content length");
							}
							// From here the reader starts filling buffers from this response.
							mHttpReadDaemon.setDownloadStream(entity
									.getContent());
						} catch (NetErrException e) {
							throw e;
						} catch (Exception e) {
							LogUtil.e(e);
							throw new NetErrException(e.toString());
						}

						if (info.getDownloadState() == DownloadState.STATE_INIT
								|| info.getDownloadState() == DownloadState.STATE_PAUSE) {
							mHttpReadDaemon.endThisTask();
							break;
						}

						// Only the first attempt marks the task as downloading and notifies
						// listeners.
						if (rety2 == 0) {
							this.mCoreCache = DownloadCore.get(CORE_HASHCODE);
							if (this.mCoreCache == null) {
								mHttpReadDaemon.terminateTask(2);
								ConnectChangeReceiver.unregisterListener(this);
								return;
							}
							mCoreCache.getDownloadData()
									.changeState(DownloadType.nomal,
											info.getUUID(),
											DownloadState.STATE_DOWNING,
											ChildState.CHILD_EMPTY.id);
							mCoreCache.notifyDscIListStateInThread(info);
							mCoreCache = null;
						}
						long tempSize = 0;
						long tmepser = 0;
						File targetFile = new File(info.getPath());
						if (!targetFile.exists()) {
							targetFile.mkdirs();
						}
						File tempFile = new File(info.getPath(), info.getUUID()
								+ ".tmp");
						if (!tempFile.exists()) {
							tempFile.createNewFile();
						}

						// Mode "rwd" writes content synchronously to storage. Seeking to the
						// current length appends after the bytes already saved.
						randomAccessFile = new BufferRandomAccessFile(
								tempFile, "rwd");
						randomAccessFile.seek(info.getCurrentLength());
						LogUtil.d("gggl", "not p2sp create file!");
						LogUtil.d("p2sp",
								" create the http randomAccess file "
										+ info.getAppid());
						long time = System.nanoTime();
						// Each pass drains the queue into the file and advances the length and
						// speed. It also rechecks the network type and the traffic-saving
						// preference.
						while (info.getCurrentLength() < info
								.getContentLength()
								&& info.getDownloadState() == DownloadState.STATE_DOWNING) {
							nettyp = ConnectChangeReceiver.getType();
							if ((mNetType == 1 && nettyp == 0)
									|| nettyp == -1) {
								rety2 = RETRY * RETRY;
								throw new NetErrException("netType" + nettyp);
							}
							int trafficSavingType = SP.getInt(mContext,
									"Preferences",
									SP.PrefsXml.KEY_TRAFFICE_SAVING_TYPE.key,
									SP.PrefsXml.KEY_TRAFFICE_SAVING_TYPE.defaultValue);
							if ((mNetType == 1 && nettyp == 0)
									|| (ConnectChangeReceiver.getType() == 0 && trafficSavingType == 2)) {
								rety2 = RETRY * RETRY;
								throw new NetErrException("netType" + nettyp);
							}
							int[] rett;
							try {
								rett = mHttpReadDaemon
										.writeToFile(randomAccessFile);
							} catch (Exception e1) {
								LogUtil.e(e1);
								// Failures are sorted by message text into no-space, network and
								// write errors, each handled differently in the catch below.
								if (e1.getMessage().contains("No space")) {
									throw new NoSpaceException(e1
											.toString());
								} else if (e1.getMessage().contains(
										"Net error code:")) {
									throw new NetErrException(e1.getMessage());
								}
								throw new WriteFileException(e1.toString());
							}
							if (gainTime == 0 && rett[0] > 0) {
								gainTime = (System.nanoTime() - time) / 1000 / 1000;//毫秒/1000/1000
							}
							// A normal pass that wrote 100 bytes or fewer sleeps 80 ms so the
							// reader can fill more buffers.
							if (rett[0] > 0 && rett[1] <= 100) {
								sleep(80);
							}
							long currenttime = System.nanoTime();
							long temps = 0;
							temps = currenttime - time;
							tempSize = info.getCurrentLength() + rett[1];
							info.setCurrentLength(tempSize);
							info.setSpeed(speedCalculate.calculateNewSpeed(temps,
									rett[1]));
							time = currenttime;
							tmepser += temps;
							// Saves progress, waits while ww.isWait is set and notifies listeners,
							// about once every 0.9 s of accumulated time.
							if (tmepser > NOTIFY_TIME_LEVEL) {
								tmepser = 0;
								DownloadDBUtils.insertOrUpdate(mContext,
										info, true);

								this.mCoreCache = DownloadCore
										.get(CORE_HASHCODE);
								if (this.mCoreCache == null) {
									mHttpReadDaemon.terminateTask(3);
									ConnectChangeReceiver
											.unregisterListener(this);
									return;
								}
								synchronized (mCoreCache.ww) {
									if (mCoreCache.ww.isWait) {
										mCoreCache.ww.wait();
									}
								}
								mCoreCache
										.notifyDscIListStateInThread(info);
								mCoreCache = null;
							}
							// -1 means the stream ended, which leaves the loop; -2 means a read
							// error, which is retried as a network error.
							if (rett[0] == -1) {
								break;
							} else if (rett[0] == -2) {
								throw new NetErrException("input io err");
							}

						}
						// Stops the reader using this stream. The task completes only if the
						// lengths match, it is not paused or reset, and the core still exists.
						mHttpReadDaemon.endThisTask();
						if (info.getCurrentLength() == info
								.getContentLength()
								&& info.getDownloadState() != DownloadState.STATE_PAUSE
								&& info.getDownloadState() != DownloadState.STATE_INIT
								&& DownloadCore.get(CORE_HASHCODE) != null) {
							info.setCreateTime(System.currentTimeMillis());
							String fileName = info.getFilename();
							// Replaces the characters ?, \, /, :, |, <, > and * with spaces, then
							// collapses whitespace runs.
							fileName = fileName.replaceAll(
									"[\\?\\\\/:|<>\\*]", " ");
							fileName = fileName.replaceAll("\\s+", " ");
							File file = new File(info.getPath(), fileName);
							Random ran = new Random();
							int randomint = ran.nextInt();
							// While the name is taken, a random number goes before the first dot:
							// "a.apk" becomes "a(123).apk". A name with no dot becomes the name
							// twice plus the number, as in "readmereadme(123)".
							while (file.exists()) {
								fileName = info.getFilename();
								fileName = fileName.replaceFirst("\\.", "("
										+ randomint + ").");
								if (fileName.equals(info.getFilename())) {
									fileName = fileName + info.getFilename() + "("
											+ randomint + ")";
								}
								file = new File(info.getPath(), fileName);
								randomint = ran.nextInt();
							}
							boolean isSuccess = tempFile.renameTo(file);
							LogUtil.d("DownloadAdapter",
									isSuccess ? "renameSuccess..."
											: "renameFaild...");
							DownloadUtils
									.notifyFileSystemChanged(mContext,
											file.getAbsolutePath());
							// For file type 111 with no str1, the package name, version code and
							// version name are read from the saved archive.
							if (info.getFiletype() == 111
									&& TextUtils.isEmpty(info.getStr1())) {
								try {
									PackageInfo pgInfo = mContext
											.getPackageManager()
											.getPackageArchiveInfo(
													file.getAbsolutePath(),
													PackageManager.GET_ACTIVITIES);
									info.setStr1(pgInfo.packageName);
									info.setInt1(pgInfo.versionCode);
									info.setStr3(pgInfo.versionName);
								} catch (Exception e) {

								}
							}

							// permissions are only opened for files saved under Constant.PATH
							if (tempFile.getAbsolutePath().contains(Constant.PATH)) {
								try {
									// From API 9 the File permission setters are used; otherwise
									// chmod 705 runs through a shell command, and the same command
									// runs if the setters throw.
									if (Build.VERSION.SDK_INT >= 9) {
										file.getParentFile().setReadable(true,
												false);
										file.getParentFile().setExecutable(true,
												false);
										file.setExecutable(true, false);
										file.setReadable(true, false);
										file.setWritable(true, true);
									} else {
										DeviceUtils.excuteCommand("chmod 705 "
												+ file.getParentFile()
														.getAbsolutePath());
										DeviceUtils.excuteCommand("chmod 705 "
												+ file.getAbsolutePath());
									}
								} catch (Throwable e) {
									DeviceUtils.excuteCommand("chmod 705 "
											+ file.getParentFile()
													.getAbsolutePath());
									DeviceUtils.excuteCommand("chmod 705 "
											+ file.getAbsolutePath());
								}
							}
							info.setFilename(fileName);
							info.setDownloadState(DownloadState.STATE_FINISH);

							DownloadDBUtils.insertOrUpdate(mContext,
									info, true);

							this.mCoreCache = DownloadCore
									.get(CORE_HASHCODE);
							if (this.mCoreCache == null) {
								mHttpReadDaemon.terminateTask(4);
								ConnectChangeReceiver
										.unregisterListener(this);
								return;
							}

							mCoreCache
									.getDownloadData()
									.changeState(DownloadType.nomal,
											info.getUUID(),
											DownloadState.STATE_FINISH,
											ChildState.CHILD_EMPTY.id);
							mCoreCache
									.notifyDscIListStateInThread(info);
							mCoreCache = null;
							// Deletes the files of other finished records with the same str1 whose
							// int1 is not greater than this one. It skips this record and any
							// record pointing to the same file.
							if (info.getFiletype() == 111) {
								List<BaseDownloadBean> beans = DownloadDBUtils
										.getFinishAppBeans(mContext,
												info.getStr1());
								if (beans != null) {
									for (BaseDownloadBean temp : beans) {
										if (TextUtils.equals(
												temp.getUUID(),
												info.getUUID()))
											continue;
										if (TextUtils.equals(
												temp.getPath(),
												info.getPath())
												&& TextUtils
														.equals(temp
																.getFilename(),
																info.getFilename()))
											continue;
										if (temp.getInt1() > info
												.getInt1())
											continue;
										try {
											File dele = new File(
													temp.getPath(), temp
															.getFilename());
											if (dele.exists())
												dele.delete();
										} catch (Exception e) {
										}
									}
								}
							}
							break outfor;
						} else if (info.getDownloadState() != DownloadState.STATE_PAUSE
								&& info.getDownloadState() != DownloadState.STATE_INIT
								&& DownloadCore.get(CORE_HASHCODE) != null) {
							throw new RuntimeException("下载到"
									+ info.getCurrentLength() + "/"
									+ info.getContentLength() + "中断");
						} else if (info.getDownloadState() == DownloadState.STATE_PAUSE
								|| info.getDownloadState() == DownloadState.STATE_INIT) {
							LogUtil.d("p2sp", " pause download(run)");
							break;
						}
						LogUtil.e("不可能的逻辑,出现该状况重试下载");
					} catch (Exception e) {
						LogUtil.e(e);
						mHttpReadDaemon.endThisTask();
						int downloadfailed = DownloadState.STATE_FAILED.id;
						if (e instanceof NoSpaceException) {
							downloadfailed = downloadfailed
									| ChildState.CHILD_FAILED_NO_SPACE.id;
						} else if (e instanceof NetErrException) {
							if (rety2 < RETRY) {
								continue;
							} else {
								downloadfailed = downloadfailed
										| ChildState.CHILD_FAILED_NET_ERR.id;
							}
						} else if (e instanceof WriteFileException) {
							downloadfailed = downloadfailed
									| ChildState.CHILD_FAILED_NO_SPACE.id;
						} else {
							if (rety2 < RETRY) {
								continue;
							}
						}
						// A task paused or reset during the failure keeps its state and is not
						// marked failed.
						if (info.getDownloadState() == DownloadState.STATE_INIT
								|| info.getDownloadState() == DownloadState.STATE_PAUSE)
							break;
						info.setDownloadStateInt(downloadfailed);

						this.mCoreCache = DownloadCore
								.get(CORE_HASHCODE);
						if (this.mCoreCache == null) {
							mHttpReadDaemon.terminateTask(5);
							ConnectChangeReceiver
									.unregisterListener(this);
							return;
						}

						mCoreCache
								.getDownloadData()
								.changeState(DownloadType.nomal,
										info.getUUID(),
										info.getDownloadState(),
										info.getChildStateInt());
						DownloadDBUtils.insertOrUpdate(mContext,
								info, true);
						mCoreCache
								.notifyDscIListStateInThread(info);
						mCoreCache = null;
						break;
					}
				} catch (Throwable throwable) {
					throw throwable;
				} finally {
					try {
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
						if (entity != null) {
							final HttpEntity fe = entity;
							MyTask.runInBackground(new Runnable() {

								@Override
								public void run() {
									try {
										fe.consumeContent();
									} catch (Exception e) {
										LogUtil.e(e);
									}
								}
							}, true);

						}
					} catch (Exception e1) {
						LogUtil.e(e1);
					}

				}

			}
			// Elapsed milliseconds and transferred bytes for this task, from the values taken
			// before the retry loop.
			long lTime = (System.nanoTime() - lTimeTemp) / 1000 / 1000;//(10^9纳秒)/(10^3微妙)/(10^3毫秒)
			long lSize = info.getCurrentLength() - lSizeTemp;
		}

		// With the queue empty, wifi-waiting tasks are started only when no nomal tasks remain,
		// some are waiting and the type is 1. The reader is stopped in every case.
		ConnectChangeReceiver.unregisterListener(this);
		mCoreCache = DownloadCore.get(CORE_HASHCODE);
		if (mCoreCache == null) {
			mHttpReadDaemon.terminateTask(6);
		} else {
			if (mCoreCache.getDownloadData().getAllNomalTasksSize() == 0
					&& mCoreCache.getDownloadData().getWaitWifiTasksSize() > 0
					&& ConnectChangeReceiver.getType() == 1) {
				mCoreCache.startWifiTasks(null);
			}
			mHttpReadDaemon.terminateTask(7);
		}

	}

	@Override
	public void onConnectChange(int type, String name, String info) {

		// Records only type 1, and only after run has stored its start value; a later drop to 0
		// then aborts the running download without retrying.
		if (type == 1 && mNetType != Integer.MIN_VALUE) {
			mNetType = type;
		}
	}
}
