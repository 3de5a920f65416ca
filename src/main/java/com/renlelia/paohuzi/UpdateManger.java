/*
 * Downloads an APK from a given URL on a background thread into download/phz.apk under external
 * storage, shows progress in a modal dialog, and then opens the package installer. checkUpdateInfo
 * records the URL and save path, and then showNoticeDialog builds the dialog and starts the
 * thread. The thread never touches views. It sends message codes to mHandler, which updates the
 * bar, installs when the download ends, or offers a retry when it fails. The fields intProgress,
 * the two size strings and mLoadedByteLength are shared between the two threads. A retry keeps
 * mLoadedByteLength, so the next request asks only for the remaining bytes.
 */
package com.renlelia.paohuzi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevio.paohuzi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class UpdateManger
{
	/**
	 * Message codes sent from the download thread to mHandler: a progress update, completion and
	 * failure.
	 */
	private static final int DOWN_LOAD = 1;
	private static final int DOWN_FINSHED = 2;
	private static final int DOWNLOAD_FAILED = 3;
	/**
	 * Sizes in MB with one decimal. apkSize_MB is the total from Content-Length and apkSize_MB2 is
	 * the amount written so far. The download thread writes them and onChangeProgress reads them.
	 */
	public static String apkSize_MB;
	public static String apkSize_MB2;
	public static String apkUrl = "";

	private boolean IS_Cancel = false; // 是否取消更新
	/**
	 * Bytes already written to the file, kept across retries so that a new run resumes with a
	 * Range request; zero means a fresh download.
	 */
	private int mLoadedByteLength = 0;
	private Dialog mDownloadDialog; // 下载对话框
	public Context mContext;
	public static String mPath = ""; // 存储路径
	public static String saveFileName = ""; // 保存文件名
	private ProgressBar mProgressBar;
	private int intProgress;
	/**
	 * Total size, read only on a non-resumed request, so progress stays relative to the whole
	 * file. For example, with 10485760 total and 5242880 loaded the dialog shows 5.0MB/10.0MB and
	 * 50%.
	 */
	private int length = 0;

	private TextView textView;

	// 目标文件存储的文件夹路径
	private File updateDir = null;
	// 下载文件
	private File updateFile = null;

	// 下载线程
	private Thread downloadThread;

	public UpdateManger(Context context)
	{
		mContext = context;
	}

	/**
	 * Bound to the Looper of the thread that constructs this object, and all dialog and view work
	 * for the download happens here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DOWN_LOAD:

				onChangeProgress(intProgress);
				break;
			case DOWN_FINSHED:

				installAPK();
				mDownloadDialog.dismiss();
				installdialog();
				break;

			case DOWNLOAD_FAILED:
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setMessage("游戏下载错误，是否继续下载？");
				alert.setTitle("跑胡子下载提示").setPositiveButton("继续", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Starts a new thread with the same runnable, and because
						// mLoadedByteLength is kept, the download resumes after the bytes already
						// saved.
						onDownloadApk();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						dialog.dismiss();
						Helper.exitApp();
					}
				});
				Dialog dialog = alert.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a non-cancelable prompt. Pressing its button shows this prompt again and starts the
	 * installer once more.
	 */
	public void installdialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("跑胡子安装");
		builder.setMessage("游戏下载完毕");
		builder.setCancelable(false);
		builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				installdialog();
				installAPK();
			}
		});
		builder.show();
	}

	/**
	 * Runs on the handler's thread and uses the size strings last written by the download thread.
	 */
	public void onChangeProgress(int progress)
	{
		mProgressBar.setProgress(progress);
		textView.setText("                          正在更新:" + progress + "%");
		textView.setText("正在更新(" + apkSize_MB2 + "MB" + "/" + apkSize_MB + "MB" + ")                   " + progress + "%");
	}

	/**
	 * 
	 * 记录下载地址和保存路径，然后显示下载对话框并开始下载
	 */
	public void checkUpdateInfo(String url, String fileName, String path)
	{
		apkUrl = url;
		// The save location is fixed to download/phz.apk under the external storage root, whatever
		// path and file name are passed in.
		mPath = Environment.getExternalStorageDirectory() + "/download/";
		saveFileName = mPath + "phz.apk";
		showNoticeDialog();
	}

	/**
	 * 
	 * 显示带进度条的下载对话框，并立即开始下载
	 * 
	 */
	private void showNoticeDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("游戏版本更新");
		// 给下载对话框增加进度条
		final LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		// The layout must contain progressbar and progressCount_text, and onChangeProgress later
		// updates these two views.
		final View v = mLayoutInflater.inflate(R.layout.progres, null);
		mProgressBar = v.findViewById(R.id.progressbar);
		textView = v.findViewById(R.id.progressCount_text);
		textView.setTextColor(Color.WHITE);
		textView.setText("正在更新(" + "0.0MB" + "/" + "0.0MB" + ")                   " + "0" + "%");

		builder.setView(v);

		mDownloadDialog = builder.create();
		// The dialog cannot be dismissed by the user; the handler dismisses it when the download
		// finishes.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();

		onDownloadApk();
	}

	private Runnable mdownApkRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				updateDir = new File(Environment.getExternalStorageDirectory(), "/download/");
				updateFile = new File(updateDir.getPath(), "phz.apk");

				// With nothing loaded yet, any earlier download directory and file are deleted
				// before writing starts.
				if (mLoadedByteLength <= 0)
				{
					cleanUpdateFile();
				}

				try
				{
					URL murl = new URL(apkUrl);
					HttpURLConnection connection = (HttpURLConnection) murl.openConnection();
					connection.setUseCaches(false);
					// Asks for the file from the first missing byte; for example, 4096 saved bytes
					// sends bytes=4096-.
					if (mLoadedByteLength > 0)
					{
						// 断点续传
						connection.setRequestProperty("Range", "bytes=" + mLoadedByteLength + "-");
						connection.connect();
					} else
					{
						connection.connect();
						length = connection.getContentLength();
					}

					Log.i("helper", "length:" + length);

					InputStream mInputStream = connection.getInputStream();
					int count = 0;
					File mFile = new File(mPath);
					if (!mFile.exists())
					{
						mFile.mkdir();
					}
					// Any status other than 206 means the whole file is coming, so the counter is
					// reset. This must happen before the stream below is opened, because its
					// append flag depends on the counter.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
					{
						mLoadedByteLength = 0;
					}
					FileOutputStream mFileOutputStream = new FileOutputStream(updateFile, mLoadedByteLength > 0);

					byte buf[] = new byte[1024];
					// Each pass posts progress before the end check, so the last message reflects
					// every byte written. The loop also stops when IS_Cancel is true.
					do
					{
						int numread = mInputStream.read(buf);
						count += numread;
						DecimalFormat df = new DecimalFormat("0.0");
						apkSize_MB = df.format((float) length / 1024 / 1024);
						apkSize_MB2 = df.format((float) mLoadedByteLength / 1024 / 1024);
						Log.i("helper", "apkSize_MB2:" + apkSize_MB2 + "/" + apkSize_MB);

						// Percent is loaded divided by total, times 100, truncated; 3 MB of 8 MB
						// gives 37.
						intProgress = (int) (((float) mLoadedByteLength / length) * 100);
						Log.i("helper", "intProgress:" + intProgress);
						mHandler.sendEmptyMessage(DOWN_LOAD);
						// read returns -1 at the end of the stream, and completion is signalled
						// before the streams are closed.
						if (numread < 0)
						{
							mHandler.sendEmptyMessage(DOWN_FINSHED);
							break;
						}
						mFileOutputStream.write(buf, 0, numread);
						mLoadedByteLength = mLoadedByteLength + numread;

					} while (IS_Cancel != true);

					mInputStream.close();
					mFileOutputStream.close();
				} catch (Exception e)
				{
					// Any exception while connecting, reading or writing reports failure, and the
					// bytes written so far stay counted for a retry.
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
					e.printStackTrace();
				}
			} else
			{
				// Toast 只能在主线程显示
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(mContext, "sd卡权限不足", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * Each call creates a new thread that runs the same shared runnable and its fields.
	 */
	private void onDownloadApk()
	{
		downloadThread = new Thread(mdownApkRunnable);
		downloadThread.start();
	}

	/**
	 * 
	 * 安装APK文件
	 * 
	 */
	public void installAPK()
	{
		File apkfile = new File(saveFileName);
		if (apkfile.exists())
		{
			// Runs a shell chmod on the saved file. Errors are only printed, and the install
			// intent is still sent.
			String cmd = "chmod 777 " + saveFileName;
			try
			{
				Runtime.getRuntime().exec(cmd);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			Log.i("helper", "apkFile:" + apkfile);

			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets startActivity work from any Context, not only an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// A file URI with the APK MIME type is routed to the package installer.
			i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	private void cleanUpdateFile()
	{
		// Uses updateDir and updateFile, which the runnable sets just before calling this; the
		// directory is deleted before the file.
		if (updateFile.exists() || updateDir.exists())
		{
			updateDir.delete();
			updateFile.delete();
		}
	}
}
