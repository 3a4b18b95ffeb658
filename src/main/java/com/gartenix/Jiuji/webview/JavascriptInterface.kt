package com.gartenix.Jiuji.webview

// 从web页面调用Android
interface JavascriptInterface {

}
