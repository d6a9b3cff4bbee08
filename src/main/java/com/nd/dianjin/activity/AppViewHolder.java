package com.nd.dianjin.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.dianjin.utility.ImageLoader;

/**
 * <ListView布局的类> 应用列表中item的view
 */
final class AppViewHolder
{

    /**
     * 应用名称
     */
    TextView titleView;

    /**
     * 应用大小、简介
     */
    TextView subtitleView;

    /**
     * 应用图标ImageView
     */
    ImageView iconView;

    /**
     * 按钮
     */
    Button actionButton;

    /**
     * 记录需要刷新的项
     */
    boolean needsRefresh;

    /**
     * 加载图片类
     */
    ImageLoader imageLoader;
}
