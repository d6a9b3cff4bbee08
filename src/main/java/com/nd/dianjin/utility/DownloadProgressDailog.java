/*
 * Progress dialog for AppDownloader, built in code: a horizontal progress bar, a percent label,
 * and a "received/total" size label in K or M. AppDownloader calls setProgressMax once with the
 * content length, then setReceivedSize for each chunk; both use the unit chosen by setProgressMax.
 * setReceivedSize writes to views created in onCreate, so it works only after the dialog has been
 * shown. Back, search and home key presses set the downloader's cancelled flag.
 */
package com.nd.dianjin.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/***
 * 下载进度对话框
 */
public class DownloadProgressDailog extends AlertDialog {

	// 兆字节
	public static final int MEGABYTE = 1048576;
	// 千字节
	public static final int KILOBYTE = 1024;
	// 已下载文件大小
	private double receivedSize;
	// 总共文件大小
	private double totalSize;
	// 进度条
	private ProgressBar progressBar;
	// 下载进度百分比
	private TextView percentText;
	// 下载文件大小
	private TextView sizeText;
	// 单位
	private int unit = KILOBYTE;
	/**
	 * Supplies the context for every view and the cancelled flag that onKeyDown sets.
	 */
	private AppDownloader downloader;

	public DownloadProgressDailog(AppDownloader downloader, Context context) {
		super(context);
		this.downloader = downloader;
	}

	// 按下取消
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
			// 设置下载任务取消标志
			downloader.cancelled = true;
		}
		// Default key handling still runs; since AppDownloader makes the dialog non-cancelable,
		// back does not dismiss it.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		RelativeLayout layout = new RelativeLayout(downloader.context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(new android.widget.LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)));
		// 设置进度条到layout中
		progressBar = new ProgressBar(downloader.context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgress(0);
		// The fixed ids let the RelativeLayout rules refer to these views with BELOW and
		// ALIGN_BASELINE.
		progressBar.setId(10006);
		// 计算ProgressBar左右边距
		int hSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.7f, downloader.context
				.getResources().getDisplayMetrics());
		// 计算ProgressBar上下边距
		int vSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, downloader.context
				.getResources().getDisplayMetrics());
		// 计算ProgressBar宽
		int progressBarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 266.7f,
				downloader.context.getResources().getDisplayMetrics());
		// 计算ProgressBar高
		int progressBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f,
				downloader.context.getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				new LinearLayout.LayoutParams(progressBarWidth, progressBarHeight));

		layoutParam.setMargins(hSpace, vSpace, hSpace, vSpace);
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(layoutParam);
		layout.addView(progressBar);
		// 设置百分比布局到layout中
		RelativeLayout layoutContainer = new RelativeLayout(downloader.context);
		RelativeLayout.LayoutParams containerLayoutParam = new RelativeLayout.LayoutParams(
				new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		containerLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutContainer.setLayoutParams(containerLayoutParam);
		// 设置百分比
		percentText = new TextView(downloader.context);
		percentText.setId(10008);
		RelativeLayout.LayoutParams percentLayoutParam = new RelativeLayout.LayoutParams(
				new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		percentText.setLayoutParams(percentLayoutParam);
		percentLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		percentLayoutParam.addRule(RelativeLayout.ALIGN_BASELINE, progressBar.getId());
		layoutContainer.addView(percentText);
		// 设置文件大小
		sizeText = new TextView(downloader.context);
		sizeText.setId(10007);
		RelativeLayout.LayoutParams sizeLayoutParam = new RelativeLayout.LayoutParams(
				new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		sizeLayoutParam.addRule(RelativeLayout.BELOW, percentText.getId());
		sizeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		float densityValue = 22f;
		int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, densityValue, downloader.context
				.getResources().getDisplayMetrics());
		sizeLayoutParam.setMargins(0, top, 0, top);
		sizeText.setLayoutParams(sizeLayoutParam);
		layoutContainer.addView(sizeText);
		layout.addView(layoutContainer);
		// 设置对话框内容
		this.setView(layout);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置文件最大大小
	 */
	public void setProgressMax(double size) {
		// 根据大小选择合适的单位
		unit = size > MEGABYTE ? MEGABYTE : KILOBYTE;
		this.totalSize = size / unit;
	}

	/**
	 * 设置已下载大小
	 */
	public void setReceivedSize(double size) {
		// Both sizes are divided by the same unit, so the ratio is raw bytes over total. With
		// 2,500,000 of 5,000,000 received, the bar shows 50, the size label "2.38M/4.77M", and the
		// percent label "50%" in the default locale's format.
		this.receivedSize = size / unit;
		double percent = this.receivedSize / this.totalSize;
		// 设置进度条
		progressBar.setProgress((int) (percent * 100));
		// 设置已下载大小
		sizeText.setText(new DecimalFormat("#0.00").format(receivedSize) + (unit == KILOBYTE ? "K" : "M") + "/"
				+ new DecimalFormat("#0.00").format(totalSize) + (unit == KILOBYTE ? "K" : "M"));
		// 设置百分比
		percentText.setText(NumberFormat.getPercentInstance().format(percent));
	}

}
