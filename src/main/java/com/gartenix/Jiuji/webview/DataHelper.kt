package com.gartenix.Jiuji.webview

/**
 * Web 页面数据助手（CommonWebViewActivity 仅持有其类型）
 */
class DataHelper
